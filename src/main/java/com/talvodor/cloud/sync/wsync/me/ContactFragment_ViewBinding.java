/*
 * Fills the ten view fields of a ContactFragment from an inflated layout and clears them again.
 * The constructor looks up each view by id in source and casts it to the field's type. unbind
 * nulls every field and the stored target.
 */
package com.talvodor.cloud.sync.wsync.me;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class ContactFragment_ViewBinding implements Unbinder {
    private ContactFragment target;

    /**
     * Receives the fragment and the root view that ContactFragment passes to ButterKnife.bind;
     * target is kept so unbind clears that same fragment's fields.
     */
    public ContactFragment_ViewBinding(ContactFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent from source or the view has another
        // type, and the quoted field name appears in that error message.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.btn_yaoqin_shared = Utils.findRequiredViewAsType(source, R.id.btn_yaoqin_shared, "field 'btn_yaoqin_shared'", Button.class);
        target.btn_yaoqin_shared_sns = Utils.findRequiredViewAsType(source, R.id.btn_yaoqin_shared_sns, "field 'btn_yaoqin_shared_sns'", Button.class);
        target.img_yaoqin_qcode = Utils.findRequiredViewAsType(source, R.id.img_yaoqin_qcode, "field 'img_yaoqin_qcode'", ImageView.class);
        target.lyt_Contact1 = Utils.findRequiredViewAsType(source, R.id.lyt_Contact1, "field 'lyt_Contact1'", ScrollView.class);
        target.lyt_Contact2 = Utils.findRequiredViewAsType(source, R.id.lyt_Contact2, "field 'lyt_Contact2'", LinearLayout.class);
        target.tv_Contact_email = Utils.findRequiredViewAsType(source, R.id.tv_Contact_email, "field 'tv_Contact_email'", TextView.class);
        target.tv_Contact_vip = Utils.findRequiredViewAsType(source, R.id.tv_Contact_vip, "field 'tv_Contact_vip'", TextView.class);
        target.btn_Contact_OpenVIP = Utils.findRequiredViewAsType(source, R.id.btn_Contact_OpenVIP, "field 'btn_Contact_OpenVIP'", QMUIRoundButton.class);
        target.btn_Contact_Copy = Utils.findRequiredViewAsType(source, R.id.btn_Contact_Copy, "field 'btn_Contact_Copy'", QMUIRoundButton.class);
    }

    @Override
    public void unbind() {
        ContactFragment target = this.target;
        // A second unbind finds target already null and throws. Target is cleared before the
        // fields so this check holds for every later call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.btn_yaoqin_shared = null;
        target.btn_yaoqin_shared_sns = null;
        target.img_yaoqin_qcode = null;
        target.lyt_Contact1 = null;
        target.lyt_Contact2 = null;
        target.tv_Contact_email = null;
        target.tv_Contact_vip = null;
        target.btn_Contact_OpenVIP = null;
        target.btn_Contact_Copy = null;
    }
}
