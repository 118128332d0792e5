/*
 * Connects PayFragment's view fields to the views of an inflated layout and disconnects them
 * again. The constructor looks up each view by resource id in source and casts it to the field's
 * type, and unbind nulls the same fields. Both lists must therefore name the same fields, or a
 * view is either never filled or never cleared.
 */
package com.talvodor.cloud.sync.vip;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class PayFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. unbind sets it to null, and that is how a second unbind
   * call is detected.
   */
  private PayFragment target;

  /**
   * Each lookup uses findRequiredViewAsType, which throws if the id is not found in source or the
   * view is not of the given class, and the quoted text names the field in that error. The
   * constructor therefore needs an inflated layout that contains every id below.
   */
  public PayFragment_ViewBinding(PayFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.btn_notice_mssage = Utils.findRequiredViewAsType(source, R.id.btn_notice_mssage, "field 'btn_notice_mssage'", TextView.class);
    // The id here, user_base_info, differs from the field name textView_info, so renaming either
    // side has to keep this pairing in step with the layout.
    target.textView_info = Utils.findRequiredViewAsType(source, R.id.user_base_info, "field 'textView_info'", TextView.class);
    target.textview_vipinfo = Utils.findRequiredViewAsType(source, R.id.textview_vipinfo, "field 'textview_vipinfo'", TextView.class);
    target.tv_pay_money = Utils.findRequiredViewAsType(source, R.id.tv_pay_money, "field 'tv_pay_money'", TextView.class);
    target.tv_linkNumber = Utils.findRequiredViewAsType(source, R.id.tv_linkNumber, "field 'tv_linkNumber'", TextView.class);
    target.item_account_avatar = Utils.findRequiredViewAsType(source, R.id.item_account_avatar, "field 'item_account_avatar'", QMUIRadiusImageView.class);
    target.tv_priceMore = Utils.findRequiredViewAsType(source, R.id.tv_priceMore, "field 'tv_priceMore'", TextView.class);
    target.tv_contact = Utils.findRequiredViewAsType(source, R.id.tv_contact, "field 'tv_contact'", TextView.class);
    target.tv_giveWb = Utils.findRequiredViewAsType(source, R.id.tv_giveWb, "field 'tv_giveWb'", TextView.class);
    // rbtn_ok is bound as a CheckBox, so the layout view with this id must be a CheckBox or a
    // subclass of it.
    target.rbtn_ok = Utils.findRequiredViewAsType(source, R.id.rbtn_ok, "field 'rbtn_ok'", CheckBox.class);
    target.tv_Policy = Utils.findRequiredViewAsType(source, R.id.tv_Policy, "field 'tv_Policy'", TextView.class);
    target.lyt_mevip1 = Utils.findRequiredViewAsType(source, R.id.lyt_mevip1, "field 'lyt_mevip1'", LinearLayout.class);
    target.lyt_mevip2 = Utils.findRequiredViewAsType(source, R.id.lyt_mevip2, "field 'lyt_mevip2'", LinearLayout.class);
    target.lyt_mevip3 = Utils.findRequiredViewAsType(source, R.id.lyt_mevip3, "field 'lyt_mevip3'", LinearLayout.class);
    target.tv_price1 = Utils.findRequiredViewAsType(source, R.id.tv_price1, "field 'tv_price1'", TextView.class);
    target.tv_price2 = Utils.findRequiredViewAsType(source, R.id.tv_price2, "field 'tv_price2'", TextView.class);
    target.tv_price3 = Utils.findRequiredViewAsType(source, R.id.tv_price3, "field 'tv_price3'", TextView.class);
    target.tv_oprice1 = Utils.findRequiredViewAsType(source, R.id.tv_oprice1, "field 'tv_oprice1'", TextView.class);
    target.tv_oprice2 = Utils.findRequiredViewAsType(source, R.id.tv_oprice2, "field 'tv_oprice2'", TextView.class);
    target.tv_oprice3 = Utils.findRequiredViewAsType(source, R.id.tv_oprice3, "field 'tv_oprice3'", TextView.class);
    // mPagerWrap accepts any ViewGroup, so the layout may use any container type for pagerWrap.
    target.mPagerWrap = Utils.findRequiredViewAsType(source, R.id.pagerWrap, "field 'mPagerWrap'", ViewGroup.class);
    target.btnPayVip = Utils.findRequiredViewAsType(source, R.id.btnPayVip, "field 'btnPayVip'", QMUIRoundButton.class);
    target.btn_qk_pay = Utils.findRequiredViewAsType(source, R.id.btn_qk_pay, "field 'btn_qk_pay'", QMUIRoundButton.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is cleared before the views are nulled. A
    // repeat call then fails at once with IllegalStateException instead of touching a fragment
    // that was already released.
    PayFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.btn_notice_mssage = null;
    target.textView_info = null;
    target.textview_vipinfo = null;
    target.tv_pay_money = null;
    target.tv_linkNumber = null;
    target.item_account_avatar = null;
    target.tv_priceMore = null;
    target.tv_contact = null;
    target.tv_giveWb = null;
    target.rbtn_ok = null;
    target.tv_Policy = null;
    target.lyt_mevip1 = null;
    target.lyt_mevip2 = null;
    target.lyt_mevip3 = null;
    target.tv_price1 = null;
    target.tv_price2 = null;
    target.tv_price3 = null;
    target.tv_oprice1 = null;
    target.tv_oprice2 = null;
    target.tv_oprice3 = null;
    target.mPagerWrap = null;
    target.btnPayVip = null;
    target.btn_qk_pay = null;
  }
}
