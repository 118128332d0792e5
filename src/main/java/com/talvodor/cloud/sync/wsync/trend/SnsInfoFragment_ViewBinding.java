/*
 * Butter Knife binding for SnsInfoFragment: the constructor finds the top bar, container layout,
 * date strip and item list in source by id and assigns them to the fragment, failing through
 * findRequiredViewAsType when a view is missing or of another type.
 */
package com.talvodor.cloud.sync.wsync.trend;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.wsync.tools.HorizontalListView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class SnsInfoFragment_ViewBinding implements Unbinder {
  private SnsInfoFragment target;

  public SnsInfoFragment_ViewBinding(SnsInfoFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.layout_snsinfo = Utils.findRequiredViewAsType(source, R.id.layout_snsinfo, "field 'layout_snsinfo'", LinearLayout.class);
    target.horizontalList_hlv = Utils.findRequiredViewAsType(source, R.id.horizontalList_hlv, "field 'horizontalList_hlv'", HorizontalListView.class);
    target.listview_frinedscirle = Utils.findRequiredViewAsType(source, R.id.listview_frinedscirle_sns, "field 'listview_frinedscirle'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SnsInfoFragment target = this.target;
    // unbind may run only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The fragment reference is dropped before its four view fields are set to null.
    this.target = null;

    target.mTopBar = null;
    target.layout_snsinfo = null;
    target.horizontalList_hlv = null;
    target.listview_frinedscirle = null;
  }
}
