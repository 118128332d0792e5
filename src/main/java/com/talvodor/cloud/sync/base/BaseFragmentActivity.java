package com.talvodor.cloud.sync.base;

import android.os.Bundle;

import com.qmuiteam.qmui.arch.QMUIFragmentActivity;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

/**
 * Base of the activities that host {@link BaseFragment} pages. The subclass names the container
 * view id through getContextViewId().
 */
public abstract class BaseFragmentActivity extends QMUIFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 沉浸式状态栏, 状态栏文字用深色
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
    }
}
