/*
 * Fills the fragment's three view fields from the inflated root when constructed, and sets them
 * back to null on unbind.
 */
package com.talvodor.cloud.sync.aider.one;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class SetXuanFuChuangFragment_ViewBinding implements Unbinder {
  private SetXuanFuChuangFragment target;

  public SetXuanFuChuangFragment_ViewBinding(SetXuanFuChuangFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has another type; the
    // string names the field in that error.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.btn1_OpenXuanFuChuang = Utils.findRequiredViewAsType(source, R.id.btn1_OpenXuanFuChuang, "field 'btn1_OpenXuanFuChuang'", QMUIRoundButton.class);
    target.tv_wath_xuanfuchuang = Utils.findRequiredViewAsType(source, R.id.tv_wath_xuanfuchuang, "field 'tv_wath_xuanfuchuang'", TextView.class);
  }

  @Override
  public void unbind() {
    SetXuanFuChuangFragment target = this.target;
    // A second unbind throws, because target is cleared before the fields are.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.btn1_OpenXuanFuChuang = null;
    target.tv_wath_xuanfuchuang = null;
  }
}
