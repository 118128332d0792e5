/*
 * Assigns VipFragment's top bar and avatar fields from views in the inflated layout, and clears
 * them again on unbind.
 */
package com.talvodor.cloud.sync.vip;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class VipFragment_ViewBinding implements Unbinder {
    private VipFragment target;


    public VipFragment_ViewBinding(VipFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing or has another type; the quoted text
        // names the field in that error.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.item_account_avatar = Utils.findRequiredViewAsType(source, R.id.item_account_avatar, "field 'item_account_avatar'", QMUIRadiusImageView.class);
    }

    @Override
    public void unbind() {
        VipFragment target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.item_account_avatar = null;
    }
}
