/*
 * Looks up MarkFragment's top bar and group list by id and expected type when bound, and sets both
 * fields back to null on unbind. The target reference is cleared first, so a second unbind throws
 * IllegalStateException.
 */
package com.talvodor.cloud.sync.wsync.me;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

public class MarkFragment_ViewBinding implements Unbinder {
    private MarkFragment target;

    public MarkFragment_ViewBinding(MarkFragment target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupList_mark, "field 'mGroupListView'", QMUIGroupListView.class);
    }

    @Override
    public void unbind() {
        MarkFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.mGroupListView = null;
    }
}
