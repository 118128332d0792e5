/*
 * Assigns ShareActivity's three bound view fields by looking up their ids in a view tree, and sets
 * the same fields to null on unbind.
 */
package com.talvodor.cloud.sync.wsync.dyna.share;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;
import com.qmuiteam.qmui.widget.QMUITopBar;

public class ShareActivity_ViewBinding implements Unbinder {
    private ShareActivity target;

    public ShareActivity_ViewBinding(ShareActivity target) {
        // Without an explicit source, the views are looked up in the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public ShareActivity_ViewBinding(ShareActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or has the wrong type, and the quoted field name
        // goes into that error.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
        target.btn_weiboshared = Utils.findRequiredViewAsType(source, R.id.btn_weiboshared, "field 'btn_weiboshared'", Button.class);
        target.btn_weixinshared = Utils.findRequiredViewAsType(source, R.id.btn_weixinshared, "field 'btn_weixinshared'", Button.class);
    }

    @Override
    public void unbind() {
        ShareActivity target = this.target;
        // A second unbind throws, because the target is cleared on the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.btn_weiboshared = null;
        target.btn_weixinshared = null;
    }
}
