/*
 * Contact page with a single button that copies a fixed support email address to the clipboard,
 * confirms with a success toast and relabels the button.
 */
package com.talvodor.wesync.fragment.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvodor.lib.utils.ComUtil;
import com.talvodor.page.core.BasePageFragment;
import com.talvodor.wesync.databinding.FragmentContactBinding;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.XToastUtils;

/**
 * 联系我们
 */
@Page(name = "联系我们")
public class ContactFragment extends BasePageFragment<FragmentContactBinding> {

    @Override
    protected void initViews() {
        binding.btnCopy.setOnClickListener(this::copyEmail);
    }

    /**
     * The new label stays for the rest of the fragment's life. Later taps copy the address and
     * show the toast again.
     */
    private void copyEmail(View v) {
        ComUtil.copyToClipboard("service@vendor-one.example");
        XToastUtils.success("邮箱已复制");
        binding.btnCopy.setText("已复制");
    }

    @NonNull
    @Override
    protected FragmentContactBinding inflateBinding( @NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToParent) {
        return FragmentContactBinding.inflate(inflater, container, attachToParent);
    }

}
