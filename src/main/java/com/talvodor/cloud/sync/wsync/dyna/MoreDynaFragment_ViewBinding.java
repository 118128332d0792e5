/*
 * Wires the four @BindView fields of MoreDynaFragment to views inside the given root. Each view is
 * looked up by id and cast to its field type, and a missing view raises an error. unbind sets the
 * same fields and the stored target to null.
 */
package com.talvodor.cloud.sync.wsync.dyna;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class MoreDynaFragment_ViewBinding implements Unbinder {
  private MoreDynaFragment target;

  public MoreDynaFragment_ViewBinding(MoreDynaFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mEmptyViewAlbumAll = Utils.findRequiredViewAsType(source, R.id.mEmptyViewAlbumAll, "field 'mEmptyViewAlbumAll'", QMUIEmptyView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", SwipeRecyclerView.class);
  }

  @Override
  public void unbind() {
    MoreDynaFragment target = this.target;
    // A second unbind finds the target already cleared and throws rather than silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mEmptyViewAlbumAll = null;
    target.refreshLayout = null;
    target.recyclerView = null;
  }
}
