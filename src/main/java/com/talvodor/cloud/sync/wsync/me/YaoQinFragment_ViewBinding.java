/*
 * Connects the four annotated views of YaoQinFragment to the views in the inflated layout, and
 * clears them again on unbind.
 */
package com.talvodor.cloud.sync.wsync.me;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class YaoQinFragment_ViewBinding implements Unbinder {
  private YaoQinFragment target;

  public YaoQinFragment_ViewBinding(YaoQinFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is absent from the layout or the view has
    // another type, so the layout must contain all four views.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.btn_yaoqin_shared = Utils.findRequiredViewAsType(source, R.id.btn_yaoqin_shared, "field 'btn_yaoqin_shared'", Button.class);
    target.btn_yaoqin_shared_sns = Utils.findRequiredViewAsType(source, R.id.btn_yaoqin_shared_sns, "field 'btn_yaoqin_shared_sns'", Button.class);
    target.img_yaoqin_qcode = Utils.findRequiredViewAsType(source, R.id.img_yaoqin_qcode, "field 'img_yaoqin_qcode'", ImageView.class);
  }

  @Override
  public void unbind() {
    YaoQinFragment target = this.target;
    // Clearing target first makes a second unbind call throw instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields keeps the fragment from holding views after unbinding.
    target.mTopBar = null;
    target.btn_yaoqin_shared = null;
    target.btn_yaoqin_shared_sns = null;
    target.img_yaoqin_qcode = null;
  }
}
