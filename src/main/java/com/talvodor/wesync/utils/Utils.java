package com.talvodor.wesync.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.talvodor.page.core.webview.AgentWebActivity;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xutil.XUtil;

/**
 * 隐私政策 / 用户协议 对话框 与 网页打开
 */
public final class Utils {

    /**
     * 用户协议
     */
    public static final String USER_PROTOCOL_URL = "http://www.app-host.example/pub/protocol_p1.html";
    /**
     * 隐私政策
     */
    public static final String PRIVACY_PROTOCOL_URL = "http://www.app-host.example/pub/protocol_p2.html";

    private Utils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 显示隐私政策的提示。
     * "同意" hands the dialog to submitListener, which dismisses it and stores the agreement; "不同意"
     * asks once more, and leaving then exits the app. The dialog can't be cancelled, so the main
     * screen is reached only through "同意".
     *
     * @param activity       页面
     * @param submitListener 同意的监听
     */
    public static MaterialDialog showPrivacyDialog(Activity activity, MaterialDialog.SingleButtonCallback submitListener) {
        return new MaterialDialog.Builder(activity)
                .title("温馨提示")
                .content(getPrivacyContent())
                .cancelable(false)
                .autoDismiss(false)
                .positiveText("同意")
                .onPositive((dialog, which) -> {
                    if (submitListener != null) {
                        submitListener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                })
                .negativeText("不同意")
                .onNegative((dialog, which) -> {
                    dialog.dismiss();
                    showPrivacyAgain(activity, submitListener);
                })
                .neutralText("查看隐私政策")
                .onNeutral((dialog, which) -> openWebPage(activity, PRIVACY_PROTOCOL_URL))
                .show();
    }

    /**
     * 不同意时的再次确认: "查看协议" shows the privacy dialog again, "退出应用" exits.
     */
    private static void showPrivacyAgain(Activity activity, MaterialDialog.SingleButtonCallback submitListener) {
        new MaterialDialog.Builder(activity)
                .title("温馨提示")
                .content("需要同意《用户协议》和《隐私政策》后，才能继续使用微同步。")
                .cancelable(false)
                .autoDismiss(false)
                .positiveText("查看协议")
                .onPositive((dialog, which) -> {
                    dialog.dismiss();
                    showPrivacyDialog(activity, submitListener);
                })
                .negativeText("退出应用")
                .onNegative((dialog, which) -> {
                    dialog.dismiss();
                    XUtil.exitApp();
                })
                .show();
    }

    /**
     * 显示用户协议的提示。"同意" hands the dialog to submitListener; "不同意" only closes it.
     *
     * @param context        上下文
     * @param submitListener 同意的监听
     */
    public static MaterialDialog showProtocolDialog(Context context, MaterialDialog.SingleButtonCallback submitListener) {
        return new MaterialDialog.Builder(context)
                .title("用户协议和隐私政策")
                .content("登录前请阅读并同意《用户协议》和《隐私政策》。")
                .cancelable(false)
                .autoDismiss(false)
                .positiveText("同意")
                .onPositive((dialog, which) -> {
                    if (submitListener != null) {
                        submitListener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                })
                .negativeText("不同意")
                .onNegative((dialog, which) -> dialog.dismiss())
                .neutralText("查看协议")
                .onNeutral((dialog, which) -> openWebPage(context, USER_PROTOCOL_URL))
                .show();
    }

    private static String getPrivacyContent() {
        return "欢迎使用微同步！\n"
                + "我们非常重视您的个人信息和隐私保护。在使用微同步之前，请您务必仔细阅读《用户协议》和《隐私政策》，"
                + "了解我们对您的个人信息的处理规则及申请权限的目的。\n"
                + "点击\"同意\"即表示您已阅读并同意上述协议的全部内容。";
    }

    /**
     * 在应用内的网页里打开
     *
     * @param context 上下文
     * @param url     网页地址
     */
    public static void openWebPage(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, AgentWebActivity.class);
        intent.putExtra(AgentWebActivity.KEY_URL, url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 用系统浏览器打开; without a browser the page opens in the app instead.
     *
     * @param context 上下文
     * @param url     网页地址
     */
    public static void openUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openWebPage(context, url);
        }
    }
}
