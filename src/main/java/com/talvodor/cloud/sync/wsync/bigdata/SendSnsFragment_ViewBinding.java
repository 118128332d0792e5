/*
 * Finds six views of SendSnsFragment's layout by id and puts them in its fields: the top bar, a
 * float layout, and two check boxes each followed by a text field. Each lookup fails if the id is
 * missing or the view has another type. unbind sets all six fields back to null.
 */
package com.talvodor.cloud.sync.wsync.bigdata;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class SendSnsFragment_ViewBinding implements Unbinder {
  private SendSnsFragment target;

  public SendSnsFragment_ViewBinding(SendSnsFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mFLLSendSns = Utils.findRequiredViewAsType(source, R.id.mFLLSendSns, "field 'mFLLSendSns'", QMUIFloatLayout.class);
    target.ckbSyncSub = Utils.findRequiredViewAsType(source, R.id.ckbSyncSub, "field 'ckbSyncSub'", CheckBox.class);
    target.mEtSendSnsSnsTxt = Utils.findRequiredViewAsType(source, R.id.mEtSendSnsSnsTxt, "field 'mEtSendSnsSnsTxt'", EditText.class);
    target.ckbSyncComment = Utils.findRequiredViewAsType(source, R.id.ckbSyncComment, "field 'ckbSyncComment'", CheckBox.class);
    target.mEtSendCommentTxt = Utils.findRequiredViewAsType(source, R.id.mEtSendCommentTxt, "field 'mEtSendCommentTxt'", EditText.class);
  }

  @Override
  public void unbind() {
    SendSnsFragment target = this.target;
    // Once target is null, any further unbind call throws IllegalStateException, so this object
    // can unbind only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mFLLSendSns = null;
    target.ckbSyncSub = null;
    target.mEtSendSnsSnsTxt = null;
    target.ckbSyncComment = null;
    target.mEtSendCommentTxt = null;
  }
}
