// Stand-in for XUtil (com.github.xuexiangjys.XUtil, not served here): the screen's full height in pixels, from
// the WindowManager's real display metrics.
package com.xuexiang.xutil.display;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.xuexiang.xutil.XUtil;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getScreenHeight() {
        Context context = XUtil.getContext();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return context.getResources().getDisplayMetrics().heightPixels;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }
}
