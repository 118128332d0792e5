/*
 * Shows the device's main account as a grouped list with avatar, nickname, status and bind time,
 * and sends the user on to link, unfreeze, grant permission or switch the main account.
 * onCreateView binds the views, registers with MListener and builds the list, then fetches
 * linkList 300 ms later for the switch sheet. updateViews rebuilds everything from
 * SHARED.GET_MAIN_ACCOUNT() and runs again on onStart, on a matching callback, and 7 seconds after
 * a successful switch. getUserId folds membership and user flags into one status code, which both
 * the button and the status row pass to onClickToLink.
 */
package com.talvodor.cloud.sync.wsync.sync;

import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvodor.cloud.sync.MainApplication;
import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.db.AccountDAO;
import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.db.api.gson.GsonUtils;
import com.talvodor.cloud.sync.db.api.gson.Result;
import com.talvodor.cloud.sync.db.api2.AccountAPI2;
import com.talvodor.cloud.sync.entity.Account;
import com.talvodor.cloud.sync.listener.IListener;
import com.talvodor.cloud.sync.listener.MListener;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.CommonUtil;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.SpanUtil;
import com.talvodor.cloud.sync.util.SystemUtil;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.util.Utils;
import com.talvodor.cloud.sync.wsync.links.SetMainAccountFragment;
import com.talvodor.cloud.sync.wsync.tools.WebViewFixFragment;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class MainAccountFragment extends BaseFragment implements IListener {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.groupList_unmainaccount)
    QMUIGroupListView mGroupListView;
    @BindView(R.id.mIvWechatIcon)
    QMUIRadiusImageView mIvWechatIcon;
    @BindView(R.id.mTvBindMainDesc)
    TextView mTvBindMainDesc;

    private final String TAG = this.getClass().getSimpleName();
    @BindView(R.id.mTvBindMainTitle)
    TextView mTvBindMainTitle;
    @BindView(R.id.mBtnToLink)
    Button mBtnToLink;
    /**
     * Main account read fresh from SHARED on each rebuild; getUserId, onClickToLink and the switch
     * sheet all read this copy.
     */
    private Account aMain;
    /**
     * Starts empty and is replaced only by a code-200 response, so until that arrives the switch
     * sheet offers just edit and cancel.
     */
    private List<Account> linkList = new ArrayList<>();
    /**
     * One dialog shared by switch requests; updateMainAccount retitles it and every response path
     * hides it.
     */
    protected QMUITipDialog loading;

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.panel_unmainaccount, null);
        ButterKnife.bind(this, root);
        // Registration lets callback receive messages; onDestroy removes it again.
        MListener.getInstance().regListener(this);
        loading = new QMUITipDialog.Builder(getContext()).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord("请稍候..").create();
        updateViews();
        // Fetches the linkable accounts 300 ms after the view is built, posted on the current
        // thread's looper.
        new Handler().postDelayed(() -> queryAllLinkMainAccount(), 300);
        return root;
    }

    private void updateViews() {
        // The rebuild runs only when Utils.mayRun accepts this key with 1000; onCreateView,
        // onStart, callback and the post-switch refresh all come through here.
        if (!Utils.mayRun("MainAccountFragment_updateViews", 1000))
            return;
        aMain = SHARED.GET_MAIN_ACCOUNT();
        String mainaccountname = aMain.getAccountname();
        if (!TextUtils.isEmpty(aMain.getAvatar())) {
            mIvWechatIcon.setVisibility(View.VISIBLE);
            Glide.with(MainApplication.getContext())
                    .load(aMain.getAvatar())
                    .into(mIvWechatIcon);
        } else {
            mIvWechatIcon.setVisibility(View.GONE);
        }
        // A randcode of 200 means linked: it picks the linked layout below and adds the nickname
        // and bind time rows.
        int mRandCode = aMain.getRandcode();
        if (mainaccountname == null) {
            mainaccountname = "";
        }
        // Clears the rows from the previous rebuild so repeated calls don't stack sections.
        if (mGroupListView != null) {
            mGroupListView.removeAllViews();
        }
        QMUICommonListItemView mainAccount = mGroupListView.createItemView("昵称");
        mainAccount.setDetailText(aMain.getNikename());
        QMUICommonListItemView mTvBindMain = mGroupListView.createItemView("主号");
        mTvBindMain.setDetailText(mainaccountname);
        // Ids 1 and 2 are the values the shared click listener switches on.
        mTvBindMain.setId(1);
        mTvBindMain.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        // Default status text; the branches below replace it according to the status code.
        SpannableString spanContent = SpanUtil.spanAfter("未关联", R.color.radiusImageView_selected_mask_color, 13, 3);

        // Checked in order, so -2, -6 and -5 win over randcode. Example: userId -6 with randcode
        // 200 sets the unfreeze button text and frozen status, and the button keeps whatever
        // visibility it had before.
        int userId = getUserId();
        if (userId == -2) {
            mBtnToLink.setText("主号暂时停用");
            spanContent = SpanUtil.spanAfter("暂停中", R.color.radiusImageView_selected_mask_color, 13, 3);
        } else if (userId == -6) {
            mBtnToLink.setText("解冻主号");
            spanContent = SpanUtil.spanAfter("已冻结", R.color.radiusImageView_selected_mask_color, 13, 3);
        } else if (userId == -5) {
            mBtnToLink.setText("开启查看权限");
            spanContent = SpanUtil.spanAfter("无权限", R.color.radiusImageView_selected_mask_color, 13, 3);
        } else if (mRandCode == 200) {
            spanContent = SpanUtil.spanAfter("已关联", R.color.app_color_green, 13, 3);
            mTvBindMainDesc.setText("");
            mTvBindMainDesc.setTextSize(10);
            mTvBindMainDesc.setTextColor(getContext().getResources().getColor(R.color.qmui_config_color_gray_7));
            mBtnToLink.setVisibility(View.GONE);
            mTvBindMainTitle.setVisibility(View.VISIBLE);
        } else {
            mTvBindMainDesc.setText("完成关联后\n主号发圈\n将会自动同步到所有副号");
            mBtnToLink.setText("去关联");
            mBtnToLink.setVisibility(View.VISIBLE);
            mTvBindMainTitle.setVisibility(View.GONE);
        }
        // userId is captured per rebuild, so a click acts on the status from the latest
        // updateViews.
        mBtnToLink.setOnClickListener(v -> {
            onClickToLink(userId);
        });
        QMUICommonListItemView mTvStatus = mGroupListView.createItemView("状态");
        mTvStatus.setDetailText(spanContent);
        mTvStatus.setId(2);
        // Plain text of the span, compared below with the text set in the randcode 200 branch to
        // decide whether the status row gets a chevron and a click listener.
        String mStatus = mTvStatus.getDetailText().toString().trim();
        if (!mStatus.equals("已关联"))
            mTvStatus.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView mTvBindMainTime = mGroupListView.createItemView("绑定时间");
        mTvBindMainTime.setDetailText(CommonUtil.getYearMD(aMain.getCtime()));
        QMUIGroupListView.Section section = QMUIGroupListView.newSection(getContext());
        View.OnClickListener listener = v -> {
            if (v instanceof QMUICommonListItemView) {
                int id = v.getId();
                switch (id) {
                    case 1:
                        showMainAccoutList();
                        break;
                    case 2:
                        onClickToLink(userId);
                        break;
                }
            }
        };
        GoLog.d(TAG, "mStatus:" + mStatus);
        section.addItemView(mTvBindMain, listener);
        // Linked accounts get four rows (main, nickname, status, bind time); otherwise only the
        // main and status rows are shown, both clickable.
        if (mRandCode == 200) {
            section.addItemView(mainAccount, null);
            if (mStatus.equals("已关联"))
                section.addItemView(mTvStatus, null);
            else
                section.addItemView(mTvStatus, listener);
            section.addItemView(mTvBindMainTime, null);
        } else
            section.addItemView(mTvStatus, listener);
        section.addTo(mGroupListView);
        initTopBar();
    }

    /**
     * 显示关联主号列表
     */
    private void showMainAccoutList() {
        // 0 means nothing is excluded; a positive id removes the current main account from the
        // choices.
        int masterid = aMain != null ? aMain.getId() : 0;
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(getActivity());
        for (int i = 0; i < linkList.size(); i++) {
            Account itemAcc = linkList.get(i);
            if (masterid > 0 && itemAcc.getId() == masterid)
                continue;
            // Each entry's tag is the account id as text, parsed back to an int in the click
            // handler.
            builder.addItem(R.mipmap.wechat_pyq, itemAcc.getNikename(), itemAcc.getId() + "");
        }
        //新增或编辑
        if (linkList.size() > 0)
            builder.addItem(R.mipmap.add_icon, "新增", 0 + "");
        else
            builder.addItem(R.mipmap.edit_icon, "编辑", -2 + "");
        //取消
        builder.addItem(R.mipmap.cencel_icon, "取消", -1 + "");
        if (linkList.size() > 0)
            builder.setTitle("切换主号");
        // Tags 0, -2 and -1 are reserved for add, edit and cancel. Example: linkList ids 5 and 9
        // with main id 5 gives entries tagged 9, 0 and -1; with an empty linkList it gives -2 and
        // -1 and no title.
        builder.setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
            dialog.dismiss();
            switch (Integer.parseInt(tag)) {
                case 0:
                    // Adding replaces the current main account, so it asks first; only a result of
                    // "1" opens the setup screen.
                    TIpUtil.normalDialog("新增后目前使用主号将失效", "主号只能有1个\n确定更换新的发圈主号吗?", true, "取消", "确定", getContext(), type -> {
                        if (!type.equals("1"))
                            return;
                        startFragment(new SetMainAccountFragment());
                    });
                    break;
                case -2:
                    startFragment(new SetMainAccountFragment());
                    break;
                case -1:
                    //取消
                    break;
                default:
                    // Looks the tapped id up in linkList and asks for confirmation before
                    // switching; the inner break stops at the first match.
                    for (int i = 0; i < linkList.size(); i++) {
                        Account itemAcc = linkList.get(i);
                        if (itemAcc.getId() == Integer.parseInt(tag)) {
                            String content = itemAcc.getNikename();
                            TIpUtil.normalDialog("确定切换成下面这个主号吗?", content, true, "取消", "确定", getContext(), type -> {
                                if (!type.equals("1"))
                                    return;
                                updateMainAccount(itemAcc.getAccountname(), itemAcc.getId());
                            });
                            break;
                        }
                    }
                    break;
            }
        }).build().show();
    }

    /**
     * 获取主号状态
     *
     * @return 主号状态码
     */
    private int getUserId() {
        // Starts from the account's own userid, which is where -5 and -6 come from; a negative
        // isVip forces 0 and user flag i3 of 2 forces -2. Example: isVip -1 with userid -6 returns
        // 0, so the frozen state isn't shown.
        int userId = aMain.getUserid();
        if (Common.isVip < 0) {
            userId = 0;
        } else if (SHARED.GET_MODEL_USER().getI3() == 2) {
            userId = -2;
        }
        return userId;
    }

    private void onClickToLink(int userId) {

        // Only isVip exactly 1 continues; any other value offers membership and stops.
        if (Common.isVip != 1) {
            TIpUtil.openVipUserView("仅会员支持关联主号\n现在开通吗?", this);
            return;
        }
        // At least one sub account on this device is required before any link action.
        List<Account> subList = AccountDAO.ins().queryAllSubListByDeviceId();
        if (subList.size() < 1) {
            TIpUtil.tipFail("请至少先关联1个副号!", getContext());
            return;
        }
        // Codes -5, -6 and -2 each open their own configured page; the URL gets device brand,
        // model, OS version, mobile and device id as query parameters, and is stored only when it
        // is non-empty and contains http.
        if (userId == -5) {
            String url = SHARED.APPCONFIG().getCkLookSns();
            if (!TextUtils.isEmpty(url) && url.contains("http"))
                Common.WEBVIEWURL = url + "?pband=" + SystemUtil.getDeviceBrand() + "&pversion=" + SystemUtil.getSystemModel() + "&androidversion=" + SystemUtil.getSystemVersion() + "&mobile=" + SHARED.GET_MODEL_USER().getMobile() + "&deviceId=" + SHARED.GET_DEVICEID();
            startFragment(new WebViewFixFragment());
        } else if (userId == -6) {
            String url = SHARED.APPCONFIG().getCkMainWxhao();
            if (!TextUtils.isEmpty(url) && url.contains("http"))
                Common.WEBVIEWURL = url + "?pband=" + SystemUtil.getDeviceBrand() + "&pversion=" + SystemUtil.getSystemModel() + "&androidversion=" + SystemUtil.getSystemVersion() + "&mobile=" + SHARED.GET_MODEL_USER().getMobile() + "&deviceId=" + SHARED.GET_DEVICEID();
            startFragment(new WebViewFixFragment());
        } else if (userId == -2) {
            String url = SHARED.APPCONFIG().getCkMainStop();
            if (!TextUtils.isEmpty(url) && url.contains("http"))
                Common.WEBVIEWURL = url + "?pband=" + SystemUtil.getDeviceBrand() + "&pversion=" + SystemUtil.getSystemModel() + "&androidversion=" + SystemUtil.getSystemVersion() + "&mobile=" + SHARED.GET_MODEL_USER().getMobile() + "&deviceId=" + SHARED.GET_DEVICEID();
            startFragment(new WebViewFixFragment());
        } else {
            // A negative randcode means the link has lapsed: the QR code page opens only after the
            // dialog returns "1", and the return skips the direct open below.
            if (aMain.getRandcode() < 0) {
                TIpUtil.normalDialog("", "主号关联失效\n" + "同步已停止,请重新绑定!", false, "取消", "确定", getContext(), type -> {
                    if (!type.equals("1"))
                        return;
                    String url1 = SHARED.APPCONFIG().getVueQrCodeByAndroid();
                    if (url1.contains("http")) {
                        Common.WEBVIEWURL = ApiCommon.getVueParas(url1, null);
                        startFragment(new WebViewFixFragment());
                    }
                });
                return;
            }
            // Otherwise the QR code page opens directly, with its URL built by
            // ApiCommon.getVueParas.
            String url = SHARED.APPCONFIG().getVueQrCodeByAndroid();
            if (url.contains("http")) {
                Common.WEBVIEWURL = ApiCommon.getVueParas(url, null);
                startFragment(new WebViewFixFragment());
            }
        }
    }

    @Override
    public QMUIFragment.TransitionConfig onFetchTransitionConfig() {
        // Uses the scale transition when this fragment is pushed or popped.
        return SCALE_TRANSITION_CONFIG;
    }

    private void initTopBar() {
        if (mTopBar != null) {
            mTopBar.removeAllLeftViews();    //清除左右按钮
            mTopBar.removeAllRightViews();
        }
        // 添加左侧返回，点击后 pop fragment
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        mTopBar.setTitle("发圈主号");
    }

    public void queryAllLinkMainAccount() {
        AccountAPI2.queryAllLinkMainAccount(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // A null parse ends quietly, and any code other than 200 keeps the old linkList.
                Result result = ApiCommon.getFromJson(bytes);
                if (result == null)
                    return;
                if (result.getCode() == 200) {
                    linkList = GsonUtils.json2List(result.getData(), Account.class);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // The response can arrive after the fragment is detached, so the tip is shown only
                // with a live context.
                if (getContext() == null) return;
                TIpUtil.tipFail("网络连接错误!", getContext());
            }
        });
    }

    public void updateMainAccount(String accountname, int accountId) {
        // Shows progress for the whole request; each response path below hides it.
        loading.setTitle("主号切换中\n请稍候..");
        loading.show();
        AccountAPI2.changeMainAccout(accountname, accountId, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Result result = ApiCommon.getFromJson(bytes);
                if (result != null && result.getCode() == 200) {
                    // Inside the anonymous handler, this.getClass() is the handler's class, not
                    // the fragment's.
                    InItDAO.checkVersionUpdate(this.getClass());
                    // Waits 7 seconds before hiding the dialog and rebuilding; the context check
                    // skips the refresh and tip if the fragment was detached in the meantime.
                    new Handler().postDelayed(() -> {
                        loading.hide();
                        if (getContext() == null) return;
                        updateViews();
                        TIpUtil.tipSuccess(result.getMessage(), getContext());
                    }, 7 * 1000);
                } else {
                    // Null or non-200 results only hide the dialog, with no message.
                    loading.hide();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                loading.hide();
                if (getContext() == null) return;
                TIpUtil.tipFail("网络连接错误!", getContext());
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilds on every start so returning to this screen rereads the shared main account.
        updateViews();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        MListener.getInstance().unRegisterListener(this);
    }

    @Override
    public void callback(Class senderClass, int what, String content) {
        // Only messages sent with this fragment's class and what 1 trigger a rebuild; everything
        // else is ignored.
        if (!this.getClass().equals(senderClass))
            return;
        switch (what) {
            case 1:
                updateViews();
                break;
        }
    }
}
