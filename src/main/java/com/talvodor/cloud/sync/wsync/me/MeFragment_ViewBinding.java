/*
 * Finds the five views MeFragment marks with @BindView in the inflated root and assigns them to
 * its fields. Utils.findRequiredViewAsType fails when a view is missing or has the wrong type, and
 * the quoted field name appears in that error. unbind clears the same fields.
 */
package com.talvodor.cloud.sync.wsync.me;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

public class MeFragment_ViewBinding implements Unbinder {
  private MeFragment target;

  public MeFragment_ViewBinding(MeFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupListView, "field 'mGroupListView'", QMUIGroupListView.class);
    target.listView_vip = Utils.findRequiredViewAsType(source, R.id.listView_vip, "field 'listView_vip'", QMUIGroupListView.class);
    target.textView_info = Utils.findRequiredViewAsType(source, R.id.user_base_info, "field 'textView_info'", TextView.class);
    target.item_account_avatar = Utils.findRequiredViewAsType(source, R.id.item_account_avatar, "field 'item_account_avatar'", QMUIRadiusImageView.class);
  }

  @Override
  public void unbind() {
    MeFragment target = this.target;
    // target works as the bound flag: once it is null, unbind has already run, and a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mGroupListView = null;
    target.listView_vip = null;
    target.textView_info = null;
    target.item_account_avatar = null;
  }
}
