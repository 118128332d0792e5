/*
 * Hosts the login screen by opening LoginFragment as its page with the launching intent's extras,
 * using a white light-style status bar and no translucency.
 */
package com.talvodor.wesync.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;

import com.talvodor.wesync.core.BaseActivity;
import com.talvodor.wesync.fragment.user.LoginFragment;
import com.xuexiang.xui.utils.KeyboardUtils;
import com.xuexiang.xui.utils.StatusBarUtils;

/**
 * @desc 登录界面的容纳页面
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void setStatusBarStyle() {
        StatusBarUtils.initStatusBarStyle(this, false, Color.WHITE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openPage(LoginFragment.class, getIntent().getExtras());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The && short-circuits, so the default back handling runs only when
        // KeyboardUtils.onDisableBackKeyDown returns true for this key.
        return KeyboardUtils.onDisableBackKeyDown(keyCode) && super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean isTranslucentEnabled() {
        return false;
    }
}
