/*
 * Attaches VipReNewFragment's fourteen view fields to an inflated layout and detaches them again.
 * The constructor fills each field by looking it up by id in source, and unbind nulls the same
 * fourteen fields. Adding a view therefore means editing both lists.
 */
package com.talvodor.cloud.sync.vip;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class VipReNewFragment_ViewBinding implements Unbinder {
  private VipReNewFragment target;

  /**
   * findRequiredViewAsType throws when an id is absent from source or the view has another class,
   * so the renewal layout must supply all fourteen ids. The quoted text names the failing field in
   * the exception message.
   */
  public VipReNewFragment_ViewBinding(VipReNewFragment target, View source) {
    this.target = target;

    // mTopBar is looked up under the id topbar, not under its own field name.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.tv_viprenew_count = Utils.findRequiredViewAsType(source, R.id.tv_viprenew_count, "field 'tv_viprenew_count'", TextView.class);
    target.tv_vipexptime = Utils.findRequiredViewAsType(source, R.id.tv_vipexptime, "field 'tv_vipexptime'", TextView.class);
    target.tv_pay_money = Utils.findRequiredViewAsType(source, R.id.tv_pay_money, "field 'tv_pay_money'", TextView.class);
    target.lyt_mevip1 = Utils.findRequiredViewAsType(source, R.id.lyt_mevip1, "field 'lyt_mevip1'", LinearLayout.class);
    target.lyt_mevip2 = Utils.findRequiredViewAsType(source, R.id.lyt_mevip2, "field 'lyt_mevip2'", LinearLayout.class);
    target.lyt_mevip3 = Utils.findRequiredViewAsType(source, R.id.lyt_mevip3, "field 'lyt_mevip3'", LinearLayout.class);
    target.tv_price1 = Utils.findRequiredViewAsType(source, R.id.tv_price1, "field 'tv_price1'", TextView.class);
    target.tv_price2 = Utils.findRequiredViewAsType(source, R.id.tv_price2, "field 'tv_price2'", TextView.class);
    target.tv_price3 = Utils.findRequiredViewAsType(source, R.id.tv_price3, "field 'tv_price3'", TextView.class);
    target.tv_oprice1 = Utils.findRequiredViewAsType(source, R.id.tv_oprice1, "field 'tv_oprice1'", TextView.class);
    target.tv_oprice2 = Utils.findRequiredViewAsType(source, R.id.tv_oprice2, "field 'tv_oprice2'", TextView.class);
    target.tv_oprice3 = Utils.findRequiredViewAsType(source, R.id.tv_oprice3, "field 'tv_oprice3'", TextView.class);
    target.btn_qk_pay = Utils.findRequiredViewAsType(source, R.id.btn_qk_pay, "field 'btn_qk_pay'", QMUIRoundButton.class);
  }

  @Override
  public void unbind() {
    // Clearing this.target before nulling the views makes a second unbind throw
    // IllegalStateException rather than run twice.
    VipReNewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.tv_viprenew_count = null;
    target.tv_vipexptime = null;
    target.tv_pay_money = null;
    target.lyt_mevip1 = null;
    target.lyt_mevip2 = null;
    target.lyt_mevip3 = null;
    target.tv_price1 = null;
    target.tv_price2 = null;
    target.tv_price3 = null;
    target.tv_oprice1 = null;
    target.tv_oprice2 = null;
    target.tv_oprice3 = null;
    target.btn_qk_pay = null;
  }
}
