// Stand-in for XUI (com.github.xuexiangjys:XUI, not served here): the app's onKeyDown passes a key on only when
// onDisableBackKeyDown(keyCode) is true, so it is false for Back (Back is switched off) and true for any
// other key.
package com.xuexiang.xui.utils;

import android.view.KeyEvent;

public final class KeyboardUtils {
    private KeyboardUtils() {
    }

    public static boolean onDisableBackKeyDown(int keyCode) {
        return keyCode != KeyEvent.KEYCODE_BACK;
    }
}
