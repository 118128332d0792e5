// Stand-in for XUI's toast helper (com.github.xuexiangjys:XUI, not served here; the app calls it as
// com.xuexiang.xui.utils.XToastUtils). Each call shows an android Toast with the message on the main thread
// (posted when called elsewhere); error/info/success differ only in the log level. A duration in ms longer
// than 2 s gives a long toast.
package com.xuexiang.xui.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.xuexiang.xui.XUI;

public final class XToastUtils {
    private static final String TAG = "XToast";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private XToastUtils() {
    }

    public static void toast(String message) {
        Log.i(TAG, "toast: " + message);
        show(message, Toast.LENGTH_SHORT);
    }

    public static void info(String message) {
        Log.i(TAG, "info: " + message);
        show(message, Toast.LENGTH_SHORT);
    }

    public static void success(String message) {
        Log.i(TAG, "success: " + message);
        show(message, Toast.LENGTH_SHORT);
    }

    public static void error(String message) {
        Log.w(TAG, "error: " + message);
        show(message, Toast.LENGTH_SHORT);
    }

    public static void error(String message, int durationMillis) {
        Log.w(TAG, "error: " + message);
        show(message, durationMillis > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    private static void show(final String message, final int length) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Runnable show = () -> Toast.makeText(XUI.getContext(), message, length).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }
}
