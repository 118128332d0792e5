/*
 * Binds and releases SyncDetailFragment's view fields. The constructor looks up each id in the
 * inflated source view and casts it to the field's type through findRequiredViewAsType; unbind
 * nulls the same nine fields. Calls must run bind first and unbind once: a second unbind finds
 * target null and throws IllegalStateException.
 */
package com.talvodor.cloud.sync.wsync.trend;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

public class SyncDetailFragment_ViewBinding implements Unbinder {
  private SyncDetailFragment target;

  public SyncDetailFragment_ViewBinding(SyncDetailFragment target, View source) {
    this.target = target;

    // The quoted field name is the description ButterKnife uses in its error when a required view
    // is missing or has another type.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupListView_sync_detail, "field 'mGroupListView'", QMUIGroupListView.class);
    target.imageView_syncdetail_avatar = Utils.findRequiredViewAsType(source, R.id.imageView_syncdetail_avatar, "field 'imageView_syncdetail_avatar'", ImageView.class);
    target.textView_syncdetail_mainaccount = Utils.findRequiredViewAsType(source, R.id.textView_syncdetail_mainaccount, "field 'textView_syncdetail_mainaccount'", TextView.class);
    target.textView_syncdetail_hourmin = Utils.findRequiredViewAsType(source, R.id.textView_syncdetail_hourmin, "field 'textView_syncdetail_hourmin'", TextView.class);
    target.textView_syncdetail_content = Utils.findRequiredViewAsType(source, R.id.textView_syncdetail_content, "field 'textView_syncdetail_content'", TextView.class);
    target.mBtnReAgainSync = Utils.findRequiredViewAsType(source, R.id.mBtnReAgainSync, "field 'mBtnReAgainSync'", Button.class);
    target.mBtnSaveAlbum = Utils.findRequiredViewAsType(source, R.id.mBtnSaveAlbum, "field 'mBtnSaveAlbum'", Button.class);
    target.floatlayout_syncdetail_image = Utils.findRequiredViewAsType(source, R.id.floatlayout_syncdetail_image, "field 'floatlayout_syncdetail_image'", QMUIFloatLayout.class);
  }

  @Override
  public void unbind() {
    SyncDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so any repeat call is caught by the check
    // above.
    this.target = null;

    target.mTopBar = null;
    target.mGroupListView = null;
    target.imageView_syncdetail_avatar = null;
    target.textView_syncdetail_mainaccount = null;
    target.textView_syncdetail_hourmin = null;
    target.textView_syncdetail_content = null;
    target.mBtnReAgainSync = null;
    target.mBtnSaveAlbum = null;
    target.floatlayout_syncdetail_image = null;
  }
}
