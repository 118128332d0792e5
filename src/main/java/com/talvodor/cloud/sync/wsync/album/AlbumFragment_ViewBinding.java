/*
 * Finds the top bar, the info section, the horizontal strip and the RecyclerView of
 * AlbumFragment's layout by id and assigns them to its fields; each lookup fails if its id is
 * missing or the view has another type. unbind nulls those fields again.
 */
package com.talvodor.cloud.sync.wsync.album;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.wsync.tools.HorizontalListView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class AlbumFragment_ViewBinding implements Unbinder {
  private AlbumFragment target;

  public AlbumFragment_ViewBinding(AlbumFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.layout_snsinfo = Utils.findRequiredViewAsType(source, R.id.layout_snsinfo, "field 'layout_snsinfo'", LinearLayout.class);
    target.horizontalList_hlv = Utils.findRequiredViewAsType(source, R.id.horizontalList_hlv, "field 'horizontalList_hlv'", HorizontalListView.class);
    target.listview_frinedscirle = Utils.findRequiredViewAsType(source, R.id.listview_frinedscirle_sns, "field 'listview_frinedscirle'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AlbumFragment target = this.target;
    // The target is cleared before the fields, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.layout_snsinfo = null;
    target.horizontalList_hlv = null;
    target.listview_frinedscirle = null;
  }
}
