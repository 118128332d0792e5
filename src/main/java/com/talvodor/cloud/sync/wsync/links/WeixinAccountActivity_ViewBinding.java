/*
 * Holds the ButterKnife view binding for WeixinAccountActivity. The constructor finds each bound
 * id in a source view, checks its type and assigns it to the activity's field; unbind clears those
 * fields once.
 */
package com.talvodor.cloud.sync.wsync.links;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

public class WeixinAccountActivity_ViewBinding implements Unbinder {
  private WeixinAccountActivity target;

  @UiThread
  public WeixinAccountActivity_ViewBinding(WeixinAccountActivity target) {
    // Uses the window's decor view as the source; the activity's ButterKnife.bind(this, root) call
    // goes through the two-argument constructor instead.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WeixinAccountActivity_ViewBinding(WeixinAccountActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // the message.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.item_weixin_account_icon = Utils.findRequiredViewAsType(source, R.id.item_weixin_account_icon, "field 'item_weixin_account_icon'", QMUIRadiusImageView.class);
    target.textview_weixin_nikename = Utils.findRequiredViewAsType(source, R.id.textview_weixin_nikename, "field 'textview_weixin_nikename'", TextView.class);
    target.textview_expiresTime_weixin = Utils.findRequiredViewAsType(source, R.id.textview_expiresTime_weixin, "field 'textview_expiresTime_weixin'", TextView.class);
    target.weixin_grouplistview = Utils.findRequiredViewAsType(source, R.id.weixin_grouplistview, "field 'weixin_grouplistview'", QMUIGroupListView.class);
    target.btn_reset_bind = Utils.findRequiredViewAsType(source, R.id.btn_reset_bind, "field 'btn_reset_bind'", Button.class);
    target.btn_unbind = Utils.findRequiredViewAsType(source, R.id.btn_unbind, "field 'btn_unbind'", Button.class);
    target.btn_del_bindaccount = Utils.findRequiredViewAsType(source, R.id.btn_del_bindaccount, "field 'btn_del_bindaccount'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeixinAccountActivity target = this.target;
    // A second unbind throws, because target is cleared before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.item_weixin_account_icon = null;
    target.textview_weixin_nikename = null;
    target.textview_expiresTime_weixin = null;
    target.weixin_grouplistview = null;
    target.btn_reset_bind = null;
    target.btn_unbind = null;
    target.btn_del_bindaccount = null;
  }
}
