/*
 * Shows and manages one WeChat binding used for syncing. onCreateView binds the views, registers
 * with MListener, reads the user and the "accountModel" argument, builds the settings list and
 * draws the state through initView. The status check, unlink and undo all write wxAccount back
 * through LinksDao.subAccountBind, and each success redraws from wxAccount. Switch items store
 * their state in SHARED preferences; the sync and anti-fold switches also write the account row by
 * id. The fragment closes itself when MListener delivers action 1 for this class, and on pause it
 * sends action 1 to Aider2Fragment.
 */
package com.talvodor.cloud.sync.aider.two;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.aider.accessibility.accnote.AnalyzerNode;
import com.talvodor.cloud.sync.aider.accessibility.wechat.CheckWeiXinAccessibility;
import com.talvodor.cloud.sync.aider.accessibility.wechat.CheckWeiXinInterface;
import com.talvodor.cloud.sync.aider.floatball.FBallUtil;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.callback.CommonInterface;
import com.talvodor.cloud.sync.callback.SuccessInterface;
import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.db.LinksDao;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.entity.Account;
import com.talvodor.cloud.sync.entity.User;
import com.talvodor.cloud.sync.listener.IListener;
import com.talvodor.cloud.sync.listener.MListener;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.CommonUtil;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.InstallIME;
import com.talvodor.cloud.sync.util.SystemUtil;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

/**
 * Implements IListener so MListener can deliver callback(...). It is registered in onCreateView
 * and unregistered in onDestroy, so broadcasts reach it only between those two calls.
 */
public class SyncBindWeixinFragment extends BaseFragment implements IListener {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.tv_account_status)
    TextView tv_status;
    @BindView(R.id.tv_weixin_nikename)
    TextView tv_weixin_nikename;
    @BindView(R.id.tv_weixin_number)
    TextView tv_weixin_number;
    @BindView(R.id.tv_weixin_exptime)
    TextView tv_weixin_exptime;
    @BindView(R.id.btn_checkweixin)
    Button btn_checkweixin;
    @BindView(R.id.btn_unWeixinLink)
    Button btn_unWeixinLink;
    @BindView(R.id.btn_reWeixinLink)
    Button btn_reWeixinLink;
    @BindView(R.id.item_weibo_account_icon)
    QMUIRadiusImageView item_weibo_account_icon;
    @BindView(R.id.listview_checkweixin)
    QMUIGroupListView listview_checkweixin;
    @BindView(R.id.layout_syncbindweixin)
    LinearLayout layout_syncbindweixin;
    @BindView(R.id.obtain_token_hint)
    TextView obtain_token_hint;
    /**
     * Loading dialog shared by the long-running steps. Each showTipDialog call replaces it, and
     * the result callbacks and callback() dismiss it.
     */
    private QMUITipDialog tipDialog;
    /**
     * Log tag; it resolves to the runtime class's simple name rather than a fixed string.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * Only checked for null in onCreateView, to decide whether the top bar and settings list are
     * built.
     */
    private User user = null;
    /**
     * Account passed in under "accountModel"; null means nothing is bound, and initView then shows
     * the unbound layout. Its nickname, remark name, isswitch and userid are changed on this
     * object in place before it is submitted.
     */
    private Account wxAccount;
    /**
     * Theme passed to create() for the interval and alias dialogs.
     */
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    /**
     * List items built by setGroupListView; they stay null when no user is loaded. The click
     * listener tells the clickable ones apart by the ids 4, 5 and 6 set there.
     */
    private QMUICommonListItemView switchComment, switchItem, nameItem, gapItem, antiItem, switchDelAlbum,
            markItem,numItem;

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_syncbindweixin, null);
        // Views must be bound before anything below touches them, including the hint text and the
        // click listeners.
        ButterKnife.bind(this, root);
        // Paired with unRegisterListener in onDestroy.
        MListener.getInstance().regListener(this);
        obtain_token_hint.setText(SHARED.GET_APPCONFIG().getDetectChildWechatTip());
        addClickListerner();
        user = SHARED.GET_MODEL_USER();
        // Without a user, neither the back button nor the list is set up and wxAccount stays null,
        // so initView falls to its unbound branch.
        if (user != null) {
            wxAccount = (Account) getArguments().getSerializable("accountModel");
            initTopBar();
            setGroupListView();
        } else {
            TIpUtil.tipFailMin(4000, "加载登录信息发生错误！", getContext());
        }
        // Runs in both cases, so visibility and texts always follow wxAccount.
        initView();
        return root;
    }

    @Override
    public QMUIFragment.TransitionConfig onFetchTransitionConfig() {
        return SCALE_TRANSITION_CONFIG;
    }

    private void initView() {
        // The account counts as bound only when both the nickname and the remark name are
        // non-empty; anything else shows the unbound layout with the check button as the only
        // action.
        if (wxAccount != null && !TextUtils.isEmpty(wxAccount.getNikename()) && !TextUtils.isEmpty(wxAccount.getRemarkname())) {
            Drawable icon = getResources().getDrawable(R.mipmap.wx_sharefriend);
            item_weibo_account_icon.setImageDrawable(icon);
            listview_checkweixin.setVisibility(View.VISIBLE);
            layout_syncbindweixin.setVisibility(View.VISIBLE);
            tv_weixin_nikename.setText(wxAccount.getNikename());
            tv_weixin_number.setText("微信号: " + wxAccount.getRemarkname());
            btn_checkweixin.setText("重新检查状态");
            // isswitch picks the buttons. 1 shows unlink and re-check; 10 shows the "unlinking"
            // status with only undo; 0 shows the "unlinked" status with re-check and undo. Any
            // other value leaves visibility as the layout or an earlier call set it.
            if (wxAccount.getIsswitch() == 1) {
                tv_status.setText("");
                tv_status.setVisibility(View.GONE);
                btn_unWeixinLink.setVisibility(View.VISIBLE);
                btn_checkweixin.setVisibility(View.VISIBLE);
                btn_reWeixinLink.setVisibility(View.GONE);
            } else if (wxAccount.getIsswitch() == 10) {
                tv_status.setText("解除关联中..");
                tv_status.setVisibility(View.VISIBLE);
                btn_unWeixinLink.setVisibility(View.GONE);
                btn_checkweixin.setVisibility(View.GONE);
                btn_reWeixinLink.setVisibility(View.VISIBLE);
            } else if (wxAccount.getIsswitch() == 0) {
                tv_status.setText("已解除关联");
                tv_status.setVisibility(View.VISIBLE);
                btn_unWeixinLink.setVisibility(View.GONE);
                btn_checkweixin.setVisibility(View.VISIBLE);
                btn_reWeixinLink.setVisibility(View.VISIBLE);
            }

        } else {
            // Unbound: the title asks to link a WeChat, and the account block, the settings list,
            // unlink and undo are all hidden.
            mTopBar.setTitle("关联跟圈微信");
            layout_syncbindweixin.setVisibility(View.GONE);
            btn_checkweixin.setText("检查跟圈微信状态");
            btn_unWeixinLink.setVisibility(View.GONE);
            listview_checkweixin.setVisibility(View.GONE);
            btn_reWeixinLink.setVisibility(View.GONE);
        }
    }

    private void setGroupListView() {
        switchItem = listview_checkweixin.createItemView("同步开关");
        Drawable d = getResources().getDrawable(R.drawable.ic_synci_black_24dp_blue);
        switchItem.setImageDrawable(d);
        switchItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_SWITCH);
        // The sync switch mirrors the account's own sync field, where 1 means on, not a shared
        // preference.
        if (wxAccount.getSync() == 1) {
            switchItem.getSwitch().setChecked(true);
        } else {
            switchItem.getSwitch().setChecked(false);
        }
        // The initial state is set before the listener is attached, so opening the screen fires no
        // tips or writes.
        switchItem.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int sync = 0;
                if (isChecked) {
                    sync = 1;
                    buttonView.setText("开");
                    TIpUtil.tipSuccess("同步开启", getContext());
                } else {
                    buttonView.setText("关");
                    sync = 0;
                    TIpUtil.tipSuccess("停止同步", getContext());
                }
                // Written per account by id, so each binding keeps its own sync flag.
                LinksDao.getInstance().updateSyncById(wxAccount.getId(), sync);
            }
        });

        switchComment = listview_checkweixin.createItemView(
                "同步评论");
        Drawable d2 = getResources().getDrawable(R.drawable.ic_mode_comment_black_24dp_blue);
        switchComment.setImageDrawable(d2);
        switchComment.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_SWITCH);
        // The comment switch is a global preference and is not stored on the account.
        switchComment.getSwitch().setChecked(SHARED.TAKE_SYNC_COMMENT());
        switchComment.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only VIP level 1 may change it; any other level forces the switch back off and
                // shows a VIP-only tip.
                int vipLevel = LinksDao.getInstance().getVipLevel(1);
                if (vipLevel != 1) {
                    switchComment.getSwitch().setChecked(false);
                    TIpUtil.tipFail("仅VIP会员支持!", getContext());
                    return;
                }
                // Stored first, then the switch is set to the same value, which doesn't change its
                // state and so doesn't fire this listener again.
                SHARED.PUT_SYNC_COMMENT(isChecked);
                switchComment.getSwitch().setChecked(isChecked);
            }
        });

        antiItem = listview_checkweixin.createItemView("朋友圈防折叠");
        Drawable d3 = getResources().getDrawable(R.drawable.ic_format_list_numbered_black_24dp);
        antiItem.setImageDrawable(d3);
        antiItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_SWITCH);
        antiItem.getSwitch().setChecked(SHARED.GET_LONGTEXT_ANTI());
        antiItem.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads the installed version code of the IME package, plus a mode flag and a tip
                // text from app config; together these decide whether anti-fold may turn on.
                final int verisontCode = SystemUtil.getLocalVersionCode(Common.imePackageName);
                int BanBenFlag = SHARED.GET_APPCONFIG().getAntiInstalIME();
                String huoQuTip = SHARED.GET_APPCONFIG().getImeMessage();
                // Turning off always clears the preference and sets the account's anti field to 0,
                // with no checks.
                if (!isChecked) {
                    antiItem.getSwitch().setChecked(false);
                    SHARED.PUT_LONGTEXT_ANTI(false);
                    LinksDao.getInstance().updateAnti(wxAccount.getId(), 0);
                } else {
                    // A flag above 0 with a tip text requires the IME at version 1 or more, and
                    // flag 1 also requires it to be enabled and default. Example: flag 2, tip set,
                    // version 5 skips the strict block and turns the feature on.
                    if (BanBenFlag > 0 && !TextUtils.isEmpty(huoQuTip)) {
                        if (verisontCode >= 1) {
                            // In strict mode the preference and the account row are stored off
                            // first, and the switch is turned off before leaving early on either
                            // check below, so all three stay off.
                            if (BanBenFlag == 1) {
                                SHARED.PUT_LONGTEXT_ANTI(false);
                                LinksDao.getInstance().updateAnti(wxAccount.getId(), 0);
                                // First requirement: the sync IME must be enabled. If it isn't, a
                                // dialog offers to open its setup and the switch is left off.
                                boolean first = InstallIME.getInstance().imeIsEnabled(getContext());
                                if (!first) {
                                    //前去启动界面
                                    TIpUtil.normalDialog("", "防折叠功能需要使用同步输入法,现在去开启吗", false,
                                            "放弃", "开启", getContext(), new SuccessInterface() {
                                                @Override
                                                public void ok(String par1) {
                                                    // Only the "1" result from the dialog opens the
                                                    // setup action.
                                                    if (par1.equals("1")) {
                                                        InstallIME.getInstance().clickAnZHuangAction(getContext());//引导去启动
                                                    }
                                                }
                                            });
                                    // The switch was on when this listener fired, so
                                    // setChecked(false) re-runs the listener's off branch, which
                                    // writes false and 0 again.
                                    antiItem.getSwitch().setChecked(false);
                                    return;
                                }
                                // Second requirement: the sync IME must also be the current
                                // default input method. The same setup action is offered if it
                                // isn't.
                                boolean two = InstallIME.getInstance().imeIsDefault(getContext());
                                if (!two) {
                                    TIpUtil.normalDialog("", "请将手机当前默认输入法切换成同步输入法", false, "取消",
                                            "切换", getContext(), new SuccessInterface() {
                                                @Override
                                                public void ok(String par1) {
                                                    if (par1.equals("1")) {
                                                        InstallIME.getInstance().clickAnZHuangAction(getContext());//引导去启动
                                                    }
                                                }
                                            });
                                    antiItem.getSwitch().setChecked(false);
                                    return;
                                }
                            }
                            // Reached when the flag isn't 1 or both IME checks passed: the
                            // preference is on, the switch is on and the account's anti field is
                            // 1.
                            SHARED.PUT_LONGTEXT_ANTI(true);
                            antiItem.getSwitch().setChecked(true);
                            LinksDao.getInstance().updateAnti(wxAccount.getId(), 1);
                            TIpUtil.tipSuccess("已开启", getContext());
                        } else {
                            // A version below 1 keeps the feature off, and installTip shows the
                            // configured tip text.
                            antiItem.getSwitch().setChecked(false);
                            SHARED.PUT_LONGTEXT_ANTI(false);
                            LinksDao.getInstance().updateAnti(wxAccount.getId(), 0);
                            InstallIME.getInstance().installTip(huoQuTip, getActivity());
                        }
                    } else {
                        // Flag -1 refuses and shows the configured tip. The account row isn't
                        // written here directly, but setChecked(false) on the switch, which is on,
                        // re-enters the off branch, and that branch writes 0.
                        if (BanBenFlag == -1) {
                            antiItem.getSwitch().setChecked(false);
                            SHARED.PUT_LONGTEXT_ANTI(false);
                            TIpUtil.tipFailMin(4000, huoQuTip, getContext());
                        } else {
                            // Any other case, such as flag 0, or flag 1 with an empty tip, turns
                            // the feature on without checking the IME.
                            SHARED.PUT_LONGTEXT_ANTI(true);
                            antiItem.getSwitch().setChecked(true);
                            LinksDao.getInstance().updateAnti(wxAccount.getId(), 1);
                            TIpUtil.tipSuccess("已开启", getContext());
                        }
                    }
                }
            }
        });

        switchDelAlbum = listview_checkweixin.createItemView(
                "自动清理手机相册");
        Drawable d4 = getResources().getDrawable(R.drawable.ic_delete_black_24dp);
        switchDelAlbum.setImageDrawable(d4);
        switchDelAlbum.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_SWITCH);
        switchDelAlbum.getSwitch().setChecked(SHARED.TAKE_DEL_ALBUM());
        switchDelAlbum.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Global preference only; there is no account write and no check.
                SHARED.PUT_DEL_ALBUM(isChecked);
                switchDelAlbum.getSwitch().setChecked(isChecked);
            }
        });

        numItem = listview_checkweixin.createItemView("完成");
        numItem.setId(3);
        Drawable d8 = getResources().getDrawable(R.drawable.ic_check_black_24dp_blue);
        numItem.setImageDrawable(d8);
        numItem.setDetailText(wxAccount.getSyncnum()+"(条)");

        nameItem = listview_checkweixin.createItemView("设置别名");
        // Ids 4, 5 and 6 are what itemClickListener switches on, so changing an id here means
        // changing its case below.
        nameItem.setId(4);
        Drawable d9 = getResources().getDrawable(R.drawable.ic_mode_edit_black_24dp);
        nameItem.setImageDrawable(d9);
        nameItem.setDetailText(wxAccount.getNikename());

        gapItem = listview_checkweixin.createItemView("每条同步间隔");
        gapItem.setId(5);
        Drawable d6 = getResources().getDrawable(R.drawable.ic_access_time_black_24dp_blue);
        gapItem.setImageDrawable(d6);
        // The detail text appears only for a positive interval. It uses the same format as the
        // dialog entries (for example 15 becomes "15分钟"), so the dialog can find the current entry
        // by its text.
        if (SHARED.GET_SYNC_GAP_TIMING() > 0) {
            gapItem.setDetailText(SHARED.GET_SYNC_GAP_TIMING() + "分钟");
        }

        markItem = listview_checkweixin.createItemView("图片水印"); // 添加水印图片
        markItem.setId(6);
        Drawable d7 = getResources().getDrawable(R.drawable.ic_picture_in_picture_alt_black_24dp_blue);
        markItem.setImageDrawable(d7);

        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches on the ids set above; any other id does nothing.
                if (v instanceof QMUICommonListItemView) {
                    QMUICommonListItemView item = (QMUICommonListItemView) v;
                    switch (item.getId()) {
                        case 4: // 设置别名
                            editNikeName();
                            break;
                        case 5: // 同步间隔
                            showGapTimingSingleChoiceDialog();
                            break;
                        case 6: // 同步图片水印
                            // Opens the watermark screen as a new fragment on the stack.
                            AddMarkFragment fragment = new AddMarkFragment();
                            startFragment(fragment);
                            break;
                    }
                }
            }
        };

        // The section order sets the on-screen order. The switch rows get no click listener
        // because their toggles handle input.
        QMUIGroupListView.newSection(getContext())
                .addItemView(switchItem, null)
                .addItemView(antiItem, null)
                .addItemView(switchComment, null)
                .addItemView(switchDelAlbum, null)
                .addItemView(nameItem, itemClickListener)
                .addItemView(gapItem, itemClickListener)
                .addItemView(markItem, itemClickListener)
                .addTo(listview_checkweixin);
    }

    private void showGapTimingSingleChoiceDialog() {
        // The interval is VIP-only too; users below level 1 get a tip and no dialog.
        int vipLevel = LinksDao.getInstance().getVipLevel(1);
        if (vipLevel != 1) {
            TIpUtil.tipFail("仅VIP会员支持!", getContext());
            return;
        }
        // Entry text doubles as the stored value: "无" means 0, and the other entries are parsed
        // after "分钟" is removed.
        final String[] items = new String[]{"无", "1分钟", "2分钟", "3分钟", "4分钟", "5分钟", "6分钟", "7分钟", "8分钟", "9分钟", "10分钟",
                "12分钟", "14分钟", "15分钟", "16分钟", "18分钟", "20分钟", "22分钟", "24分钟", "25分钟", "26分钟", "28分钟", "30分钟",
                "32分钟", "34分钟", "35分钟", "38分钟", "40分钟", "45分钟", "50分钟", "60分钟", "90分钟", "120分钟"};
        // Preselects the entry whose text equals the current detail text. For example, a stored 15
        // shows "15分钟", which matches index 13. With no positive interval, or no match, index 0
        // stays.
        int checkedIndex = 0;
        if (SHARED.GET_SYNC_GAP_TIMING() > 0) {
            // 33 is the number of entries in items, so this bound must change whenever the list
            // does.
            for (int i = 0; i < 33; i++) {
                String str = items[i];
                if (gapItem.getDetailText().toString().equals(str)) {
                    checkedIndex = i;
                    break;
                }
            }
        }
        new QMUIDialog.CheckableDialogBuilder(getActivity())
                .setCheckedIndex(checkedIndex)
                .addItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The detail text is updated as well, so a reopened dialog preselects this
                        // choice.
                        gapItem.setDetailText(items[which]);
                        // Example: picking "25分钟" strips the unit to "25", which passes isNumeric
                        // and stores 25. Picking "无" stores 0, so the next dialog starts at index
                        // 0.
                        if (which == 0) {
                            SHARED.PUT_SYNC_GAP_TIMING(0);
                        } else {
                            String str = items[which];
                            str = str.replace("分钟", "");
                            if (CommonUtil.isNumeric(str)) {
                                SHARED.PUT_SYNC_GAP_TIMING(Integer.parseInt(str));
                            }
                        }
                        dialog.dismiss();
                        TIpUtil.tipSuccess("已设置", getContext());
                    }
                })
                .create(mCurrentDialogStyle).show();
    }

    private void addClickListerner() {
        btn_checkweixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check starts only when Common.isAccessibility is true; otherwise the user is
                // offered the accessibility settings.
                if (Common.isAccessibility) {
                    showMessagePositiveDialog(false);
                } else {
                    showCheckAccessibilityDialog();
                }
            }
        });
        btn_unWeixinLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TIpUtil.normalDialog("解除", "提交10分钟后生效！", false, "取消",
                        "确定", getContext(), new SuccessInterface() {
                            @Override
                            public void ok(String par1) {
                                // On "1", the loading dialog is shown, then isswitch 0 and userid
                                // 1 are set on wxAccount before updateAccount submits it. The
                                // dialog text says the change takes effect ten minutes after
                                // submitting.
                                if (par1.equals("1")) {
                                    showTipDialog("请稍候...");
                                    wxAccount.setIsswitch(0);
                                    wxAccount.setUserid(1);
                                    // This label isn't "检测状态", so success only redraws and doesn't
                                    // turn sync on.
                                    updateAccount("提交解除申请中.. ");
                                }
                            }
                        });
            }
        });

        btn_reWeixinLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TIpUtil.normalDialog("撤消", "撤消后立即生效！", false, "取消",
                        "确定", getContext(), new SuccessInterface() {
                            @Override
                            public void ok(String par1) {
                                if (par1.equals("1")) {
                                    showTipDialog("请稍候...");
                                    // Undo sets isswitch back to 1, which initView draws as bound,
                                    // with unlink and re-check shown.
                                    wxAccount.setIsswitch(1);
                                    wxAccount.setUserid(1);
                                    updateAccount("正在执行撤消.. ");
                                }
                            }
                        });
            }
        });
    }

    private void initTopBar() {
        mTopBar.setTitle("同步到微信");
        // The back button pops this fragment; it is added only when a user is loaded.
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }

    /**
     * MessagePositiveDialog
     */
    private void showMessagePositiveDialog(boolean isRefresh) {
        // Warns that WeChat will be driven automatically and the screen must not be touched.
        // Confirming shows the loading dialog, starts the float ball and then runs the check.
        TIpUtil.normalDialog("重要提示", "将会启动微信检查 \n请不要手动点击干扰屏幕\n否则会失败!",
                false, "取消", "确定", getContext(), new SuccessInterface() {
                    @Override
                    public void ok(String par1) {
                        if (par1.equals("1")) {
                            showTipDialog("正在检测中...");
                            // callback() stops the float ball again when action 1 arrives.
                            FBallUtil.startFloatBall(0);
                            checkWeChatStatus();
                        }
                    }
                });
    }

    private void showTipDialog(String tip) {
        // Each call builds a new dialog and overwrites the field, so only the latest one can be
        // dismissed through it.
        tipDialog = new QMUITipDialog.Builder(getContext())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(tip)
                .create();
        tipDialog.show();
    }

    private void checkWeChatStatus() {
        CheckWeiXinAccessibility.getInstance().getWeixinStatus(new CheckWeiXinInterface() {
            @Override
            public void onSuccess(String[] values) {
                // values[0] is used as the nickname and values[1] as the remark name, which is
                // shown as the WeChat id. Both must be non-empty for the check to count as a
                // success.
                if (!TextUtils.isEmpty(values[0]) && !TextUtils.isEmpty(values[1])) {
                    // An account with a positive id is re-checked: its names are overwritten,
                    // isswitch is set to 1, and the update goes through updateAccount labelled
                    // "检测状态", which turns sync on after success.
                    if (wxAccount != null && wxAccount.getId() > 0) {
                        wxAccount.setNikename(values[0]);
                        wxAccount.setRemarkname(values[1]);
                        wxAccount.setUserid(1);
                        wxAccount.setIsswitch(1);//如果有id表示重新检查
                        updateAccount("检测状态");
                        GoLog.sAdd(TAG, "更新获取的微信状态成功！[" + values[1] + "]");
                        // Every outcome of the check, success or failure, ends with
                        // startAppMainAction on this same package string.
                        new AnalyzerNode().startAppMainAction("com.cloud.conch.sync");
                        if (tipDialog != null)
                            tipDialog.dismiss();
                    } else {
                        // New binding: there is no account object. By the argument order
                        // updateAccount uses (prodid, isswitch, id, avatar), this sends prodid 0,
                        // isswitch 1, id 0 and an empty avatar.
                        Account account = null;
                        LinksDao.getInstance().subAccountBind(account, values[0], values[1],
                                0, 1, 0, "", new CommonInterface() {
                                    @Override
                                    public void Success(String result) {
                                        TIpUtil.tipSuccessMin(4000, "获取到微信状态.\n开启同步后将会自动转发。", getContext());
                                        // wxAccount can be non-null here when its id is 0 or less;
                                        // in that case its sync flag is set by that id.
                                        if (wxAccount != null)
                                            LinksDao.getInstance().updateSyncById(wxAccount.getId(), 1);
                                        // the new binding comes back with the account data; its answer refreshes 功能
                                        InItDAO.initAPP();
                                        GoLog.sAdd(TAG, "新增一个微信绑定成功！[" + values[1] + "]");
                                        new AnalyzerNode().startAppMainAction("com.cloud.conch.sync");
                                        if (tipDialog != null)
                                            tipDialog.dismiss();
                                    }

                                    @Override
                                    public void Failure(String result) {
                                        tipDialog.dismiss();
                                        TIpUtil.tipFailMin(5000, result, getContext());
                                        GoLog.sAdd(TAG, "获取微信状态失败！[" + values[1] + "]," + result);
                                        new AnalyzerNode().startAppMainAction("com.cloud.conch.sync");
                                        if (tipDialog != null)
                                            tipDialog.dismiss();
                                    }
                                });
                    }
                } else {
                    tipDialog.dismiss();
                    TIpUtil.tipFailMin(4000, "失败!", getContext());
                    new AnalyzerNode().startAppMainAction("com.cloud.conch.sync");
                }
            }

            @Override
            public void onFaild(String msg) {
                tipDialog.dismiss();
                new AnalyzerNode().startAppMainAction("com.cloud.conch.sync");
                initView();
                if (!msg.equals("")) {
                    TIpUtil.tipFailMin(4000, "失败! \n注意不要点击屏幕\n请重新开启检查", getContext());
                }
            }
        });
    }


    /**
     * CheckAccessibilityDialog
     */

    private void showCheckAccessibilityDialog() {
        TIpUtil.normalDialog("辅助权限未开启", "进入设置自动辅助权限.", false, "取消",
                "确定", getContext(), new SuccessInterface() {
                    @Override
                    public void ok(String par1) {
                        if (par1.equals("1")) {
                            // Opens the system accessibility settings screen.
                            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                            getContext().startActivity(intent);
                        }
                    }
                });
        return;
    }

    /**
     * 更新账号
     *
     * @param update
     */
    private void updateAccount(String update) {
        // Submits wxAccount's current fields, so callers must set isswitch, the names and userid
        // on it first. Success redraws from wxAccount through initView.
        LinksDao.getInstance().subAccountBind(wxAccount, wxAccount.getNikename(), wxAccount.getRemarkname(),
                wxAccount.getProdid(), wxAccount.getIsswitch(), wxAccount.getId(), wxAccount.getAvatar(), new CommonInterface() {
                    @Override
                    public void Success(String result) {
                        if (tipDialog != null)
                            tipDialog.dismiss();
                        initView();
                        // Only the status-check label shows the success tip and writes sync 1 for
                        // this account id; the unlink and undo labels just redraw.
                        if (update.equals("检测状态")) {
                            TIpUtil.tipSuccessMin(4000, "获取到微信状态.\n开启同步后将会自动转发。", getContext());
                            LinksDao.getInstance().updateSyncById(wxAccount.getId(), 1);
                        }
                    }

                    @Override
                    public void Failure(String result) {
                        // Failure only dismisses the loading dialog and toasts the result;
                        // initView isn't called, so the buttons keep their previous state.
                        if (tipDialog != null)
                            tipDialog.dismiss();
                        GoLog.makeToast(result);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each pause sends action 1 with empty data to Aider2Fragment through MListener.
        MListener.getInstance().sendBroadcast(Aider2Fragment.class, 1, "");
    }

    private void editNikeName() {
        final QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(getContext());
        builder.setTitle("别名")
                .setPlaceholder("设置别名(例如: 1号微信)")
                .setDefaultText(wxAccount.getNikename())
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        CharSequence text = builder.getEditText().getText();
                        // Compares the untrimmed input with the current nickname: an equal value
                        // just closes, and empty input keeps the dialog open with a prompt.
                        // Example: if the current name is "A", input "A " differs, so "A" is
                        // saved.
                        if (!text.toString().equals(wxAccount.getNikename())) {
                            if (text.length() > 0) {
                                // The database, the list detail and wxAccount all get the trimmed
                                // text, so the three stay in step.
                                LinksDao.getInstance().updateNikeNameById(text.toString().trim(), wxAccount.getId());
                                nameItem.setDetailText(text.toString().trim());
                                wxAccount.setNikename(text.toString().trim());
                                dialog.dismiss();
                            } else {
                                GoLog.makeToast("请输入一个别名");
                            }
                        } else {
                            dialog.dismiss();
                        }
                    }
                })
                .create(mCurrentDialogStyle).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the registration made in onCreateView.
        MListener.getInstance().unRegisterListener(this);
    }

    @Override
    public void callback(Class clazz, int action, String data) {
        // Handles only broadcasts addressed to this class with action 1. It then dismisses any
        // loading dialog, stops the float ball, hides its info view and leaves the screen.
        if (getClass().equals(clazz)) {
            if (action == 1) {
                GoLog.s(TAG, "SYNC FLAG:" + action);
                if (tipDialog != null)
                    tipDialog.dismiss();
                FBallUtil.stopFloatBall(0);
                FBallUtil.hideD2DInFo();
                popBackStack();
            }
        }
    }
}
