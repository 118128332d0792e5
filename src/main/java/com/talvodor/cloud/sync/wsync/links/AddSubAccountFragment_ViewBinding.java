/*
 * Copies AddSubAccountFragment's four annotated view fields from the inflated root in the
 * constructor and nulls them in unbind. itemAnti is not bound here because the fragment creates
 * that row in code.
 */
package com.talvodor.cloud.sync.wsync.links;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

public class AddSubAccountFragment_ViewBinding implements Unbinder {
    private AddSubAccountFragment target;

    public AddSubAccountFragment_ViewBinding(AddSubAccountFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type, so the
        // layout must contain all four ids.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.etWxhao = Utils.findRequiredViewAsType(source, R.id.et_mainwxhao, "field 'etWxhao'", EditText.class);
        target.tv_UseKnow = Utils.findRequiredViewAsType(source, R.id.tv_UseKnow, "field 'tv_UseKnow'", TextView.class);
        target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupListView, "field 'mGroupListView'", QMUIGroupListView.class);
    }

    @Override
    public void unbind() {
        AddSubAccountFragment target = this.target;
        // A second unbind throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.etWxhao = null;
        target.tv_UseKnow = null;
        target.mGroupListView = null;
    }
}
