/*
 * Binds the pager and tab views of HomeAiderFragment from a source view by id, failing if either
 * is absent or of the wrong type, and unbind clears both fields again.
 */
package com.talvodor.cloud.sync.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUIViewPager;

public class HomeAiderFragment_ViewBinding implements Unbinder {
    private HomeAiderFragment target;
    public HomeAiderFragment_ViewBinding(final HomeAiderFragment target, View source) {
        this.target = target;target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", QMUIViewPager.class);
        target.mTabSegment = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabSegment'", QMUITabSegment.class);
    }

    @Override
    public void unbind() {
        HomeAiderFragment target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mViewPager = null;
        target.mTabSegment = null;
    }
}
