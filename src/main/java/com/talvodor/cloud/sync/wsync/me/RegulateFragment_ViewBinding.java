/*
 * Binds RegulateFragment's two view fields to the views with ids topbar and groupList_regulate
 * inside the inflated root, throwing if either is absent or of another type. unbind nulls both
 * fields and the target, and a second unbind throws IllegalStateException.
 */
package com.talvodor.cloud.sync.wsync.me;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

public class RegulateFragment_ViewBinding implements Unbinder {
  private RegulateFragment target;

  public RegulateFragment_ViewBinding(RegulateFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupList_regulate, "field 'mGroupListView'", QMUIGroupListView.class);
  }

  @Override
  public void unbind() {
    RegulateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mGroupListView = null;
  }
}
