/*
 * Connects TimingFragment's two view fields to views found by id in the inflated layout, and
 * clears them again on unbind. ButterKnife.bind creates this object; each required lookup throws
 * if its id is missing or of another type, and a second unbind throws IllegalStateException
 * because target is already null.
 */
package com.talvodor.cloud.sync.wsync.me;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

public class TimingFragment_ViewBinding implements Unbinder {
  private TimingFragment target;

  public TimingFragment_ViewBinding(TimingFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupList_timing, "field 'mGroupListView'", QMUIGroupListView.class);
  }

  @Override
  public void unbind() {
    TimingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mGroupListView = null;
  }
}
