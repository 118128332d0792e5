/*
 * Shows and edits one bound or unbound sub-account, which the "isswitch" and "wid" arguments pick
 * out. onCreateView binds the views, reads the arguments and runs loadInit to fill the screen from
 * the local account record. If an account was found, it then asks AccountAPI2 for live status, and
 * mHandler1 stores each answer in subStatus and runs loadInit again. The fields account, subStatus
 * and nk hold the state shared by every handler. The sync switch and the status dialog send a
 * change and then query status again through mHandler1. Unbinding, deleting and renaming close the
 * screen without waiting for the server.
 */
package com.talvodor.cloud.sync.wsync.links;

import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.callback.CommonInterface;
import com.talvodor.cloud.sync.db.AccountDAO;
import com.talvodor.cloud.sync.wsync.sync.SyncFragment;
import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.db.api.gson.GsonUtils;
import com.talvodor.cloud.sync.db.api.gson.Result;
import com.talvodor.cloud.sync.db.api2.AccountAPI2;
import com.talvodor.cloud.sync.entity.Account;
import com.talvodor.cloud.sync.entity.SubStatus;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.CommonUtil;
import com.talvodor.cloud.sync.util.DateUtil;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.SystemUtil;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.util.Utils;
import com.talvodor.cloud.sync.wsync.tools.WebViewFixFragment;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import cz.msebera.android.httpclient.Header;

import java.util.Map;

/**
 * 副号详情设置
 * 已绑定的可开关同步及查看状态, 未绑定的可删除绑定
 */
public class WeixinAccountFragment extends BaseFragment {

    private String TAG = getClass().getSimpleName();
    private Account account;
    private SubStatus subStatus;

    /**
     * Argument that picks the DAO lookup in loadInit: 1, 10 and 0 each use a different query, and
     * any other value leaves account null.
     */
    private int isswitch = 0; // 1已绑定,0.未绑定
    /**
     * Account id from the arguments; loadInit looks nothing up unless it is above 0.
     */
    private int wid;
    /**
     * Name shown for the account: the account name when it is non-empty, otherwise the nickname.
     * It is also the default text and the unchanged-name check in the alias dialog.
     */
    private String nk = "";

    private QMUICommonListItemView itemSyncSwitch;

    //副号状态
    private QMUICommonListItemView itemStatus;
    //实时动态
    private QMUICommonListItemView itemDyna;
    //今天总数
    private QMUICommonListItemView itemTotal;
    //剩余数量
    private QMUICommonListItemView itemNoNumber;
    // 设置副号别名
    private QMUICommonListItemView itemNikeName;

    private QMUICommonListItemView itemBindDate;

    @BindView(R.id.btn_unbind)
    Button btn_unbind;

    @BindView(R.id.btn_del_bindaccount)
    Button btnDelSub;

    @BindView(R.id.mTvOnline)
    TextView mTvOnline;

    @BindView(R.id.weixin_grouplistview)
    QMUIGroupListView weixin_grouplistview;

    @BindView(R.id.textview_weixin_nikename)
    TextView textview_weixin_nikename;

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.tv_contact)
    TextView tv_contact;

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.panel_weixinaccount, null);
        ButterKnife.bind(this, root);
        initTopBar();
        // These reads assume the fragment was created with arguments; a missing int key reads as
        // 0, which makes loadInit find no account.
        isswitch = getArguments().getInt("isswitch");
        wid = getArguments().getInt("wid");
        subStatus = (SubStatus) getArguments().getSerializable("subStatus");

        loadInit();
        // The first live status query goes out only when loadInit found a local account; its
        // answer goes to mHandler1, which redraws the screen.
        if (account != null) {
            AccountAPI2.querySubStatusInfoByDeviceId(account.getDevicedid(), account.getLastruntime(), mHandler1);
        }

        tv_contact.setOnClickListener(v -> {
            // Accounts with Common.isVip below 1 get the membership prompt instead of the contact
            // page.
            if (Common.isVip < 1) {
                TIpUtil.openVipUserView("没有权限,请先开通会员!", this);
            } else {
                String viewurl = SHARED.APPCONFIG().getDownBindSubUrl();
                // The device and user query string is added only when the configured URL contains
                // "http". Otherwise Common.WEBVIEWURL keeps its earlier value, and the web
                // fragment is still started.
                if (!TextUtils.isEmpty(viewurl) && viewurl.contains("http")) {
                    viewurl += "?pband=" + SystemUtil.getDeviceBrand() + "&pversion=" + SystemUtil.getSystemModel() +
                            "&androidversion=" + SystemUtil.getSystemVersion() + "&mobile=" + SHARED.GET_MODEL_USER().getMobile()
                            + "&deviceId=" + SHARED.GET_DEVICEID();
                    Common.WEBVIEWURL = viewurl;
                }

                startFragment(new WebViewFixFragment());
            }
        });

        return root;

    }

    /**
     * This runs on creation and again after every successful status query from mHandler1, so each
     * step here must tolerate being repeated; it asks for no status itself (onCreateView does), or
     * each answer would ask again.
     */
    private void loadInit() {
        // Each argument value reads from its own DAO query, and the nickname label is set here
        // only for the value 10.
        if (isswitch == 1 && wid > 0) {
            account = AccountDAO.ins().getAccountYesById(wid);
        } else if (isswitch == 10 && wid > 0) {
            account = AccountDAO.ins().getAccount10ById(wid);
            if (account != null) {
                textview_weixin_nikename.setText(CommonUtil.getFormatItemColor(account.getNikename(), R.color.app_color_theme_3));
            }
        } else if (isswitch == 0 && wid > 0) {
            account = AccountDAO.ins().getAccountNoById(wid);

        }

        // With no account the screen stays as inflated: no text is set, no list is built and
        // neither button gets a listener.
        if (account != null) {
            nk = account.getNikename();
            if (!TextUtils.isEmpty(account.getAccountname())) {
                nk = account.getAccountname();
            }

            textview_weixin_nikename.setText(nk);
            if (subStatus != null) {

                // An online flag of 1 shows green "在线". Otherwise "离线" appears only when
                // lastruntime is 3, and any other value clears the label. With no subStatus the
                // label is left unchanged.
                if (subStatus.getOnline() == 1) {
                    mTvOnline.setText(CommonUtil.getFormatItemColor("在线", R.color.app_color_green));
                } else {
                    if (account.getLastruntime() == 3) {
                        mTvOnline.setText(CommonUtil.getFormatItemColor("离线", R.color.radiusImageView_selected_mask_color));
                    } else {
                        mTvOnline.setText("");
                    }
                }
            }


            // This branch tests the stored account's own isswitch, not the argument. Only a value
            // of 1 builds the item list; any other value shows the delete button and a note and
            // leaves the group list as it is.
            if (account.getIsswitch() == 1) {
                btnDelSub.setVisibility(View.GONE);
                btn_unbind.setVisibility(View.VISIBLE);
                initItemView();
            } else {
                btnDelSub.setVisibility(View.VISIBLE);
                btn_unbind.setVisibility(View.GONE);
                mTvOnline.setText(CommonUtil.getFormatItemColor("未绑定, 如不再需要, 请点击下方 [删除绑定]",
                        R.color.radiusImageView_selected_mask_color));

            }

            // setOnClickListener replaces the earlier listener, so the repeated loadInit runs do
            // not stack handlers.
            btn_unbind.setOnClickListener(v -> {
                unBindAccount();
            });
            btnDelSub.setOnClickListener(v -> {
                deSubAccountBind();
            });
        }

    }

    private void initItemView() {

        if (weixin_grouplistview != null) {
            // The list is cleared first because each status answer rebuilds it; without this,
            // every refresh would add another section.
            weixin_grouplistview.removeAllViews();
        }

        //同步开关
        itemSyncSwitch = weixin_grouplistview.createItemView("同步开关");
        itemSyncSwitch.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_SWITCH);

        // The switch starts checked only when the account has sync 1 and was opened with isswitch
        // 1. With isswitch 10 it starts off even if sync is 1.
        if (account.getSync() == 1 && isswitch == 1) {
            itemSyncSwitch.getSwitch().setChecked(true);
        } else {
            itemSyncSwitch.getSwitch().setChecked(false);
        }

        // The listener is attached after the initial setChecked, so showing the current state
        // sends no request. When Utils.mayRun returns false or there is no network, the request
        // is skipped but the switch keeps its new position.
        itemSyncSwitch.getSwitch().setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Clicks that come sooner than the 2200 ms gap allowed by Utils.mayRun for this key
            // send nothing.
            if (!Utils.mayRun("WeixinAccountFragment_itemSyncSwitch", 2200)) {
                return;
            }
            if (!Common.NETWORK_CONNECTION_STATUS) {
                return;
            }
            TIpUtil.tipLoadingMin(3000, "请稍候..", getContext());

            updateSyncById(account.getId(), isChecked ? 1 : 0);
        });


        //副号状态
        itemStatus = weixin_grouplistview.createItemView("副号状态");
        itemStatus.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        // The ids 1 and 2 are what the click listener switches on. Other items that get the same
        // listener, such as the activity line, the map entries and the bind date, hit no case
        // unless their id happens to be 1 or 2.
        itemStatus.setId(1);


        //实时动态
        itemDyna = weixin_grouplistview.createItemView("实时动态");

        //今天总数
        itemTotal = weixin_grouplistview.createItemView("今天总数");

        //剩余数量
        itemNoNumber = weixin_grouplistview.createItemView("剩余数量");

        itemNikeName = weixin_grouplistview.createItemView("设置别名");
        itemNikeName.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        itemNikeName.setId(2);
        itemNikeName.setDetailText(nk);

        itemBindDate = weixin_grouplistview.createItemView("绑定时间");
        itemBindDate.setDetailText(DateUtil.formatDateTime(account.getCtime()));


        // One listener serves every clickable row and dispatches by view id: 1 opens the status
        // dialog and 2 opens the alias editor.
        View.OnClickListener onBannerItemClickListener = v -> {
            if (v instanceof QMUICommonListItemView) {
                int viewId = v.getId();
                switch (viewId) {

                    case 1:
                        showMultiChoiceDialog();
                        break;
                    case 2:
                        updateSubAccountAlias();
                        break;
                }
            }
        };

        // Row order is the switch first, then the status rows when subStatus exists, then the bind
        // date and the alias. The activity row appears only when its text is non-empty, and the
        // map rows follow the map's own iteration order.
        QMUIGroupListView.Section section = QMUIGroupListView.newSection(getContext());
        section.addItemView(itemSyncSwitch, null);
        if (subStatus != null) {

            itemStatus.setDetailText(subStatus.getTxtWks());
            section.addItemView(itemStatus, onBannerItemClickListener);

            if (!TextUtils.isEmpty(subStatus.getTxtDesc())) {
                itemDyna.setDetailText(subStatus.getTxtDesc());
                section.addItemView(itemDyna, onBannerItemClickListener);
            }
            // Counts get the "条" suffix, so a ct of 12 shows as "12条".
            itemTotal.setDetailText(subStatus.getCt() + "条");
            section.addItemView(itemTotal, null);

            itemNoNumber.setDetailText(subStatus.getNo() + "条");
            section.addItemView(itemNoNumber, null);


            Map<String, String> mapItem = subStatus.getMapItem();
            if (mapItem != null && mapItem.size() > 0) {

                for (Map.Entry<String, String> entry : mapItem.entrySet()) {
                    QMUICommonListItemView cmv = weixin_grouplistview.createItemView(entry.getKey().toString());
                    cmv.setDetailText(entry.getValue().toString());
                    section.addItemView(cmv, onBannerItemClickListener);
                }
            }
        }

        section.addItemView(itemBindDate, onBannerItemClickListener);
        section.addItemView(itemNikeName, onBannerItemClickListener);

        section.addTo(weixin_grouplistview);
    }

    private int mCurrentDialogStyle = R.style.QMUI_Dialog;

    private void showMultiChoiceDialog() {

        // The index of the checked item becomes the status code sent by updateSubStatus: 0 clears
        // the pending sync, 1 suspends the account and 2 sets it idle.
        final String[] items = new String[]{"清除所有剩余同步", "将副号暂停挂起", "将副号设为空闲状态"};
        final QMUIDialog.CheckableDialogBuilder builder = new QMUIDialog.CheckableDialogBuilder(getActivity())
                .setCheckedIndex(0)
                .addItems(items, (dialog, which) -> {

                });
        builder.addAction("取消", (dialog, index) -> dialog.dismiss());
        builder.addAction("提交", (dialog, index) -> {
            dialog.dismiss();
            updateSubStatus(builder.getCheckedIndex());
        });
        builder.create(mCurrentDialogStyle).show();
    }

    /**
     * 清除所有剩余同步
     * 将副号暂停挂起
     * 将副号设为空闲状态
     */
    public void updateSubStatus(int status) {
        // The status code is the dialog index as it stands; this method does not check its range.
        AccountAPI2.updateSubStatus(status, account.getId(), account.getDevicedid(), new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                Result rs = ApiCommon.getFromJson(bytes);
                // A null result means the body could not be parsed as a Result, which is shown as
                // a plain failure.
                if (rs == null) {
                    TIpUtil.tipFail("失败!", getContext());
                    return;
                }
                if (rs.getCode() == 200) {
                    GoLog.makeToast(rs.getMessage());

                    // On success the live status is asked for again so that mHandler1 redraws the
                    // rows with the new state.
                    AccountAPI2.querySubStatusInfoByDeviceId(account.getDevicedid(), (int) account.getLastruntime(), mHandler1);

                } else {
                    TIpUtil.tipFail(rs.getMessage(), getContext());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                TIpUtil.tipFail("网络连接失败!", getContext());
            }
        });
    }


    /**
     * 同步开关
     */
    public void updateSyncById(int aid, int sync) {
        AccountAPI2.updateSyncById(aid, sync, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                Result rs = ApiCommon.getFromJson(bytes);
                if (rs == null) {
                    TIpUtil.tipFail("失败!", getContext());
                    return;
                }
                if (rs.getCode() == 200) {
                    TIpUtil.tipSuccess(rs.getMessage(), getContext());

                    // The shared account list and the refresh flag are updated before the new
                    // status query. A non-200 code or a network failure does not turn the switch
                    // back.
                    SHARED.UPDATE_ACCOUNTLIST_SYNC(aid, sync);
                    SHARED.PUT_REFRESH_SUBSTATUS(true);
                    AccountAPI2.querySubStatusInfoByDeviceId(account.getDevicedid(), account.getLastruntime(), mHandler1);

                } else {
                    TIpUtil.tipFailMin(6000, rs.getMessage(), getContext());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                TIpUtil.tipFail("网络连接失败!", getContext());
            }
        });
    }


    /**
     * Receives every status query from this screen: the initial one, the refresh button and the
     * queries after sync and status changes. Only a parsed 200 answer changes anything. It
     * replaces subStatus, updates the shared status list, sets the refresh flag and reruns
     * loadInit; network failures are ignored.
     */
    protected AsyncHttpResponseHandler mHandler1 = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            Result rs = ApiCommon.getFromJson(bytes);
            if (rs != null && rs.getCode() == 200) {
                subStatus = GsonUtils.fromJson(rs.getData(), SubStatus.class);
                SHARED.UPDATE_SUBSTATUS_LIST(subStatus);
                SHARED.PUT_REFRESH_SUBSTATUS(true);
                loadInit();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

        }
    };


    private void unBindAccount() {
        // Only a negative Common.isVip is blocked here.
        if (Common.isVip < 0) {
            TIpUtil.tipFailMin(2000, "非会员,没有权限", getContext());
            return;
        }
        TIpUtil.normalDialog("", "确定要解除关联吗\n解除后副号将失效", false, "取消", "确定", getContext(), confirm -> {
            // The dialog callback passes "1" for the confirm button; any other value ends the
            // action.
            if (!confirm.equals("1")) {
                return;
            }
            // 显示消息框
            TIpUtil.tipLoadingMin(4000, "请稍候..", getContext());
            // The second warning is posted 4100 ms later, just after the 4000 ms loading tip ends.
            // new Handler() binds to the looper of the thread running this click callback.
            new Handler().postDelayed(() -> TIpUtil.normalDialog("", "请谨慎操作\n确定后数据将无法返回", false, "取消", "确定", getContext(), confirm1 -> {
                if (!confirm1.equals("1")) {
                    return;
                }
                // The local flag is cleared before the DAO call. The screen closes without waiting
                // for the result; a success reloads the accounts, as deleting does.
                account.setIsswitch(0);
                AccountDAO.ins().unBindAccount(account, "", "", 0, 0, 0, "", new CommonInterface() {
                    @Override
                    public void Success(String rs) {
                        InItDAO.checkVersionUpdate(SyncFragment.class);
                    }

                    @Override
                    public void Failure(String error) {

                    }
                });

                GoLog.makeToast("请稍等.");

                popBackStack();
            }), 4100);

        });

    }

    /**
     * A single confirmation deletes by the wid argument rather than by account.getId(). The screen
     * closes right away.
     */
    private void deSubAccountBind() {
        TIpUtil.normalDialog("", "确定要删除吗", false, "取消", "确定", getContext(), confirm -> {
            if (!confirm.equals("1")) {
                return;
            }
            AccountDAO.ins().delBindAccount(wid);
            GoLog.makeToast("请稍等.");
            popBackStack();
        });
    }

    private void updateSubAccountAlias() {
        final QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(getContext());
        builder.setTitle("别名").setPlaceholder("设置别名(例如: 1号微信)").setDefaultText(nk).setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("确定", (dialog, index) -> {
                    CharSequence content = builder.getEditText().getText();
                    String text = content.toString();
                    // Text equal to the current display name or to the nickname only closes the
                    // dialog. For example, if nk is "1号微信" and the user leaves it as is, no
                    // request is sent.
                    if (!text.equals(nk) && !text.equals(account.getNikename())) {
                        // Empty input keeps the dialog open with a prompt. Otherwise the trimmed
                        // text is sent and the screen closes before the server answers.
                        if (content.length() > 0) {
                            editSubAccountAlias(content.toString().trim(), account.getId());
                            dialog.dismiss();
                            GoLog.makeToast("已设置");
                            popBackStack();
                        } else {
                            GoLog.makeToast("请输入一个别名");
                        }
                    } else {
                        dialog.dismiss();
                    }

                })
                .create(mCurrentDialogStyle).show();
    }

    /****** 请求接口 ******/
    /**
     * 编辑副号别名
     */
    public void editSubAccountAlias(String name, int aid) {
        AccountAPI2.editSubAccountAlias(name, aid, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // The answer is parsed and then dropped, and failures are ignored, because the
                // screen has already been closed by the caller.
                ApiCommon.getFromJson(bytes);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> {
            popBackStack();
        });
        mTopBar.setTitle("跟圈副号");
        mTopBar.addRightImageButton(R.drawable.ic_baseline_refresh_24, R.id.topbar_right_about_button).setOnClickListener(v -> {
            // Refresh works only for a bound account whose lastruntime is 3. Any other lastruntime
            // gets the outdated-app message instead of a query.
            if (account.getIsswitch() != 1) {
                TIpUtil.tipFailMin(2000, "已解绑", getContext());
                return;
            }
            if (account.getLastruntime() != 3) {
                TIpUtil.tipFailMin(2000, "副号手机上App不是最新版本!", getContext());
                return;
            }
            AccountAPI2.querySubStatusInfoByDeviceId(account.getDevicedid(), account.getLastruntime(), mHandler1);
            TIpUtil.tipLoadingMin(3000, "刷新中..", getContext());
        });
    }

    @Override
    public QMUIFragment.TransitionConfig onFetchTransitionConfig() {
        // The scale transition is used when this fragment enters and leaves.
        return SCALE_TRANSITION_CONFIG;
    }

}
