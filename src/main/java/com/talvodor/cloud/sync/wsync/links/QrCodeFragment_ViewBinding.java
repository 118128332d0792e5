/*
 * ButterKnife binding for QrCodeFragment: the constructor looks up each of the eight annotated
 * views in the inflated root and stores it in the fragment's field, and unbind sets those fields
 * back to null. Utils.findRequiredViewAsType throws when an id is missing or its view has another
 * type, so the source view must contain all eight.
 */
package com.talvodor.cloud.sync.wsync.links;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class QrCodeFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a second unbind then throws IllegalStateException.
     */
    private QrCodeFragment target;

    public QrCodeFragment_ViewBinding(QrCodeFragment target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.img_qrcode = Utils.findRequiredViewAsType(source, R.id.img_qrcode, "field 'img_qrcode'", ImageView.class);
        target.tv_qrcode_msg = Utils.findRequiredViewAsType(source, R.id.tv_qrcode_msg, "field 'tv_qrcode_msg'", TextView.class);
        target.btn_qrcode_save = Utils.findRequiredViewAsType(source, R.id.btn_qrcode_save, "field 'btn_qrcode_save'", Button.class);
        target.btn_tellme = Utils.findRequiredViewAsType(source, R.id.btn_tellme, "field 'btn_tellme'", Button.class);
        target.tv_whatNoVia = Utils.findRequiredViewAsType(source, R.id.tv_whatNoVia, "field 'tv_whatNoVia'", TextView.class);
        target.tv_reBind = Utils.findRequiredViewAsType(source, R.id.tv_reBind, "field 'tv_reBind'", TextView.class);
        target.tv_qrcode_desc = Utils.findRequiredViewAsType(source, R.id.tv_qrcode_desc, "field 'tv_qrcode_desc'", TextView.class);
    }

    @Override
    public void unbind() {
        QrCodeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is cleared before the fields, which makes any later unbind call
        // fail at the check above.
        this.target = null;

        target.mTopBar = null;
        target.img_qrcode = null;
        target.tv_qrcode_msg = null;
        target.btn_qrcode_save = null;
        target.btn_tellme = null;
        target.tv_whatNoVia = null;
        target.tv_reBind = null;
        target.tv_qrcode_desc = null;
    }
}
