/*
 * Generated ButterKnife binder for DynaBaseFragment. The constructor looks up each of the eleven
 * annotated views in source by id and assigns it to the target's field. findRequiredViewAsType
 * throws when an id is missing or the view has a different type, and the quoted field name goes
 * into that error. unbind nulls every field and drops the target, so it may run only once per
 * binding.
 */
package com.talvodor.cloud.sync.wsync.dyna;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class DynaBaseFragment_ViewBinding implements Unbinder {
  private DynaBaseFragment target;

  public DynaBaseFragment_ViewBinding(DynaBaseFragment target, View source) {
    // The reference to target is kept so unbind can clear the same fragment's fields later.
    this.target = target;

    // Each lookup fails immediately if the layout lacks the id, so a missing view shows up at bind
    // time rather than as a later null.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mBtnTopNotice = Utils.findRequiredViewAsType(source, R.id.btn_notice_mssage, "field 'mBtnTopNotice'", Button.class);
    target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupListView_trend, "field 'mGroupListView'", QMUIGroupListView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.view_loading_thred, "field 'mEmptyView'", QMUIEmptyView.class);
    target.listview_frinedscirle = Utils.findRequiredViewAsType(source, R.id.listview_frinedscirle, "field 'listview_frinedscirle'", SwipeRecyclerView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh_frinedscirle, "field 'mRefresh'", QMUIPullRefreshLayout.class);
    target.mLLyInitSetting = Utils.findRequiredViewAsType(source, R.id.llt_trend_setting, "field 'mLLyInitSetting'", LinearLayout.class);
    target.mTvInitSettingTxt = Utils.findRequiredViewAsType(source, R.id.tv_step_desc, "field 'mTvInitSettingTxt'", TextView.class);
    target.tv_step_help = Utils.findRequiredViewAsType(source, R.id.tv_step_help, "field 'tv_step_help'", TextView.class);
    target.btn_GoLink = Utils.findRequiredViewAsType(source, R.id.btn_GoLink, "field 'btn_GoLink'", Button.class);
    target.btnFastSync = Utils.findRequiredViewAsType(source, R.id.btnFastSync, "field 'btnFastSync'", Button.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local before the field is cleared so its views can still be nulled
    // below.
    DynaBaseFragment target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound view keeps the fragment from holding the destroyed layout; after this,
    // any helper that touches these fields throws a NullPointerException.
    target.mTopBar = null;
    target.mBtnTopNotice = null;
    target.mGroupListView = null;
    target.mEmptyView = null;
    target.listview_frinedscirle = null;
    target.mRefresh = null;
    target.mLLyInitSetting = null;
    target.mTvInitSettingTxt = null;
    target.tv_step_help = null;
    target.btn_GoLink = null;
    target.btnFastSync = null;
  }
}
