/*
 * Binds SyncBindWeixinFragment to its layout: the constructor finds twelve views in the given root
 * and assigns them to the fragment's fields, and unbind sets them back to null. Construction needs
 * the inflated layout, and unbind works only once.
 */
package com.talvodor.cloud.sync.aider.two;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

public class SyncBindWeixinFragment_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; setting it to null is what makes a second unbind fail.
   */
  private SyncBindWeixinFragment target;

  /**
   * An id missing from source, or one bound to a view of another class, makes the lookup throw
   * with the quoted field name, and the whole binding fails.
   */
  public SyncBindWeixinFragment_ViewBinding(SyncBindWeixinFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.item_weibo_account_icon = Utils.findRequiredViewAsType(source, R.id.item_weibo_account_icon, "field 'item_weibo_account_icon'", QMUIRadiusImageView.class);
    target.btn_checkweixin = Utils.findRequiredViewAsType(source, R.id.btn_checkweixin, "field 'btn_checkweixin'", Button.class);
    target.btn_unWeixinLink = Utils.findRequiredViewAsType(source, R.id.btn_unWeixinLink, "field 'btn_unWeixinLink'", Button.class);
    target.btn_reWeixinLink = Utils.findRequiredViewAsType(source, R.id.btn_reWeixinLink, "field 'btn_reWeixinLink'", Button.class);
    target.layout_syncbindweixin = Utils.findRequiredViewAsType(source, R.id.layout_syncbindweixin, "field 'layout_syncbindweixin'", LinearLayout.class);
    target.tv_weixin_nikename = Utils.findRequiredViewAsType(source, R.id.tv_weixin_nikename, "field 'tv_weixin_nikename'", TextView.class);
    target.tv_weixin_number = Utils.findRequiredViewAsType(source, R.id.tv_weixin_number, "field 'tv_weixin_number'", TextView.class);
    target.tv_weixin_exptime = Utils.findRequiredViewAsType(source, R.id.tv_weixin_exptime, "field 'tv_weixin_exptime'", TextView.class);
    target.listview_checkweixin = Utils.findRequiredViewAsType(source, R.id.listview_checkweixin, "field 'listview_checkweixin'", QMUIGroupListView.class);
    // This field is filled from R.id.tv_account_status, whose name differs from the field's, so
    // renaming that id in the layout means changing it here too.
    target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_account_status, "field 'tv_status'", TextView.class);
    target.obtain_token_hint = Utils.findRequiredViewAsType(source, R.id.obtain_token_hint, "field 'obtain_token_hint'", TextView.class);
  }

  @Override
  public void unbind() {
    // Clearing target first means a second call hits the null check and throws
    // IllegalStateException.
    SyncBindWeixinFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, so reading them after unbind throws
    // NullPointerException.
    target.mTopBar = null;
    target.item_weibo_account_icon = null;
    target.btn_checkweixin = null;
    target.btn_unWeixinLink = null;
    target.btn_reWeixinLink = null;
    target.layout_syncbindweixin = null;
    target.tv_weixin_nikename = null;
    target.tv_weixin_number = null;
    target.tv_weixin_exptime = null;
    target.listview_checkweixin = null;
    target.tv_status = null;
    target.obtain_token_hint = null;
  }
}
