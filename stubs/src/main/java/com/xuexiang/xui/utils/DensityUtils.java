// Stand-in for XUI (com.github.xuexiangjys:XUI, not served here): dp to pixels, rounded, with the given
// context's display metrics (XUI's application context when none is given).
package com.xuexiang.xui.utils;

import android.content.Context;

import com.xuexiang.xui.XUI;

public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dp2px(float dpValue) {
        return dp2px(XUI.getContext(), dpValue);
    }

    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
