/*
 * Connects EditUserFragment's view fields to the inflated layout and clears them again. The
 * constructor looks up each view by id and expected type, and unbind sets every field back to
 * null. Because target is cleared on the first unbind, a second call throws IllegalStateException
 * instead of silently doing nothing.
 */
package com.talvodor.cloud.sync.wsync.me;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class EditUserFragment_ViewBinding implements Unbinder {
    private EditUserFragment target;

    public EditUserFragment_ViewBinding(EditUserFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent or the view has a different type.
        // The quoted field name identifies which binding failed in the error message.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.mTvEditMobile = Utils.findRequiredViewAsType(source, R.id.mTvEditMobile, "field 'mTvEditMobile'", TextView.class);
        target.mEditPasswd = Utils.findRequiredViewAsType(source, R.id.mEditPasswd, "field 'mEditPasswd'", EditText.class);
        target.mEditRePasswd = Utils.findRequiredViewAsType(source, R.id.mEditRePasswd, "field 'mEditRePasswd'", EditText.class);

        target.mBtnOkUpdatePasswd = Utils.findRequiredViewAsType(source, R.id.mBtnOkUpdatePasswd, "field 'mBtnOkUpdatePasswd'", Button.class);

    }

    @Override
    public void unbind() {
        EditUserFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.mTvEditMobile = null;

        target.mEditPasswd = null;
        target.mEditRePasswd = null;
        target.mBtnOkUpdatePasswd = null;
    }
}
