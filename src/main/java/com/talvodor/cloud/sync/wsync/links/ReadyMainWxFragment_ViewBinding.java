/*
 * ButterKnife binding for ReadyMainWxFragment: the constructor stores the top bar, the account
 * label and the next button from the source view, and throws if any of them is missing or has the
 * wrong type. unbind sets the three fields back to null.
 */
package com.talvodor.cloud.sync.wsync.links;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ReadyMainWxFragment_ViewBinding implements Unbinder {
    private ReadyMainWxFragment target;

    public ReadyMainWxFragment_ViewBinding(ReadyMainWxFragment target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.tv_check_mainwxhao = Utils.findRequiredViewAsType(source, R.id.tv_check_mainwxhao, "field 'tv_check_mainwxhao'", TextView.class);
        target.btn_check_next = Utils.findRequiredViewAsType(source, R.id.btn_check_next, "field 'btn_check_next'", Button.class);
    }

    @Override
    public void unbind() {
        ReadyMainWxFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first means a second unbind throws IllegalStateException instead of
        // clearing the fields again.
        this.target = null;

        target.mTopBar = null;
        target.tv_check_mainwxhao = null;
        target.btn_check_next = null;
    }
}
