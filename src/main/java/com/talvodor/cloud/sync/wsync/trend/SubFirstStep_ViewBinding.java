/*
 * Binds the three views SubFirstStep declares with @BindView by looking them up by id inside a
 * source view. It writes them into its package-visible fields, and unbind nulls them again.
 */
package com.talvodor.cloud.sync.wsync.trend;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;

public class SubFirstStep_ViewBinding implements Unbinder {
    private SubFirstStep target;

    public SubFirstStep_ViewBinding(SubFirstStep target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is absent from source or the view is not of the
        // given type.
        target.tv_step_desc = Utils.findRequiredViewAsType(source, R.id.tv_step_desc, "field 'tv_step_desc'", TextView.class);
        target.tv_step_help = Utils.findRequiredViewAsType(source, R.id.tv_step_help, "field 'tv_step_help'", TextView.class);
        target.btn_GoLink = Utils.findRequiredViewAsType(source, R.id.btn_GoLink, "field 'btn_GoLink'", Button.class);
    }

    @Override
    public void unbind() {
        SubFirstStep target = this.target;
        // Because target is cleared on the first call, a second unbind throws instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_step_desc = null;
        target.tv_step_help = null;
        target.btn_GoLink = null;
    }
}
