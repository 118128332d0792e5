/*
 * Fills SetMainAccountFragment's three view fields by finding each view by ID in the inflated
 * layout. ButterKnife's findRequiredViewAsType throws if a view is missing or has another type.
 */
package com.talvodor.cloud.sync.wsync.links;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class SetMainAccountFragment_ViewBinding implements Unbinder {
  private SetMainAccountFragment target;

  public SetMainAccountFragment_ViewBinding(SetMainAccountFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.etWxhao = Utils.findRequiredViewAsType(source, R.id.et_mainwxhao, "field 'etWxhao'", EditText.class);
    target.tv_LookWeChat = Utils.findRequiredViewAsType(source, R.id.tv_LookWeChat, "field 'tv_LookWeChat'", TextView.class);
  }

  @Override
  public void unbind() {
    SetMainAccountFragment target = this.target;
    // unbind nulls the target reference first, so a second call reaches this check and throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.etWxhao = null;
    target.tv_LookWeChat = null;
  }
}
