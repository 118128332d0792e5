/*
 * Looks up each of the nine @BindView fields of WBAuthActivity by view id inside a source view and
 * assigns it, then sets them all back to null on unbind. The activity calls ButterKnife.bind(this,
 * rootView) before setContentView, which goes through the two-argument constructor with the
 * inflated root, so the lookups work before the layout is attached.
 */
package com.talvodor.cloud.sync.wsync.links;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

public class WBAuthActivity_ViewBinding implements Unbinder {
    private WBAuthActivity target;

    public WBAuthActivity_ViewBinding(WBAuthActivity target) {
        // Searches the window's decor view, so this form finds the views only after the content
        // view has been set.
        this(target, target.getWindow().getDecorView());
    }

    public WBAuthActivity_ViewBinding(WBAuthActivity target, View source) {
        this.target = target;

        // A missing id or a view of the wrong type throws at once, with the quoted field text in
        // the message.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
        target.item_weibo_account_icon = Utils.findRequiredViewAsType(source, R.id.item_weibo_account_icon, "field 'item_weibo_account_icon'", QMUIRadiusImageView.class);
        target.textview_weibo_nikename = Utils.findRequiredViewAsType(source, R.id.textview_weibo_nikename, "field 'textview_weibo_nikename'", TextView.class);
        target.textview_expiresTime = Utils.findRequiredViewAsType(source, R.id.textview_expiresTime, "field 'textview_expiresTime'", TextView.class);
        target.layout_account_info = Utils.findRequiredViewAsType(source, R.id.layout_account_info, "field 'layout_account_info'", LinearLayout.class);
        target.obtain_token_via_signature = Utils.findRequiredViewAsType(source, R.id.obtain_token_via_signature, "field 'obtain_token_via_signature'", Button.class);
        target.logout = Utils.findRequiredViewAsType(source, R.id.logout, "field 'logout'", Button.class);
        target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", Button.class);
        target.wbauth_grouplistview = Utils.findRequiredViewAsType(source, R.id.wbauth_grouplistview, "field 'wbauth_grouplistview'", QMUIGroupListView.class);
    }

    @Override
    public void unbind() {
        WBAuthActivity target = this.target;
        // A second unbind throws, since target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.item_weibo_account_icon = null;
        target.textview_weibo_nikename = null;
        target.textview_expiresTime = null;
        target.layout_account_info = null;
        target.obtain_token_via_signature = null;
        target.logout = null;
        target.refresh = null;
        target.wbauth_grouplistview = null;

    }
}
