package com.talvodor.wesync.core;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talvodor.wesync.R;
import com.xuexiang.xpage.base.XPageActivity;
import com.xuexiang.xui.utils.StatusBarUtils;

/**
 * The base of the app's activities, an XPage host: its content is the ViewBinding of
 * inflateBinding, or, without one, the container of the pages opened in it (openPage). Pages
 * opened with openNewPage get a container activity of their own.
 */
public class BaseActivity<VB extends ViewBinding> extends XPageActivity {

    /**
     * The activity's views, null when it only hosts pages.
     */
    protected VB binding;

    /**
     * 创建 ViewBinding; none by default, the activity then only hosts pages.
     */
    protected VB inflateBinding(LayoutInflater inflater) {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarStyle();
        binding = inflateBinding(getLayoutInflater());
        if (binding != null) {
            setContentView(binding.getRoot());
        }
    }

    /**
     * Whether the status bar lets the page show through it (transparent), instead of the app's dark
     * primary colour.
     */
    protected boolean isTranslucentEnabled() {
        return true;
    }

    /**
     * 设置状态栏的样式: transparent with dark icons, or the dark primary colour with light icons.
     */
    protected void setStatusBarStyle() {
        if (isTranslucentEnabled()) {
            StatusBarUtils.initStatusBarStyle(this, false, Color.TRANSPARENT);
        } else {
            StatusBarUtils.initStatusBarStyle(this, true, getResources().getColor(R.color.rpa_primary_dark));
        }
    }
}
