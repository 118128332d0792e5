/*
 * Fills every view field that LinkBaseFragment marks with @BindView by looking up its id in the
 * inflated root. unbind nulls the same fields again, one for one. The constructor and unbind must
 * list the same fields so that nothing bound is left behind after unbinding. target is held only
 * between construction and the first unbind, which is the only call allowed.
 */
package com.talvodor.cloud.sync.wsync.links;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIVerticalTextView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class LinkBaseFragment_ViewBinding implements Unbinder {
    private LinkBaseFragment target;

    public LinkBaseFragment_ViewBinding(LinkBaseFragment target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing or has another type, so panel_layout_link must
        // contain all nineteen ids.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupListView_links, "field 'mGroupListView'", QMUIGroupListView.class);
        target.mBtnLinkStatusTip = Utils.findRequiredViewAsType(source, R.id.mBtnLinkStatusTip, "field 'mBtnLinkStatusTip'", Button.class);
        target.popup_TextView_weibo = Utils.findRequiredViewAsType(source, R.id.popup_TextView_weibo, "field 'popup_TextView_weibo'", QMUIVerticalTextView.class);
        target.recyclerView_weibo = Utils.findRequiredViewAsType(source, R.id.recyclerView_weibo, "field 'recyclerView_weibo'", RecyclerView.class);
        target.recyclerView_weixin = Utils.findRequiredViewAsType(source, R.id.recyclerView_weixin, "field 'recyclerView_weixin'", RecyclerView.class);
        target.layout_link_weixin = Utils.findRequiredViewAsType(source, R.id.layout_link_weixin, "field 'layout_link_weixin'", LinearLayout.class);
        target.popup_TextView_weixin = Utils.findRequiredViewAsType(source, R.id.popup_TextView_weixin, "field 'popup_TextView_weixin'", QMUIVerticalTextView.class);
        target.btn_setmainaccount = Utils.findRequiredViewAsType(source, R.id.btn_setmainaccount, "field 'btn_setmainaccount'", QMUIRoundButton.class);
        target.layt_mainsetting = Utils.findRequiredViewAsType(source, R.id.layt_mainsetting, "field 'layt_mainsetting'", LinearLayout.class);
        target.layt_viewmainaccount = Utils.findRequiredViewAsType(source, R.id.layt_viewmainaccount, "field 'layt_viewmainaccount'", LinearLayout.class);
        target.item_account_icon = Utils.findRequiredViewAsType(source, R.id.item_account_icon, "field 'item_account_icon'", QMUIRadiusImageView.class);
        target.item_account_name = Utils.findRequiredViewAsType(source, R.id.item_account_name, "field 'item_account_name'", TextView.class);
        target.item_account_wxhao = Utils.findRequiredViewAsType(source, R.id.item_account_wxhao, "field 'item_account_wxhao'", TextView.class);
        target.tv_RefreshOnline = Utils.findRequiredViewAsType(source, R.id.tv_RefreshOnline, "field 'tv_RefreshOnline'", TextView.class);
        target.img_editWxHao = Utils.findRequiredViewAsType(source, R.id.img_editWxHao, "field 'img_editWxHao'", ImageView.class);
        target.btn_OpenSyncLink = Utils.findRequiredViewAsType(source, R.id.btn_OpenSyncLink, "field 'btn_OpenSyncLink'", Button.class);
        target.mBtnLinkAppSendSns = Utils.findRequiredViewAsType(source, R.id.mBtnLinkAppSendSns, "field 'mBtnLinkAppSendSns'", QMUIRoundButton.class);
        target.mLlyLinkAppSendSns = Utils.findRequiredViewAsType(source, R.id.mLlyLinkAppSendSns, "field 'mLlyLinkAppSendSns'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        LinkBaseFragment target = this.target;
        // Guards against a repeated unbind; the second call throws instead of clearing fields that
        // are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields so the guard above trips on any later call.
        this.target = null;

        // Nulling each field drops the fragment's references to the old view tree, so none of
        // these views can be used after unbind.
        target.mTopBar = null;
        target.mGroupListView = null;
        target.mBtnLinkStatusTip = null;
        target.popup_TextView_weibo = null;
        target.recyclerView_weibo = null;
        target.recyclerView_weixin = null;
        target.layout_link_weixin = null;
        target.popup_TextView_weixin = null;
        target.btn_setmainaccount = null;
        target.layt_mainsetting = null;
        target.layt_viewmainaccount = null;
        target.item_account_icon = null;
        target.item_account_name = null;
        target.item_account_wxhao = null;
        target.tv_RefreshOnline = null;
        target.img_editWxHao = null;
        target.btn_OpenSyncLink = null;
        target.mBtnLinkAppSendSns = null;
        // Last of the nineteen fields; it matches the last lookup in the constructor.
        target.mLlyLinkAppSendSns = null;
    }
}
