/*
 * Connects the six annotated view fields of BaseSendSnsFragment to their views by id and releases
 * them on unbind. The constructor keeps the fragment so unbind can clear those same fields.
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

public class BaseSendSnsFragment_ViewBinding implements Unbinder {
  private BaseSendSnsFragment target;

  public BaseSendSnsFragment_ViewBinding(BaseSendSnsFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, naming the quoted field
    // in the message.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mFLLSendSns = Utils.findRequiredViewAsType(source, R.id.mFLLSendSns, "field 'mFLLSendSns'", QMUIFloatLayout.class);
    target.mEtSendSnsSnsTxt = Utils.findRequiredViewAsType(source, R.id.mEtSendSnsSnsTxt, "field 'mEtSendSnsSnsTxt'", EditText.class);
    target.ckbSyncComment = Utils.findRequiredViewAsType(source, R.id.ckbSyncComment, "field 'ckbSyncComment'", CheckBox.class);
    target.ckbSyncSub = Utils.findRequiredViewAsType(source, R.id.ckbSyncSub, "field 'ckbSyncSub'", CheckBox.class);
    target.mEtSendCommentTxt = Utils.findRequiredViewAsType(source, R.id.mEtSendCommentTxt, "field 'mEtSendCommentTxt'", EditText.class);
  }

  @Override
  public void unbind() {
    BaseSendSnsFragment target = this.target;
    // Clearing target before the fields makes unbind single-use; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mFLLSendSns = null;
    target.mEtSendSnsSnsTxt = null;
    target.ckbSyncComment = null;
    target.ckbSyncSub = null;
    target.mEtSendCommentTxt = null;
  }
}
