// Stand-in for XUtil (com.github.xuexiangjys.XUtil, not served here): dp to pixels, rounded, with the given
// context's display metrics (the application's when none is given).
package com.xuexiang.xutil.display;

import android.content.Context;

import com.xuexiang.xutil.XUtil;

public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dip2px(float dpValue) {
        return dip2px(XUtil.getContext(), dpValue);
    }

    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
