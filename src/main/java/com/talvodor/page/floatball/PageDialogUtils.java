package com.talvodor.page.floatball;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

import com.talvodor.lib.listener.SInterface;

/**
 * Dialogs of the floating windows, which may have no Activity under them.
 */
public final class PageDialogUtils {

    private PageDialogUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 确认对话框: the listener gets "1" for 确定 and "0" for 取消.
     *
     * @param overlay true shows the dialog over other apps (needs the overlay permission), as a
     *                floating window does; without an Activity it is shown so in any case
     */
    public static void showConfirm(String title, String msg, boolean overlay, Context context, SInterface listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("确定", (d, which) -> {
                    d.dismiss();
                    if (listener != null) listener.onResult("1");
                })
                .setNegativeButton("取消", (d, which) -> {
                    d.dismiss();
                    if (listener != null) listener.onResult("0");
                })
                .create();
        if ((overlay || !(context instanceof Activity)) && dialog.getWindow() != null) {
            dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE);
        }
        dialog.show();
    }
}
