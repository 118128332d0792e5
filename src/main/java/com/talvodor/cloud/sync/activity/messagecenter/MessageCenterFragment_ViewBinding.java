/*
 * ButterKnife view binding for MessageCenterFragment. The constructor finds each bound field's
 * view by id under the given root and casts it to the field's type, failing with the field's name
 * if a view is missing or of the wrong type. unbind clears every bound field and the target.
 * Calling unbind a second time throws. The fields set here are those MessageCenterFragment uses
 * after ButterKnife.bind.
 */
package com.talvodor.cloud.sync.activity.messagecenter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class MessageCenterFragment_ViewBinding implements Unbinder {
  private MessageCenterFragment target;

  public MessageCenterFragment_ViewBinding(MessageCenterFragment target, View source) {
    this.target = target;

    // Each lookup names its field so that a failure message points at the binding that broke.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.listview_message = Utils.findRequiredViewAsType(source, R.id.listview_message, "field 'listview_message'", RecyclerView.class);
    target.edt_message = Utils.findRequiredViewAsType(source, R.id.edt_message, "field 'edt_message'", EditText.class);
    target.btn_message = Utils.findRequiredViewAsType(source, R.id.btn_message, "field 'btn_message'", QMUIRoundButton.class);
    target.view_emptyview = Utils.findRequiredViewAsType(source, R.id.view_emptyview, "field 'view_emptyview'", QMUIEmptyView.class);
    target.iv_message = Utils.findRequiredViewAsType(source, R.id.iv_message, "field 'iv_message'", ImageView.class);
  }

  @Override
  public void unbind() {
    MessageCenterFragment target = this.target;
    // The cleared target marks the binding as released, which makes a repeated unbind fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.listview_message = null;
    target.edt_message = null;
    target.btn_message = null;
    target.view_emptyview = null;
    target.iv_message = null;
  }
}
