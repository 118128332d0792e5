package com.talvodor.cloud.sync.aider.one;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

/**
 * Assigns the top bar, button and link of SetFuZhuFragment. A missing id or wrong view type throws
 * during binding.
 */
public class SetFuZhuFragment_ViewBinding implements Unbinder {
    private SetFuZhuFragment target;


    public SetFuZhuFragment_ViewBinding(SetFuZhuFragment target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.btn1_OpenFuzhu = Utils.findRequiredViewAsType(source, R.id.btn1_OpenFuzhu, "field 'btn1_OpenFuzhu'", QMUIRoundButton.class);
        target.tv_wath_fuzhu = Utils.findRequiredViewAsType(source, R.id.tv_wath_fuzhu, "field 'tv_wath_fuzhu'", TextView.class);
    }

    /**
     * Clears the bound fields once. A repeated call throws IllegalStateException.
     */
    @Override
    public void unbind() {
        SetFuZhuFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.btn1_OpenFuzhu = null;
        target.tv_wath_fuzhu = null;
    }
}
