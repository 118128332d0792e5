// Stand-in for XUI (com.github.xuexiangjys:XUI, not served here): where MaterialDialog places its content text.
package com.xuexiang.xui.widget.dialog.materialdialog;

import android.view.Gravity;

public enum GravityEnum {
    START(Gravity.START),
    CENTER(Gravity.CENTER_HORIZONTAL),
    END(Gravity.END);

    private final int gravity;

    GravityEnum(int gravity) {
        this.gravity = gravity;
    }

    /** The android Gravity value. */
    public int getGravityInt() {
        return gravity;
    }
}
