/*
 * Binds the timing screen's views onto a TimingBaseFragment and later releases them, in the
 * ButterKnife style. The constructor looks up each required view in the inflated source by its
 * resource id, casts it to the declared widget type and stores it in the matching field of the
 * target. unbind() reverses this by setting each of those fields to null. The binding is good for
 * one unbind call; a second call throws.
 */
package com.talvodor.cloud.sync.wsync.timing;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.widget.SmoothCheckBox;
import com.necer.calendar.Miui10Calendar;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class TimingBaseFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind(); null here means the bindings have already been
   * cleared.
   */
  private TimingBaseFragment target;

  /**
   * Runs once per inflated layout, so it must be given the root view that contains every id below;
   * a missing required view makes the lookup fail instead of leaving a null field.
   */
  public TimingBaseFragment_ViewBinding(TimingBaseFragment target, View source) {
    this.target = target;

    target.tv_result = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tv_result'", TextView.class);
    target.miui10Calendar = Utils.findRequiredViewAsType(source, R.id.miui10Calendar, "field 'miui10Calendar'", Miui10Calendar.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", SwipeRecyclerView.class);
    target.mGroupListViewConfig = Utils.findRequiredViewAsType(source, R.id.mGroupListViewConfig, "field 'mGroupListViewConfig'", QMUIGroupListView.class);
    target.mBtnReNewAssignment = Utils.findRequiredViewAsType(source, R.id.mBtnReNewAssignment, "field 'mBtnReNewAssignment'", Button.class);
    target.mBtnCopy = Utils.findRequiredViewAsType(source, R.id.mBtnCopy, "field 'mBtnCopy'", Button.class);
    target.mTvRule = Utils.findRequiredViewAsType(source, R.id.mTvRule, "field 'mTvRule'", TextView.class);
    target.mBtnAdd = Utils.findRequiredViewAsType(source, R.id.mBtnAdd, "field 'mBtnAdd'", QMUIRoundButton.class);
    target.mFLCheckBox = Utils.findRequiredViewAsType(source, R.id.mFLCheckBox, "field 'mFLCheckBox'", FrameLayout.class);
    target.mFLGroupView = Utils.findRequiredViewAsType(source, R.id.mFLGroupView, "field 'mFLGroupView'", FrameLayout.class);
    // The field name scbSelectAll differs from its layout id scb_select_all, so renaming either
    // one means changing this lookup.
    target.scbSelectAll = Utils.findRequiredViewAsType(source, R.id.scb_select_all, "field 'scbSelectAll'", SmoothCheckBox.class);
    target.mIvGoBack = Utils.findRequiredViewAsType(source, R.id.mIvGoBack, "field 'mIvGoBack'", ImageView.class);
    target.mFLimingHelp = Utils.findRequiredViewAsType(source, R.id.mFLimingHelp, "field 'mFLimingHelp'", FrameLayout.class);
    target.mTvTimingHelp = Utils.findRequiredViewAsType(source, R.id.mTvTimingHelp, "field 'mTvTimingHelp'", TextView.class);
  }

  @Override
  public void unbind() {
    TimingBaseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are nulled, so any later unbind() call hits the
    // check above and throws instead of clearing twice.
    this.target = null;

    target.tv_result = null;
    target.miui10Calendar = null;
    target.refreshLayout = null;
    target.recyclerView = null;
    target.mGroupListViewConfig = null;
    target.mBtnReNewAssignment = null;
    target.mBtnCopy = null;
    target.mTvRule = null;
    target.mBtnAdd = null;
    target.mFLCheckBox = null;
    target.mFLGroupView = null;
    target.scbSelectAll = null;
    target.mIvGoBack = null;
    target.mFLimingHelp = null;
    target.mTvTimingHelp = null;
  }
}
