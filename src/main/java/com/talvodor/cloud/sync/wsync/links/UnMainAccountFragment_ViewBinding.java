/*
 * Fills UnMainAccountFragment's top bar, group list and avatar ImageView by looking each one up by
 * ID in the inflated layout. Each lookup throws if the view is missing or of another type.
 */
package com.talvodor.cloud.sync.wsync.links;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

public class UnMainAccountFragment_ViewBinding implements Unbinder {
  private UnMainAccountFragment target;

  public UnMainAccountFragment_ViewBinding(UnMainAccountFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupList_unmainaccount, "field 'mGroupListView'", QMUIGroupListView.class);
    target.iv_sns = Utils.findRequiredViewAsType(source, R.id.mIvWechatIcon, "field 'iv_sns'", ImageView.class);
  }

  @Override
  public void unbind() {
    UnMainAccountFragment target = this.target;
    // The first unbind nulls the target reference and the three fields, so a later call finds
    // target null here and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mGroupListView = null;
    target.iv_sns = null;
  }
}
