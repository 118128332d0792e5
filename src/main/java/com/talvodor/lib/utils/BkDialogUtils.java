package com.talvodor.lib.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

/**
 * 对话框工具
 * <p>
 * A dialog needs an Activity that is still showing; with any other context (or a finishing
 * Activity) nothing is shown, and a confirm listener is answered with false.
 */
public class BkDialogUtils {
    private static final Class logTag = BkDialogUtils.class;

    /**
     * 确认结果 (true: the positive button).
     */
    public interface OnConfirmListener {
        void onConfirm(boolean ok);
    }

    private static boolean canShow(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * 确认对话框: content with a positive and a negative button.
     */
    public static void showConfirmDialog(String content, String positiveText, String negativeText, Context context, OnConfirmListener listener) {
        showTwoButtons(null, content, positiveText, negativeText, context, listener);
    }

    /**
     * 选择对话框: a title, a content and two buttons.
     */
    public static void showChoiceDialog(String title, String content, String positiveText, String negativeText, Activity activity, OnConfirmListener listener) {
        showTwoButtons(title, content, positiveText, negativeText, activity, listener);
    }

    /**
     * The positive button confirms, the negative one doesn't; without an activity to show it on,
     * the answer is no.
     */
    private static void showTwoButtons(String title, String content, String positiveText, String negativeText, Context context, OnConfirmListener listener) {
        if (!canShow(context)) {
            BLog.warn(logTag, "no activity for the dialog \"" + (title != null ? title : content) + "\"");
            if (listener != null) listener.onConfirm(false);
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton(positiveText, (dialog, which) -> {
                    dialog.dismiss();
                    if (listener != null) listener.onConfirm(true);
                })
                .setNegativeButton(negativeText, (dialog, which) -> {
                    dialog.dismiss();
                    if (listener != null) listener.onConfirm(false);
                })
                .show();
    }

    /**
     * 消息对话框 with one button that closes it.
     */
    public static void showMessageDialog(String msg, String buttonText, Context context) {
        if (!canShow(context)) {
            BLog.warn(logTag, "showMessageDialog: no activity for \"" + msg + "\"");
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(buttonText, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * 弹出服务端推送的消息 (SHARED.setPopMessage), once: the message is cleared when shown.
     */
    public static void showPopDialog(String buttonText, Activity activity) {
        String msg = SHARED.getPopMessage();
        if (TextUtils.isEmpty(msg) || !canShow(activity)) {
            return;
        }
        SHARED.setPopMessage(null);
        showMessageDialog(msg, buttonText, activity);
    }
}
