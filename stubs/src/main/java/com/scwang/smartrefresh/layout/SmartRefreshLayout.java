// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout, not served here): the 1.x
// class name the timing screen binds (only as a view type). The served 2.0.5 kernel cannot be the base: its
// classes are built on the old android.support library, which is not on the class path. So this is androidx's
// SwipeRefreshLayout under the old name: pull-to-refresh around one content child, with its API
// (setOnRefreshListener, setRefreshing, setEnabled).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SmartRefreshLayout extends SwipeRefreshLayout {

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
