/*
 * Binds AddMarkFragment's top bar and group list from the inflated layout by id;
 * findRequiredViewAsType fails if either is missing or has another type.
 */
package com.talvodor.cloud.sync.aider.two;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

public class AddMarkFragment_ViewBinding implements Unbinder {
    private AddMarkFragment target;

    public AddMarkFragment_ViewBinding(AddMarkFragment target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupList_mark, "field 'mGroupListView'", QMUIGroupListView.class);
    }

    @Override
    public void unbind() {
        AddMarkFragment target = this.target;
        // Unbinding twice throws; the target reference is dropped first, then its view fields are
        // nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.mGroupListView = null;
    }
}
