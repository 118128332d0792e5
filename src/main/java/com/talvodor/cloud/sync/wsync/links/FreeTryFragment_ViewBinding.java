/*
 * Connects FreeTryFragment's five view fields to the views in an inflated layout and clears them
 * again. The constructor must run before the fields are used, and unbind may be called only once.
 */
package com.talvodor.cloud.sync.wsync.links;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class FreeTryFragment_ViewBinding implements Unbinder {
  private FreeTryFragment target;

  public FreeTryFragment_ViewBinding(FreeTryFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // quoted field name goes into that error.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.img_freetry = Utils.findRequiredViewAsType(source, R.id.img_freetry, "field 'img_freetry'", ImageView.class);
    target.btn_trysq = Utils.findRequiredViewAsType(source, R.id.btn_trysq, "field 'btn_trysq'", Button.class);
    target.btn_ktvip = Utils.findRequiredViewAsType(source, R.id.btn_ktvip, "field 'btn_ktvip'", Button.class);
    target.tv_contact = Utils.findRequiredViewAsType(source, R.id.tv_contact, "field 'tv_contact'", TextView.class);
  }

  @Override
  public void unbind() {
    FreeTryFragment target = this.target;
    // A second unbind throws instead of silently clearing fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field set in the constructor is set to null here, so the fragment keeps no views after
    // unbinding.
    target.mTopBar = null;
    target.img_freetry = null;
    target.btn_trysq = null;
    target.btn_ktvip = null;
    target.tv_contact = null;
  }
}
