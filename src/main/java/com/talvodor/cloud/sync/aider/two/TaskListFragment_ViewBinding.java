/*
 * Binds TaskListFragment's four views from the given root into its fields and clears them on
 * unbind; the ids match the fragment's @BindView annotations, and ButterKnife.bind(this, root) in
 * onCreateView creates this binding.
 */
package com.talvodor.cloud.sync.aider.two;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.wsync.tools.HorizontalListView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class TaskListFragment_ViewBinding implements Unbinder {
  private TaskListFragment target;

  public TaskListFragment_ViewBinding(TaskListFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.layout_snsinfo = Utils.findRequiredViewAsType(source, R.id.layout_snsinfo, "field 'layout_snsinfo'", LinearLayout.class);
    target.horizontalList_hlv = Utils.findRequiredViewAsType(source, R.id.horizontalList_hlv, "field 'horizontalList_hlv'", HorizontalListView.class);
    // listview_frinedscirle comes from R.id.listview_frinedscirle_sns, the same id its @BindView
    // annotation names.
    target.listview_frinedscirle = Utils.findRequiredViewAsType(source, R.id.listview_frinedscirle_sns, "field 'listview_frinedscirle'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TaskListFragment target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.layout_snsinfo = null;
    target.horizontalList_hlv = null;
    target.listview_frinedscirle = null;
  }
}
