/*
 * Assigns views from an inflated layout into the SyncDetailFragment's fields, and clears them
 * again later. The constructor looks up each view by resource id and casts it to the field's type.
 * unbind() nulls the same set of fields, so the fragment stops holding the views. Create one
 * binding per inflated view and call unbind() once when those views are discarded.
 */
package com.talvodor.cloud.sync.wsync.dyna;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

/**
 * Holds the fragment until unbind(), and uses a null target to mark that the bindings are already
 * cleared.
 */
public class SyncDetailFragment_ViewBinding implements Unbinder {
    private SyncDetailFragment target;

    /**
     * source is the root of the inflated layout. Every id below must be present in it, because
     * each lookup is a required one.
     */
    public SyncDetailFragment_ViewBinding(SyncDetailFragment target, View source) {
        this.target = target;

        // Utils.findRequiredViewAsType fails with an exception that includes the quoted field
        // description if the id is absent or the view has a different type. A layout change
        // therefore surfaces here, not later as a null field.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupListView_sync_detail, "field 'mGroupListView'", QMUIGroupListView.class);

        target.imageView_syncdetail_avatar = Utils.findRequiredViewAsType(source, R.id.imageView_syncdetail_avatar, "field 'imageView_syncdetail_avatar'", ImageView.class);
        target.textView_syncdetail_mainaccount = Utils.findRequiredViewAsType(source, R.id.textView_syncdetail_mainaccount, "field 'textView_syncdetail_mainaccount'", TextView.class);

        target.textView_syncdetail_hourmin = Utils.findRequiredViewAsType(source, R.id.textView_syncdetail_hourmin, "field 'textView_syncdetail_hourmin'", TextView.class);
        target.textView_syncdetail_content = Utils.findRequiredViewAsType(source, R.id.textView_syncdetail_content, "field 'textView_syncdetail_content'", TextView.class);
        target.mBtnReAgainSync = Utils.findRequiredViewAsType(source, R.id.mBtnReAgainSync, "field 'mBtnReAgainSync'", Button.class);
        target.mBtnSaveAlbum = Utils.findRequiredViewAsType(source, R.id.mBtnSaveAlbum, "field 'mBtnSaveAlbum'", Button.class);
        target.mLLyView = Utils.findRequiredViewAsType(source, R.id.mLLyView, "field 'mLLyView'", LinearLayout.class);

        target.floatlayout_syncdetail_image = Utils.findRequiredViewAsType(source, R.id.floatlayout_syncdetail_image, "field 'floatlayout_syncdetail_image'", QMUIFloatLayout.class);
    }

    @Override
    public void unbind() {
        // Copying the target and then nulling the field makes a second unbind() throw instead of
        // silently doing nothing.
        SyncDetailFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // These assignments match the fields bound in the constructor, so a field added there also
        // needs to be cleared here.
        target.mTopBar = null;
        target.mGroupListView = null;
        target.imageView_syncdetail_avatar = null;
        target.textView_syncdetail_mainaccount = null;
        target.textView_syncdetail_hourmin = null;
        target.textView_syncdetail_content = null;
        target.mBtnReAgainSync = null;
        target.mBtnSaveAlbum = null;
        target.mLLyView = null;

        target.floatlayout_syncdetail_image = null;
    }
}
