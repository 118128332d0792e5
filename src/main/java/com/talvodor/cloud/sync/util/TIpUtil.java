/*
 * Shows QMUI dialogs and self-dismissing tip popups, makes views blink, and handles leaving or
 * restarting the app. Two-button prompts all go through normalDialog, which reports the tapped
 * button to a SuccessInterface as "1" for confirm and "" otherwise, and wrappers such as
 * openVipUserView and the permission guides act only on "1". normalDialog and singleDialog share
 * Common.qmuiDialog, so only one of them is on screen at a time. Tip popups are dismissed by a
 * Handler created on the calling thread, so they must be shown from a thread with a Looper,
 * normally the main thread.
 */
package com.talvodor.cloud.sync.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Process;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.talvodor.cloud.sync.MainApplication;
import com.talvodor.cloud.sync.activity.LauncherActivity;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.callback.SuccessInterface;
import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.listener.MListener;
import com.talvodor.cloud.sync.vip.PayFragment;
import com.talvodor.cloud.sync.wsync.dyna.DynaFragment;
import com.talvodor.cloud.sync.wsync.tools.WebViewFixFragment;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

public class TIpUtil {

    /**
     * 立即开通会员弹窗
     *
     * @param msg
     * @param fragments
     */
    public static void openVipUserView(String msg, BaseFragment fragments) {

        // Uses an empty title and does not cancel on an outside touch. A cancel, or another dialog
        // already showing, yields "" and nothing happens.
        TIpUtil.normalDialog("", msg, false, "放弃", "开通", fragments.getContext(), result -> {
            if (result.equals("1")) {
                TIpUtil.toPayViewPage(fragments);
            }
        });
    }

    /**
     * 开通会员
     *
     * @param fragments
     */
    public static void toPayViewPage(BaseFragment fragments) {
        // An Android web VIP URL from the app config is used when it contains "http". It goes
        // through ApiCommon.getVueParas with no extra parameters and is stored in the shared
        // Common.WEBVIEWURL before the web fragment opens. A null or other value falls back to the
        // native PayFragment.
        String toUrl = SHARED.APPCONFIG().getVueVipByAndroid();
        if (toUrl != null && toUrl.contains("http")) {
            Common.WEBVIEWURL = ApiCommon.getVueParas(toUrl, (String[][]) null);
            fragments.openFragment(new WebViewFixFragment());
        } else {
            fragments.openFragment(new PayFragment());
        }
    }

    /**
     * 小贴士
     *
     * @param title
     * @param message
     * @param buttonName
     * @param mActivity
     */
    public static void tipsGuide(String title, String message, String buttonName, Context mActivity) {

        // Has a single negative-style button that only dismisses, and touching outside does not
        // close it.
        new QMUIDialog.MessageDialogBuilder(mActivity)
                .setCanceledOnTouchOutside(false)
                .setTitle(title)
                .setMessage(message)
                .addAction(0, buttonName, QMUIDialogAction.ACTION_PROP_NEGATIVE,
                        (dialog, index) -> {
                            dialog.dismiss();
                        })
                .create(Common.mCurrentDialogStyle).show();
    }

    /**
     * 成功提示
     *
     * @param tipMsg
     * @param mActivity
     */
    public static void tipSuccess(String tipMsg, Context mActivity) {

        try {
            // A null context returns without showing anything. Any exception while building or
            // showing the popup is printed rather than thrown.
            if (mActivity == null) {
                return;
            }
            QMUITipDialog tipDialog = new QMUITipDialog.Builder(mActivity)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                    .setTipWord(tipMsg)
                    .create();
            tipDialog.show();

            // The Handler binds to the calling thread's Looper and dismisses the popup 1500 ms
            // after it is shown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipDialog.dismiss();
                }
            }, 1500);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 失败提示
     *
     * @param tipMsg
     * @param mActivity
     */
    public static void tipFail(String tipMsg, Context mActivity) {

        final QMUITipDialog tipDialog = new QMUITipDialog.Builder(mActivity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                .setTipWord(tipMsg)
                .create();
        tipDialog.show();
        // Also logs the message through GoLog under the tag "TipFail" before the dismissal is
        // scheduled.
        GoLog.s("TipFail", tipMsg);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tipDialog.dismiss();
            }
        }, 1500);
    }

    /**
     * 加载中提示
     *
     * @param tipMsg
     * @param mActivity
     */
    public static void tipLoading(String tipMsg, Context mActivity) {

        final QMUITipDialog tipDialog = new QMUITipDialog.Builder(mActivity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(tipMsg)
                .create();
        tipDialog.show();
        // The popup has a fixed 2000 ms lifetime, whether or not the work being waited on has
        // finished.
        new Handler().postDelayed(tipDialog::dismiss, 2000);
    }

    /**
     * 成功提示
     *
     * @param min
     * @param tipMsg
     * @param mActivity
     */
    public static void tipSuccessMin(int delayMillis, String tipMsg, Context mActivity) {

        final QMUITipDialog tipDialog = new QMUITipDialog.Builder(mActivity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                .setTipWord(tipMsg)
                .create();
        tipDialog.show();
        // The caller sets the lifetime. For example, delayMillis 800 dismisses the popup 0.8 s
        // after it is shown.
        new Handler().postDelayed(tipDialog::dismiss, delayMillis);
    }

    /**
     * 加载中提示
     *
     * @param min
     * @param tipMsg
     * @param mActivity
     */
    public static void tipLoadingMin(int delayMillis, String tipMsg, Context mActivity) {

        final QMUITipDialog tipDialog = new QMUITipDialog.Builder(mActivity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(tipMsg)
                .create();
        tipDialog.show();
        new Handler().postDelayed(tipDialog::dismiss, delayMillis);
    }

    /**
     * 失败提示
     *
     * @param min
     * @param tipMsg
     * @param mActivity
     */
    public static void tipFailMin(int delayMillis, String tipMsg, Context mActivity) {
        final QMUITipDialog tipDialog = new QMUITipDialog.Builder(mActivity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                .setTipWord(tipMsg)
                .create();
        tipDialog.show();
        // Logs the same way as tipFail, but with a lifetime chosen by the caller.
        GoLog.s("TipFail", tipMsg);
        new Handler().postDelayed(tipDialog::dismiss, delayMillis);
    }

    /**
     * 启动闪烁
     *
     * @param v
     * @param second
     */
    public static void startFlick(View v, int second) {
        if (null == v) {
            return;
        }
        // Fades alpha from 1 to 0 over `second` milliseconds, because setDuration takes
        // milliseconds, then fades back in, repeating forever. For example, second 500 gives one
        // fade-out and fade-in every 1000 ms. It runs until stopFlick or another clearAnimation
        // call on the view.
        Animation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(second);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        v.startAnimation(alphaAnimation);
    }

    /**
     * 停止闪烁
     *
     * @param v
     */
    public static void stopFlick(View v) {
        if (null == v) {
            return;
        }
        // Cancels the running blink started by startFlick.
        v.clearAnimation();
    }

    /**
     * 普通提示    确定、取消
     *
     * @param title           标题（非必填）
     * @param titleTip        提示语
     * @param isOver          是否可以点击其他区域取消
     * @param mActivity
     * @param successInterface
     */
    public static void normalDialog(String title,
                                    CharSequence titleTip, boolean isOver,
                                    String cancelName, String surenName,
                                    Context mActivity,
                                    final SuccessInterface successInterface) {

        // On the first call no shared dialog exists yet, so a bare placeholder is created only so
        // that isShowing can be asked. The placeholder itself is never shown.
        if(Common.qmuiDialog == null) Common.qmuiDialog =  new QMUIDialog(mActivity);

        if (Common.qmuiDialog.isShowing()) {
            // While another shared dialog is on screen, the new prompt is not shown and the
            // callback gets "" at once, the same as a cancel.
            successInterface.ok("");
        } else {
            // Replaces the shared reference, so later calls check this dialog.
            // setCancelable(false) stops the back key from closing it, and isOver alone decides
            // whether an outside touch does.
            Common.qmuiDialog = new QMUIDialog.MessageDialogBuilder(mActivity)
                    .setTitle(title)
                    .setMessage(titleTip)
                    .setCanceledOnTouchOutside(isOver)
                    .setCancelable(false)
                    .addAction(0, cancelName, QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            // Each button dismisses first and then reports: "" for the cancel
                            // button and "1" for the confirm button.
                            dialog.dismiss();
                            successInterface.ok("");
                        }
                    })
                    .addAction(surenName, new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                            successInterface.ok("1");
                        }
                    })
                    .create(Common.mCurrentDialogStyle);

            Common.qmuiDialog.show();
        }

    }

    /**
     * 普通提示    单个
     *
     * @param title
     * @param message
     * @param mActivity
     */
    public static void singleDialog(String title, String message, String sureButton, Context mActivity) {

        // A request that arrives while the shared dialog is showing is dropped silently.
        // Common.qmuiDialog must already exist, for example from an earlier normalDialog call,
        // because it is read here without a null check.
        if (Common.qmuiDialog.isShowing()) {

        } else {
            Common.qmuiDialog = new QMUIDialog.MessageDialogBuilder(mActivity)
                    .setCanceledOnTouchOutside(false)
                    .setTitle(title)
                    .setMessage(message)
                    .addAction(0, sureButton, QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                        }
                    })
                    .create(Common.mCurrentDialogStyle);

            Common.qmuiDialog.show();
        }


    }

    /**
     * 辅助功能开启过又失效时: 引导设置后台运行权限
     */
    public static void showDialogAppStep(Context context) {
        // Confirm opens the app's permission page through PermissionUtil, and cancel does nothing.
        normalDialog("辅助功能已失效", "请先在手机设置中允许微同步后台运行(自启动、省电策略设为无限制), 再重新开启辅助功能", false,
                "取消", "去设置", context, result -> {
                    if (result.equals("1")) {
                        PermissionUtil.getInstance().toAppPermissionPage(context);
                    }
                });
    }

    /**
     * 引导开启"后台弹出界面"权限; 去设置后不再提示
     */
    public static void showDialogBackPopUpUi(Context context) {
        normalDialog("后台弹出界面", "同步时需要从后台打开微信, 请在权限管理中开启\"后台弹出界面\"权限", false,
                "取消", "去设置", context, result -> {
                    if (result.equals("1")) {
                        // The flag is stored as soon as the user taps confirm, before the settings
                        // page opens, whether or not the permission is then granted.
                        SHARED.PUT_BACKSTAGE_POPUP_UI(1);
                        PermissionUtil.getInstance().toAppPermissionPage(context);
                    }
                });
    }

    /**
     * 退出程序
     *
     * @param activity
     */
    public static void exitApp(Context activity) {
        // Cleanup runs only when a saved user model exists. Without one, the process still exits
        // below.
        if (null != SHARED.GET_MODEL_USER()) {

            // The mobile number is read before the clearing steps and passed to
            // InItDAO.clearCacheIsNUll afterwards.
            String mobile = SHARED.GET_MODEL_USER().getMobile();

            SharedUtil.clear();
            DataCleanManager.cleanSharedPreference(MainApplication.getContext());


            InItDAO.clearCacheIsNUll(mobile);

            //调用应用退出流程
            ActivityManageUtils.getInstance().appExit(activity);

            // Sends code 3 to DynaFragment through MListener before every activity is finished.
            MListener.getInstance().sendBroadcast(DynaFragment.class, 3, "");

            ActivityManageUtils.getInstance().finishAllActivity();
        }

        // Ends the process in every case, after any cleanup above.
        System.exit(0);

    }

    /**
     * 挂起App
     */
    public static void brackApp(Context activity) {
        // Sends the same code-3 broadcast and finishes all activities, as exitApp does. It keeps
        // the process and stored data, then opens LauncherActivity.
        MListener.getInstance().sendBroadcast(DynaFragment.class, 3, "");
        ActivityManageUtils.getInstance().finishAllActivity();
        Intent home = new Intent(activity, LauncherActivity.class);
        // NEW_TASK is required when the given context is not an Activity, such as the application
        // context.
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(home);

    }

    /**
     * 重启
     *
     * @param context
     */
    public static void reStartApp(Context context) {
        // The LauncherActivity launch is requested first and the current process is killed
        // straight afterwards, so the start request must come before the kill.
        Intent intent = new Intent(context, LauncherActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//它的设置过程是这样的：我们把一个Activity看成一组Activity列表中的一员，换句话说，我们可以把若干个Activity放在一个栈里面，也就是一个任务中。new一个Activity的过程本质上是将其推向一个栈，有一个参数就是控制新Activity所在的栈。这个参数就是FLAG_ACTIVITY_NEW_TASK。
        context.startActivity(intent);
        //结束进程
        Process.killProcess(Process.myPid());
    }

}
