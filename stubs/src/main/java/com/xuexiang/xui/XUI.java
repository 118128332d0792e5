// Stand-in for XUI (com.github.xuexiangjys:XUI, not served here): the entry point. init(app) keeps the
// application, which XUI's helpers (toasts, resources, sizes) use; getDefaultTypeface() is the font XUI
// texts use, the platform default unless initFontStyle named a font in the app's assets.
package com.xuexiang.xui;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

public final class XUI {
    private static Application sContext;
    private static Typeface sDefaultTypeface;

    private XUI() {
    }

    public static void init(Application application) {
        sContext = application;
    }

    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("XUI.init(application) has not been called");
        }
        return sContext;
    }

    /** Sets the default font from a file in the app's assets (for example "fonts/a.ttf"). */
    public static void initFontStyle(String fontPath) {
        try {
            sDefaultTypeface = Typeface.createFromAsset(getContext().getAssets(), fontPath);
        } catch (RuntimeException e) {
            Log.w("XUI", "no font " + fontPath, e);
        }
    }

    public static Typeface getDefaultTypeface() {
        return sDefaultTypeface != null ? sDefaultTypeface : Typeface.DEFAULT;
    }
}
