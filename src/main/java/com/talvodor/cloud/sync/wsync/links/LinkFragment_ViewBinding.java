/*
 * Connects LinkFragment's nineteen view fields to the views of an inflated layout, then clears
 * them. The constructor finds each view by id, checks its type and assigns it straight into the
 * target's fields. Those fields must therefore be reachable from this package. unbind releases
 * both the target and every view reference, and it can be called only once.
 */
package com.talvodor.cloud.sync.wsync.links;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIVerticalTextView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class LinkFragment_ViewBinding implements Unbinder {
  private LinkFragment target;

  /**
   * The target is kept only so unbind can reach it. The views come from source, which must be the
   * root that holds all nineteen ids.
   */
  public LinkFragment_ViewBinding(LinkFragment target, View source) {
    this.target = target;

    // If any id is absent or the view has another type, ButterKnife throws and names the field in
    // the message. A layout missing one view therefore fails the whole binding, not just that
    // field.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupListView_links, "field 'mGroupListView'", QMUIGroupListView.class);
    target.mBtnLinkStatusTip = Utils.findRequiredViewAsType(source, R.id.mBtnLinkStatusTip, "field 'mBtnLinkStatusTip'", Button.class);
    // The two lists each sit next to a vertical text view, and every one is a separate required
    // lookup, so all four must exist in the layout.
    target.popup_TextView_weibo = Utils.findRequiredViewAsType(source, R.id.popup_TextView_weibo, "field 'popup_TextView_weibo'", QMUIVerticalTextView.class);
    target.recyclerView_weibo = Utils.findRequiredViewAsType(source, R.id.recyclerView_weibo, "field 'recyclerView_weibo'", RecyclerView.class);
    target.recyclerView_weixin = Utils.findRequiredViewAsType(source, R.id.recyclerView_weixin, "field 'recyclerView_weixin'", RecyclerView.class);
    target.layout_link_weixin = Utils.findRequiredViewAsType(source, R.id.layout_link_weixin, "field 'layout_link_weixin'", LinearLayout.class);
    target.popup_TextView_weixin = Utils.findRequiredViewAsType(source, R.id.popup_TextView_weixin, "field 'popup_TextView_weixin'", QMUIVerticalTextView.class);
    // Both this button and mBtnLinkAppSendSns are looked up as QMUIRoundButton, so plain Button
    // views under these ids would fail the type check.
    target.btn_setmainaccount = Utils.findRequiredViewAsType(source, R.id.btn_setmainaccount, "field 'btn_setmainaccount'", QMUIRoundButton.class);
    target.layt_mainsetting = Utils.findRequiredViewAsType(source, R.id.layt_mainsetting, "field 'layt_mainsetting'", LinearLayout.class);
    target.layt_viewmainaccount = Utils.findRequiredViewAsType(source, R.id.layt_viewmainaccount, "field 'layt_viewmainaccount'", LinearLayout.class);
    target.item_account_icon = Utils.findRequiredViewAsType(source, R.id.item_account_icon, "field 'item_account_icon'", QMUIRadiusImageView.class);
    target.item_account_name = Utils.findRequiredViewAsType(source, R.id.item_account_name, "field 'item_account_name'", TextView.class);
    target.item_account_wxhao = Utils.findRequiredViewAsType(source, R.id.item_account_wxhao, "field 'item_account_wxhao'", TextView.class);
    target.tv_RefreshOnline = Utils.findRequiredViewAsType(source, R.id.tv_RefreshOnline, "field 'tv_RefreshOnline'", TextView.class);
    target.img_editWxHao = Utils.findRequiredViewAsType(source, R.id.img_editWxHao, "field 'img_editWxHao'", ImageView.class);
    target.btn_OpenSyncLink = Utils.findRequiredViewAsType(source, R.id.btn_OpenSyncLink, "field 'btn_OpenSyncLink'", Button.class);
    target.mBtnLinkAppSendSns = Utils.findRequiredViewAsType(source, R.id.mBtnLinkAppSendSns, "field 'mBtnLinkAppSendSns'", QMUIRoundButton.class);
    // The last lookup. A new field needs a matching line here and in unbind, or its view stays
    // referenced after unbinding.
    target.mLlyLinkAppSendSns = Utils.findRequiredViewAsType(source, R.id.mLlyLinkAppSendSns, "field 'mLlyLinkAppSendSns'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LinkFragment target = this.target;
    // Clearing target first makes any later unbind call throw right away.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These assignments mirror the constructor one for one, so after unbind every bound field in
    // LinkFragment is null and any later access to them fails.
    target.mTopBar = null;
    target.mGroupListView = null;
    target.mBtnLinkStatusTip = null;
    target.popup_TextView_weibo = null;
    target.recyclerView_weibo = null;
    target.recyclerView_weixin = null;
    target.layout_link_weixin = null;
    target.popup_TextView_weixin = null;
    target.btn_setmainaccount = null;
    target.layt_mainsetting = null;
    target.layt_viewmainaccount = null;
    target.item_account_icon = null;
    target.item_account_name = null;
    target.item_account_wxhao = null;
    target.tv_RefreshOnline = null;
    target.img_editWxHao = null;
    target.btn_OpenSyncLink = null;
    target.mBtnLinkAppSendSns = null;
    target.mLlyLinkAppSendSns = null;
  }
}
