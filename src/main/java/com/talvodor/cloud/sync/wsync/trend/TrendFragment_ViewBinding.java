/*
 * Connects TrendFragment's annotated view fields to views found by id in the inflated layout, and
 * nulls them again on unbind.
 */
package com.talvodor.cloud.sync.wsync.trend;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class TrendFragment_ViewBinding implements Unbinder {
  private TrendFragment target;

  @UiThread
  public TrendFragment_ViewBinding(TrendFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // field name appears in that error message.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.btn_notice_mssage = Utils.findRequiredViewAsType(source, R.id.btn_notice_mssage, "field 'btn_notice_mssage'", Button.class);
    target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupListView_trend, "field 'mGroupListView'", QMUIGroupListView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.view_loading_thred, "field 'mEmptyView'", QMUIEmptyView.class);
    target.listview_frinedscirle = Utils.findRequiredViewAsType(source, R.id.listview_frinedscirle, "field 'listview_frinedscirle'", SwipeRecyclerView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh_frinedscirle, "field 'mRefresh'", QMUIPullRefreshLayout.class);
    target.llt_trend_setting = Utils.findRequiredViewAsType(source, R.id.llt_trend_setting, "field 'llt_trend_setting'", LinearLayout.class);
    target.tv_step_desc = Utils.findRequiredViewAsType(source, R.id.tv_step_desc, "field 'tv_step_desc'", TextView.class);
    target.tv_step_help = Utils.findRequiredViewAsType(source, R.id.tv_step_help, "field 'tv_step_help'", TextView.class);
    target.btn_GoLink = Utils.findRequiredViewAsType(source, R.id.btn_GoLink, "field 'btn_GoLink'", Button.class);
    target.btnFastSync = Utils.findRequiredViewAsType(source, R.id.btnFastSync, "field 'btnFastSync'", Button.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    TrendFragment target = this.target;
    // unbind works once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so the instance counts as unbound from this point on.
    this.target = null;

    target.mTopBar = null;
    target.btn_notice_mssage = null;
    target.mGroupListView = null;
    target.mEmptyView = null;
    target.listview_frinedscirle = null;
    target.mRefresh = null;
    target.llt_trend_setting = null;
    target.tv_step_desc = null;
    target.tv_step_help = null;
    target.btn_GoLink = null;
    target.btnFastSync = null;
  }
}
