/*
 * Decides whether an image load may still go ahead for a context. It returns false only when the
 * context is an Activity, or a ContextWrapper whose base context is an Activity, that is finishing
 * or destroyed. Every other context returns true.
 */
package com.talvodor.cloud.sync.wsync.tools;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * 加载图片前判断Activity生命周期
 */

public class ImageLoaderUtils {

    public static boolean assertValidRequest(Context context) {
        if (context instanceof Activity) {
            return !isDestroy((Activity) context);
        } else if (context instanceof ContextWrapper) {
            ContextWrapper cw = (ContextWrapper) context;
            // Only one level of wrapping is unwrapped; a context wrapped twice falls through to
            // true.
            if (cw.getBaseContext() instanceof Activity) {
                return !isDestroy((Activity) cw.getBaseContext());
            }
        }
        return true;
    }

    private static boolean isDestroy(Activity mActivity) {
        if (mActivity == null) {
            return true;
        } else if (mActivity.isFinishing() || mActivity.isDestroyed()) {
            return true;
        } else {
            return false;
        }
    }
}
