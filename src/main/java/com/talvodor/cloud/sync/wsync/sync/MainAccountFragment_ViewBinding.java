/*
 * Butter Knife binding for MainAccountFragment: the constructor finds six views in the inflated
 * root by id and assigns them to the fragment's fields, and unbind sets them back to null. The
 * binder keeps its target only between those two calls.
 */
package com.talvodor.cloud.sync.wsync.sync;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

public class MainAccountFragment_ViewBinding implements Unbinder {
    private MainAccountFragment target;

    public MainAccountFragment_ViewBinding(MainAccountFragment target, View source) {
        this.target = target;

        // The string argument names the field, so a missing id or wrong view type can be reported
        // against it.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupList_unmainaccount, "field 'mGroupListView'", QMUIGroupListView.class);
        target.mIvWechatIcon = Utils.findRequiredViewAsType(source, R.id.mIvWechatIcon, "field 'mIvWechatIcon'", QMUIRadiusImageView.class);
        target.mTvBindMainDesc = Utils.findRequiredViewAsType(source, R.id.mTvBindMainDesc, "field 'mTvBindMainDesc'", TextView.class);
        target.mTvBindMainTitle = Utils.findRequiredViewAsType(source, R.id.mTvBindMainTitle, "field 'mTvBindMainTitle'", TextView.class);
        target.mBtnToLink = Utils.findRequiredViewAsType(source, R.id.mBtnToLink, "field 'mBtnToLink'", Button.class);
    }

    @Override
    public void unbind() {
        MainAccountFragment target = this.target;
        // A second unbind throws because the target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.mGroupListView = null;
        target.mIvWechatIcon = null;
        target.mTvBindMainDesc = null;
        target.mTvBindMainTitle = null;
        target.mBtnToLink = null;
    }
}
