/*
 * Connects Aider2Fragment to its layout: the constructor looks up sixteen views in the given root
 * and writes them straight into the fragment's fields, and unbind sets those fields back to null.
 * The constructor needs an inflated layout that holds every listed id, and unbind works only once;
 * a second call throws.
 */
package com.talvodor.cloud.sync.aider.two;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

/**
 * Holds the fragment only between construction and unbind; a null target marks the bindings as
 * already cleared.
 */
public class Aider2Fragment_ViewBinding implements Unbinder {
  private Aider2Fragment target;

  /**
   * Each lookup searches source by id and casts the view to the given class; a missing view or a
   * view of another class raises an exception naming the quoted field. The fields are assigned
   * directly, so Aider2Fragment must give them at least package access.
   */
  public Aider2Fragment_ViewBinding(Aider2Fragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupListView_me, "field 'mGroupListView'", QMUIGroupListView.class);
    target.user_base_info = Utils.findRequiredViewAsType(source, R.id.user_base_info, "field 'user_base_info'", TextView.class);
    target.item_account_icon = Utils.findRequiredViewAsType(source, R.id.item_account_icon, "field 'item_account_icon'", QMUIRadiusImageView.class);
    // From here the layouts, avatars, nickname, hint and expiry texts come in pairs, one view for
    // weixin and one for weibo.
    target.llytd_weixin = Utils.findRequiredViewAsType(source, R.id.llytd_weixin, "field 'llytd_weixin'", LinearLayout.class);
    target.llytd_weibo = Utils.findRequiredViewAsType(source, R.id.llytd_weibo, "field 'llytd_weibo'", LinearLayout.class);
    target.image_mevip_avatar_weixin = Utils.findRequiredViewAsType(source, R.id.image_mevip_avatar_weixin, "field 'image_mevip_avatar_weixin'", QMUIRadiusImageView.class);
    target.image_mevip_avatar_weibo = Utils.findRequiredViewAsType(source, R.id.image_mevip_avatar_weibo, "field 'image_mevip_avatar_weibo'", QMUIRadiusImageView.class);
    target.tv_mevip_weixin_nikename = Utils.findRequiredViewAsType(source, R.id.tv_mevip_weixin_nikename, "field 'tv_mevip_weixin_nikename'", TextView.class);
    target.tv_mevip_weixin_hit = Utils.findRequiredViewAsType(source, R.id.tv_mevip_weixin_hit, "field 'tv_mevip_weixin_hit'", TextView.class);
    target.tv_mevip_weibo_nikename = Utils.findRequiredViewAsType(source, R.id.tv_mevip_weibo_nikename, "field 'tv_mevip_weibo_nikename'", TextView.class);
    target.tv_mevip_weibo_hit = Utils.findRequiredViewAsType(source, R.id.tv_mevip_weibo_hit, "field 'tv_mevip_weibo_hit'", TextView.class);
    target.tv_mevip_weixin_exptime = Utils.findRequiredViewAsType(source, R.id.tv_mevip_weixin_exptime, "field 'tv_mevip_weixin_exptime'", TextView.class);
    target.tv_mevip_weibo_exptime = Utils.findRequiredViewAsType(source, R.id.tv_mevip_weibo_exptime, "field 'tv_mevip_weibo_exptime'", TextView.class);
    target.btnPayVip = Utils.findRequiredViewAsType(source, R.id.btnPayVip, "field 'btnPayVip'", QMUIRoundButton.class);
    target.tv_vipexp = Utils.findRequiredViewAsType(source, R.id.tv_vipexp, "field 'tv_vipexp'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field cleared before any view field is nulled, so a
    // repeated call meets the null check and throws instead of clearing twice.
    Aider2Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are null, any fragment code that reads these views after unbind would throw
    // NullPointerException.
    target.mTopBar = null;
    target.mGroupListView = null;
    target.user_base_info = null;
    target.item_account_icon = null;
    target.llytd_weixin = null;
    target.llytd_weibo = null;
    target.image_mevip_avatar_weixin = null;
    target.image_mevip_avatar_weibo = null;
    target.tv_mevip_weixin_nikename = null;
    target.tv_mevip_weixin_hit = null;
    target.tv_mevip_weibo_nikename = null;
    target.tv_mevip_weibo_hit = null;
    target.tv_mevip_weixin_exptime = null;
    target.tv_mevip_weibo_exptime = null;
    target.btnPayVip = null;
    target.tv_vipexp = null;
  }
}
