/*
 * Binds and releases the four views that DownAiderAppFragment uses. The constructor finds each one
 * by id in the inflated root and assigns the matching field, and unbind sets them back to null so
 * the fragment stops referencing the views.
 */
package com.talvodor.cloud.sync.wsync.links;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class DownAiderAppFragment_ViewBinding implements Unbinder {
    private DownAiderAppFragment target;

    @UiThread
    public DownAiderAppFragment_ViewBinding(DownAiderAppFragment target, View source) {
        this.target = target;

        // Each lookup throws if its id is absent or the view is not of the given class, and it
        // names the field in the message.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.img_freetry = Utils.findRequiredViewAsType(source, R.id.img_freetry, "field 'img_freetry'", ImageView.class);
        target.img_qrcode = Utils.findRequiredViewAsType(source, R.id.img_qrcode, "field 'img_qrcode'", ImageView.class);
        target.btn_trysq = Utils.findRequiredViewAsType(source, R.id.btn_trysq, "field 'btn_trysq'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DownAiderAppFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields means a repeated unbind throws instead of running
        // twice.
        this.target = null;

        target.mTopBar = null;
        target.img_freetry = null;
        target.img_qrcode = null;
        target.btn_trysq = null;
    }
}
