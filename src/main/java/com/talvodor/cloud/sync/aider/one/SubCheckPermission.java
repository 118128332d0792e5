/*
 * Builds the permission section of a group list: one row for accessibility, one for the overlay
 * permission and, when a stored notice parses, a third row that opens a web page.
 * initSubCheckPermission stores the context, list and button and parses the notice. It then runs
 * checkAccessibility, which creates the two switch rows and may show toasts or dialogs, and only
 * then initGroupListView, which adds those rows. The host must set the callback through
 * onClickStartFragment before the notice row or the overlay switch is tapped, since both open
 * fragments through it. State is shared through SHARED preferences, static Common fields and the
 * static isTipClose.
 */
package com.talvodor.cloud.sync.aider.one;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.aider.c.DbTask;
import com.talvodor.cloud.sync.callback.CallFragmentInterface;
import com.talvodor.cloud.sync.db.LinksDao;
import com.talvodor.cloud.sync.db.ProductDao;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.entity.Account;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.CommonUtil;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.PermissionUtil;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.util.permission.rom.RomUtils;
import com.talvodor.cloud.sync.wsync.tools.WebViewFixFragment;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

/**
 * 辅助功能-悬浮窗 权限提醒
 */
public class SubCheckPermission {

    private String TAG = getClass().getSimpleName();
    private Button btnReStart;
    private QMUIGroupListView mGroupListView;
    private QMUICommonListItemView floatballSwitch, accessitiltySwitch, itemMessage;
    private Context mContext;
    /**
     * The stored notice split on "@@@": index 0 is the row text and index 1 the URL the row opens;
     * it is used only when there are exactly two parts.
     */
    private String[] arrTip;
    /**
     * Static, so it holds across instances: while a notice dialog is open, no rebuild can stack
     * another. Closing the dialog, by its action or by Back, resets it.
     */
    private static boolean isTipClose = true;
    private QMUIDialog.MessageDialogBuilder tipDialog;
    /**
     * Each call recreates every row and can show prompts again, so it also serves as a refresh;
     * the builder argument is replaced by a new one whenever the notice dialog is shown.
     */
    public void initSubCheckPermission(Context context, QMUIGroupListView gro, Button btnReStart, QMUIDialog.MessageDialogBuilder dialogBuilder) {
        this.mContext = context;
        this.mGroupListView = gro;
        this.btnReStart = btnReStart;
        this.tipDialog = dialogBuilder;

        String msg = SHARED.GET_TIP_AIDER_TOP_MESSAGE();
        if(msg!=null && !TextUtils.isEmpty(msg)){
           // For "text@@@url" this gives two parts and a row is built; a message without the
           // separator, or with it twice, gives one or three parts and no row.
           arrTip = msg.split("@@@");
            if(arrTip.length==2) {
                itemMessage = gro.createItemView(CommonUtil.getFormatItemColor(arrTip[0], R.color.app_color_theme_10, 13));
                itemMessage.setId(7);
                Drawable drawable = context.getResources().getDrawable(R.drawable.ic_volume_up_black_24dp_red);
                itemMessage.setImageDrawable(drawable);
                itemMessage.setAccessoryType(1);

                // Once the row has been clicked more times than the configured limit, the stored
                // message and count are cleared; with a limit of 3, the reset happens at count 4.
                // The row is still built on this call, because arrTip and itemMessage are already
                // set.
                if (SHARED.GET_TIP_AIDER_TOP_CLICK_COUNT() > SHARED.GET_APPCONFIG().getTipAiderTopClickCount()) {
                    SHARED.PUT_TIP_AIDER_TOP_MESSAGE("");
                    SHARED.PUT_TIP_AIDER_TOP_CLICK_COUNT(0);
                }
            }
        }
        // checkAccessibility must run first, because it creates accessitiltySwitch and
        // floatballSwitch, which initGroupListView then adds to the section.
        checkAccessibility();
        initGroupListView();
    }

    private CallFragmentInterface callback;

    public void onClickStartFragment(CallFragmentInterface x) {
        callback = x;
    }
    /**
     * 初始化权限列表
     */
    private void initGroupListView() {
        // Clearing first keeps repeated calls from stacking duplicate sections.
        mGroupListView.removeAllViews();
        View.OnClickListener floatPermissionListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开提示链接
                if(v instanceof QMUICommonListItemView){
                    // Each click raises the count that initSubCheckPermission compares with the
                    // configured limit.
                    SHARED.PUT_TIP_AIDER_TOP_CLICK_COUNT(SHARED.GET_TIP_AIDER_TOP_CLICK_COUNT()+1);
                    Common.WEBVIEWURL=arrTip[1];
                    WebViewFixFragment fragment = new WebViewFixFragment();
                    callback.openFragment(fragment);
                }
            }
        };
        // This is the same condition under which itemMessage is created, so the third row is added
        // only once it exists.
        if(arrTip!=null && arrTip.length==2) {
            QMUIGroupListView.newSection(mContext)
                    .addItemView(accessitiltySwitch, null)
                    .addItemView(floatballSwitch, null)
                    .addItemView(itemMessage, floatPermissionListener)
                    .addTo(mGroupListView);
        }else{
            QMUIGroupListView.newSection(mContext)
                    .addItemView(accessitiltySwitch, null)
                    .addItemView(floatballSwitch, null)
                    .addTo(mGroupListView);
        }

        // The button shows the number of pending task ids from DbTask, and is hidden when the list
        // is null or empty.
        if (DbTask.TAKE_LIST_TASKID() != null && DbTask.TAKE_LIST_TASKID().size() > 0) {
            //显示手动开始
            btnReStart.setVisibility(View.VISIBLE);
            btnReStart.setText("\u624b\u52a8\u5f00\u59cb(" + DbTask.TAKE_LIST_TASKID().size() + "\u6761)");
        } else {
            //隐藏
            btnReStart.setVisibility(View.GONE);
            btnReStart.setText("\u6ca1\u6709\u65b0\u540c\u6b65");
        }
    }

    /**
     * 监听权限
     */
    public void checkAccessibility() {
        //        开关：辅助功能、悬浮窗
        int accessibilityTag = 0;
        // accessibilityTag ends as 1 only when accessibility is on here and the overlay check
        // below also passes; it gates the main-account checks at the end.
        if (!Common.isAccessibility) {
            ///关闭状态、待开启
            accessitiltySwitch = mGroupListView.createItemView(CommonUtil.getFormatItemColor("\u8f85\u52a9\u529f\u80fd(\u540c\u6b65\u5931\u6548)",R.color.app_color_theme_1,14));
            accessitiltySwitch.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_SWITCH);
            accessitiltySwitch.getSwitch().setText("\u5173");
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_close_black_24dp_red);
            accessitiltySwitch.setImageDrawable(drawable);
            accessitiltySwitch.getSwitch().setChecked(false);
            accessitiltySwitch.setOrientation(QMUICommonListItemView.VERTICAL);
            accessitiltySwitch.setDetailText("\u9891\u7e41\u5931\u6548\u95ea\u9000,\u8bf7\u5148\u8bbe\u7f6e\u540e\u53f0\u5e94\u7528\u6743\u9650");
            if (SHARED.GET_IS_WRITESTORAGE() == 1) {
                // A step count of 1 means accessibility was seen enabled before, so losing it
                // shows the step dialog unless the free trial is used up; any other count shows
                // only a toast. Nothing is prompted while the storage flag is not 1.
                if (SHARED.TAKE_ACCESSIBILITY_STEP_COUNT() == 1) {
                    if (!SHARED.TAKE_TRYFREE_LIMIT_COUNT()) {
                        //第一次设置 提示
                        TIpUtil.showDialogAppStep(mContext);
                    }
                    accessibilityTag = 0;
                } else {
                    accessibilityTag = 0;
                    showMessage("\u8bf7\u5f00\u542f\u8f85\u52a9\u6743\u9650\uff01");
                }
            } else {
                accessibilityTag = 0;
            }

        } else {
            //开启状态
            accessitiltySwitch = mGroupListView.createItemView(CommonUtil.getFormatItemColor("\u8f85\u52a9\u529f\u80fd", R.color.app_color_theme_7, 14));
            accessitiltySwitch.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_SWITCH);
            accessitiltySwitch.getSwitch().setText("\u5f00");
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_check_black_24dp_blue);
            accessitiltySwitch.setImageDrawable(drawable);
            accessitiltySwitch.getSwitch().setChecked(true);
            // This is the only place the tag becomes 1. The step count written next is what sends
            // a later loss of accessibility down the step-dialog path above.
            accessibilityTag = 1;
            //辅助权限时，且未设置后台弹出界面权限时
            SHARED.PUT_ACCESSIBILITY_STEP_COUNT(1);
            // The background pop-up dialog appears only while that setting still holds -1, the
            // storage flag is 1 and the trial is not exhausted.
            if (SHARED.GET_IS_WRITESTORAGE() == 1 && SHARED.TAKE_BACKSTAGE_POPUP_UI()==-1 && !SHARED.TAKE_TRYFREE_LIMIT_COUNT()) {
                TIpUtil.showDialogBackPopUpUi(mContext);
            }
        }

        if (!PermissionUtil.getInstance().checkPermission(mContext)) {
            //关闭状态、待开启
            floatballSwitch = mGroupListView.createItemView(CommonUtil.getFormatItemColor("\u60ac\u6d6e\u7a97(\u8bf7\u5f00\u542f)",R.color.app_color_theme_1,14));
            floatballSwitch.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_SWITCH);
            floatballSwitch.getSwitch().setText("\u5173");
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_close_black_24dp_red);
            floatballSwitch.setImageDrawable(drawable);
            floatballSwitch.getSwitch().setChecked(false);
            floatballSwitch.setOrientation(QMUICommonListItemView.VERTICAL);
            floatballSwitch.setDetailText("\u90e8\u5206\u673a\u578b\u8bf7\u5230\u624b\u673a\u7ba1\u5bb6(\u5b89\u5168)\u4e2d\u5f00\u542f");
            // This toast needs accessibility on, while the earlier one needs it off, so one call
            // shows at most one of the two.
            if (Common.isAccessibility && SHARED.GET_IS_WRITESTORAGE() == 1) {
                showMessage("\u8bf7\u5f00\u542f\u5e94\u7528\u60ac\u6d6e\u7a97\u6743\u9650\uff01");
            }
            // A missing overlay permission overrides the 1 set above, so the final block needs
            // both permissions.
            accessibilityTag = 0;
        } else {
            //开启状态
            floatballSwitch = mGroupListView.createItemView(CommonUtil.getFormatItemColor("\u60ac\u6d6e\u7a97", R.color.app_color_theme_7, 14));
            floatballSwitch.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_SWITCH);
            floatballSwitch.getSwitch().setText("\u5f00");
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_check_black_24dp_blue);
            floatballSwitch.setImageDrawable(drawable);
            floatballSwitch.getSwitch().setChecked(true);
        }
        // Each switch listener detaches itself while forcing the switch back to unchecked, so that
        // setChecked does not call it again. A tap therefore never leaves a switch on; the real
        // state only shows after the rows are rebuilt.
        accessitiltySwitch.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //开启辅助
                buttonView.setOnCheckedChangeListener(null);
                accessitiltySwitch.getSwitch().setChecked(false);
                buttonView.setOnCheckedChangeListener(this);
                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                mContext.startActivity(intent);
            }
        });
        floatballSwitch.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //开启悬浮
                buttonView.setOnCheckedChangeListener(null);
                floatballSwitch.getSwitch().setChecked(false);
                buttonView.setOnCheckedChangeListener(this);
                // Unless the storage flag is 1, only a toast is shown and no request is made.
                if (SHARED.GET_IS_WRITESTORAGE() != 1) {
                    TIpUtil.tipFailMin(3000,"\u8bf7\u5230\u5e94\u7528\u7ba1\u7406\u4e2d\u5f00\u542f\u5fae\u540c\u6b65APP\u5b58\u50a8\u6743\u9650!",mContext);
                    return;
                }
                // TAKE_APP_STATUS_COUNT is the launch count raised in SubMessageView.isFirstStart.
                // While it is below 5, the explanation screen opens; after that the request is
                // made directly.
                if(SHARED.TAKE_APP_STATUS_COUNT()<5) {
                    SetXuanFuChuangFragment fragment = new SetXuanFuChuangFragment();
                    callback.openFragment(fragment);
                }else{
                    applyPermission(mContext);
                }
            }
        });


        //辅助功能和悬浮窗权限均已开启时
        if (accessibilityTag==1) {
            // Reached only when both permissions were found on in this call; pending tasks are
            // then triggered whatever the account checks found.
            Account mainAccount = SHARED.GET_MAIN_ACCOUNT();
            if(mainAccount!=null) {
                // Only a valid main account continues, and a notice is built only when
                // getVipLevel(1) is at least 1.
                if(mainAccount.getIsvaild()==1) {
                    //当前没有Vip时，不提示
                    if(LinksDao.getInstance().getVipLevel(1)>=1) {
                        String tipTitle = "\u5173\u8054\u4e3b\u53f7";
                        String tip = "";
                        // Randcode picks the notice: a negative value gives the re-link message.
                        // 200 gives a message only when local account 1 is valid, switched on and
                        // has sync 0. Any other non-negative value leaves tip empty, so no dialog
                        // shows.
                        if (mainAccount.getRandcode() >= 0) {
                            if (mainAccount.getRandcode() == 200) {
                                //判断是否【朋友圈同步】开关
                                Account account1 = ProductDao.getLocalAccount(1);
                                if (account1 != null && account1.getIsvaild() == 1 && account1.getIsswitch() == 1 && account1.getSync() == 0) {
                                    //表示关闭
                                    tip = "\u670b\u53cb\u5708\u540c\u6b65\u5173\u95ed\u4e2d,\u8bf7\u81f3\u529f\u80fd\u4e2d\u5f00\u542f!";
                                    tipTitle = "\u5f00\u542f";
                                }
                            }
                        } else {
                            tip = "\u4e3b\u53f7\u5173\u8054\u5931\u6548,\u540c\u6b65\u5df2\u505c\u6b62,\u8bf7\u5728\u4e3b\u53f7\u5fae\u540c\u6b65APP->'\u5173\u8054'\u4e2d\u91cd\u65b0\u7ed1\u5b9a\u4e3b\u53f7\u3002\n\n\u5982\u5df2\u5728\u4e3b\u53f7APP\u4e0a\u5173\u8054,\u8bf7\u5ffd\u7565";
                        }
                        if (!TextUtils.isEmpty(tip) && isTipClose) {
                            isTipClose = false;
                            tipDialog = new QMUIDialog.MessageDialogBuilder(mContext);
                            // Any close of the dialog (its action or Back) resets isTipClose.
                            tipDialog.setCanceledOnTouchOutside(false);
                            tipDialog.setTitle(tipTitle);
                            tipDialog.setMessage(tip);
                            QMUIDialog noticeDialog = tipDialog.addAction(0, "\u77e5\u9053\u4e86", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    isTipClose = true;
                                    dialog.dismiss();
                                }
                            }).create(Common.mCurrentDialogStyle);
                            noticeDialog.setOnDismissListener(d -> isTipClose = true);
                            noticeDialog.show();
                        }
                    }
                }
            }else{
                // A missing main account only raises a toast; pending tasks are still triggered
                // after it.
                TIpUtil.tipFailMin(3000,"\u8bf7\u5148\u5728\u4e3b\u53f7\u5fae\u540c\u6b65APP\u7ed1\u5b9a\u53d1\u5708\u4e3b\u53f7",mContext);
            }
            //如有待同步任务，触发
            DbTask.isWaitingTask(mContext);
        }
    }
    /**
     * Same dispatch as the fragment's applyPermission: below API 23 the first matching ROM wins,
     * and an unmatched ROM gets no request.
     */
    private void applyPermission(Context context) {
        //6.0以下按ROM申请，其他走通用申请
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (RomUtils.checkIsMiuiRom()) {
                PermissionUtil.getInstance().miuiROMPermissionApply(context);
            } else if (RomUtils.checkIsMeizuRom()) {
                PermissionUtil.getInstance().meizuROMPermissionApply(context);
            } else if (RomUtils.checkIsHuaweiRom()) {
                PermissionUtil.getInstance().huaweiROMPermissionApply(context);
            } else if (RomUtils.checkIs360Rom()) {
                PermissionUtil.getInstance().ROM360PermissionApply(context);
            } else if (RomUtils.checkIsOppoRom()) {
                PermissionUtil.getInstance().oppoROMPermissionApply(context);
            }
        } else {
            //其他
            PermissionUtil.getInstance().commonROMPermissionApply(context);
        }
    }
    /**
     * Every toast in this class goes through GoLog.makeToast, which takes no context.
     */
    private void showMessage(String msg) {
        GoLog.makeToast(msg);
    }
}
