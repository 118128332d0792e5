package com.talvodor.cloud.sync.aider.one;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

public class Aider1Fragment_ViewBinding implements Unbinder {
    private Aider1Fragment target;

    public Aider1Fragment_ViewBinding(Aider1Fragment target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.btn_notice_mssage = Utils.findRequiredViewAsType(source, R.id.btn_notice_mssage, "field 'btn_notice_mssage'", Button.class);
        target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupListView_thred, "field 'mGroupListView'", QMUIGroupListView.class);
        target.textView_msg = Utils.findRequiredViewAsType(source, R.id.textView_msg, "field 'textView_msg'", TextView.class);
        target.tv_setting_qx = Utils.findRequiredViewAsType(source, R.id.tv_setting_qx, "field 'tv_setting_qx'", TextView.class);
        target.tv_setting_qx0 = Utils.findRequiredViewAsType(source, R.id.tv_setting_qx0, "field 'tv_setting_qx0'", TextView.class);
        target.tv_setting_sp0 = Utils.findRequiredViewAsType(source, R.id.tv_setting_sp0, "field 'tv_setting_sp0'", TextView.class);
        target.tv_setting_sp = Utils.findRequiredViewAsType(source, R.id.tv_setting_sp, "field 'tv_setting_sp'", TextView.class);
        target.btn_task = Utils.findRequiredViewAsType(source, R.id.btn_task, "field 'btn_task'", Button.class);
        target.btnReStart = Utils.findRequiredViewAsType(source, R.id.btnReStart, "field 'btnReStart'", Button.class);
        target.btnSnsTime = Utils.findRequiredViewAsType(source, R.id.btnSnsTime, "field 'btnSnsTime'", Button.class);
    }

    /**
     * Nulls the bound fields so views are not held after the view is gone. A second call throws,
     * because target is already null.
     */
    @Override
    public void unbind() {
        Aider1Fragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.btn_notice_mssage = null;
        target.mGroupListView = null;
        target.textView_msg = null;
        target.tv_setting_qx = null;
        target.tv_setting_qx0 = null;
        target.tv_setting_sp0 = null;
        target.tv_setting_sp = null;
        target.btn_task = null;
        target.btnReStart = null;
        target.btnSnsTime = null;
    }
}
