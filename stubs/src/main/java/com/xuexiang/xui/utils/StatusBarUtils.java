// Stand-in for XUI (com.github.xuexiangjys:XUI, not served here): status bar colour and icon style.
// initStatusBarStyle(activity, isDark, color) paints the bar with color and uses light icons when isDark,
// dark icons otherwise; setStatusBarLightMode(activity) switches to dark icons (for a light bar).
package com.xuexiang.xui.utils;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class StatusBarUtils {
    private StatusBarUtils() {
    }

    public static void initStatusBarStyle(Activity activity, boolean isDark, int colorOn5x) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(colorOn5x);
        setLightIcons(window, isDark);
    }

    public static boolean setStatusBarLightMode(Activity activity) {
        if (activity == null) {
            return false;
        }
        setLightIcons(activity.getWindow(), false);
        return true;
    }

    private static void setLightIcons(Window window, boolean light) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
