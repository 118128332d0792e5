/*
 * Connects each @BindView field of AblumDetailFragment to the view with the matching id inside the
 * inflated root, and checks that each view has the expected type. The constructor runs when
 * ButterKnife.bind is called in onCreateView. unbind clears every field it set and can succeed
 * only once per instance.
 */
package com.talvodor.cloud.sync.wsync.bigdata;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class AblumDetailFragment_ViewBinding implements Unbinder {
  private AblumDetailFragment target;

  public AblumDetailFragment_ViewBinding(AblumDetailFragment target, View source) {
    this.target = target;

    // The lookup fails if the id is missing from source or the view has a different class. The
    // field description is used in that error message.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'",
        QMUITopBarLayout.class);
    target.mFLLAlbumDetail = Utils.findRequiredViewAsType(source, R.id.mFLLAlbumDetail, "field 'mFLLAlbumDetail'",
        QMUIFloatLayout.class);
    target.mTvalbumDetailTime = Utils.findRequiredViewAsType(source, R.id.mTvalbumDetailTime, "field 'mTvalbumDetailTime'",
        TextView.class);
    target.mTvalbumDetailTxt = Utils.findRequiredViewAsType(source, R.id.mTvalbumDetailTxt, "field 'mTvalbumDetailTxt'",
        TextView.class);
    target.mTvalbumCommentTxt = Utils.findRequiredViewAsType(source, R.id.mTvalbumCommentTxt, "field 'mTvalbumCommentTxt'",
        TextView.class);
    target.cb1 = Utils.findRequiredViewAsType(source, R.id.cb1, "field 'cb1'", CheckBox.class);
    target.cb2 = Utils.findRequiredViewAsType(source, R.id.cb2, "field 'cb2'", CheckBox.class);
    target.cb3 = Utils.findRequiredViewAsType(source, R.id.cb3, "field 'cb3'", CheckBox.class);
    target.cb4 = Utils.findRequiredViewAsType(source, R.id.cb4, "field 'cb4'", CheckBox.class);
    target.mBtnAlbumDetailTask = Utils.findRequiredViewAsType(source, R.id.mBtnAlbumDetailTask, "field 'mBtnAlbumDetailTask'",
        Button.class);
    target.mBtnAlbumDetailTiming = Utils.findRequiredViewAsType(source, R.id.mBtnAlbumDetailTiming, "field 'mBtnAlbumDetailTiming'",
        Button.class);
  }

  @Override
  public void unbind() {
    AblumDetailFragment target = this.target;
    // A second call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference to the fragment is dropped before its fields are cleared, so this binding no
    // longer holds it.
    this.target = null;

    target.mTopBar = null;
    target.mFLLAlbumDetail = null;
    target.mTvalbumDetailTime = null;
    target.mTvalbumDetailTxt = null;
    target.mTvalbumCommentTxt = null;
    target.cb1 = null;
    target.cb2 = null;
    target.cb3 = null;
    target.cb4 = null;
    target.mBtnAlbumDetailTask = null;
    target.mBtnAlbumDetailTiming = null;
  }
}
