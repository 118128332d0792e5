/*
 * Binds and releases the three views that AccountLimitFragment uses. The constructor looks each
 * one up by id in the inflated root and assigns it to the matching field, and unbind clears them.
 */
package com.talvodor.cloud.sync.wsync.links;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class AccountLimitFragment_ViewBinding implements Unbinder {
    private AccountLimitFragment target;

    @UiThread
    public AccountLimitFragment_ViewBinding(AccountLimitFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing from the layout, and it uses the
        // quoted field name in its message.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.btn_accountlimit = Utils.findRequiredViewAsType(source, R.id.btn_accountlimit, "field 'btn_accountlimit'", Button.class);
        target.tv_accountlimit = Utils.findRequiredViewAsType(source, R.id.tv_accountlimit, "field 'tv_accountlimit'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AccountLimitFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the target first makes a second unbind call hit the exception above.
        this.target = null;

        target.mTopBar = null;
        target.btn_accountlimit = null;
        target.tv_accountlimit = null;
    }
}
