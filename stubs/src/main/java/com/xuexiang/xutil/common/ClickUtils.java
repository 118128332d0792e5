// Stand-in for XUtil (com.github.xuexiangjys.XUtil, not served here): "press Back twice to leave". The first
// call (or one more than intervalMillis after the last) calls onRetry; a second call within the interval calls
// onExit.
package com.xuexiang.xutil.common;

import android.os.SystemClock;

public final class ClickUtils {
    private static long sLastBackPress;

    private ClickUtils() {
    }

    public interface OnClick2ExitListener {
        void onRetry();

        void onExit();
    }

    public static void exitBy2Click(int intervalMillis, OnClick2ExitListener listener) {
        long now = SystemClock.elapsedRealtime();
        if (sLastBackPress != 0 && now - sLastBackPress <= intervalMillis) {
            sLastBackPress = 0;
            listener.onExit();
        } else {
            sLastBackPress = now;
            listener.onRetry();
        }
    }
}
