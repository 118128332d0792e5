// Stand-in for XUI (com.github.xuexiangjys:XUI, not served here): the three buttons of a MaterialDialog.
package com.xuexiang.xui.widget.dialog.materialdialog;

import android.content.DialogInterface;

public enum DialogAction {
    POSITIVE(DialogInterface.BUTTON_POSITIVE),
    NEUTRAL(DialogInterface.BUTTON_NEUTRAL),
    NEGATIVE(DialogInterface.BUTTON_NEGATIVE);

    private final int which;

    DialogAction(int which) {
        this.which = which;
    }

    /** The DialogInterface.BUTTON_* value of the button. */
    public int getWhich() {
        return which;
    }
}
