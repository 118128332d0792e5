package com.talvodor.cloud.sync.activity.messagecenter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * ButterKnife binding. findRequiredViewAsType throws if an id is missing from the layout or the
 * view has a different type.
 */
public class MessageCenterActivity_ViewBinding implements Unbinder {
    private MessageCenterActivity target;

    @UiThread
    public MessageCenterActivity_ViewBinding(MessageCenterActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MessageCenterActivity_ViewBinding(MessageCenterActivity target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.listview_message = Utils.findRequiredViewAsType(source, R.id.listview_message, "field 'listview_message'", RecyclerView.class);
        target.view_emptyview = Utils.findRequiredViewAsType(source, R.id.view_emptyview, "field 'view_emptyview'", QMUIEmptyView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MessageCenterActivity target = this.target;
        // A second unbind throws. Nulling the fields stops the activity from keeping references to
        // its views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.listview_message = null;
        target.view_emptyview = null;
    }
}
