/*
 * Connects WeixinAccountFragment's annotated fields to views in its inflated layout. The
 * constructor looks up each id in the source view as a required view of the expected type and
 * writes it into the fragment's package-private fields, which is why this class shares the
 * fragment's package. unbind reverses this by nulling every view field and its own target
 * reference.
 */
package com.talvodor.cloud.sync.wsync.links;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

public class WeixinAccountFragment_ViewBinding implements Unbinder {
  private WeixinAccountFragment target;

  public WeixinAccountFragment_ViewBinding(WeixinAccountFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if an id is missing from the layout or has another view type,
    // so the layout must contain all seven ids.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.textview_weixin_nikename = Utils.findRequiredViewAsType(source, R.id.textview_weixin_nikename, "field 'textview_weixin_nikename'", TextView.class);
    target.mTvOnline = Utils.findRequiredViewAsType(source, R.id.mTvOnline, "field 'mTvOnline'", TextView.class);
    target.weixin_grouplistview = Utils.findRequiredViewAsType(source, R.id.weixin_grouplistview, "field 'weixin_grouplistview'", QMUIGroupListView.class);
    target.btn_unbind = Utils.findRequiredViewAsType(source, R.id.btn_unbind, "field 'btn_unbind'", Button.class);
    target.btnDelSub = Utils.findRequiredViewAsType(source, R.id.btn_del_bindaccount, "field 'btnDelSub'", Button.class);
    target.tv_contact = Utils.findRequiredViewAsType(source, R.id.tv_contact, "field 'tv_contact'", TextView.class);
  }

  @Override
  public void unbind() {
    WeixinAccountFragment target = this.target;
    // The cleared target shows that unbind has already run, so a second call throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.textview_weixin_nikename = null;
    target.mTvOnline = null;
    target.weixin_grouplistview = null;
    target.btn_unbind = null;
    target.btnDelSub = null;
    target.tv_contact = null;
  }
}
