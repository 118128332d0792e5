package com.talvodor.wesync.fragment.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvodor.lib.api.UserAPI;
import com.talvodor.lib.bkhttp.api.Callback;
import com.talvodor.lib.bkhttp.async.Result;
import com.talvodor.lib.utils.BkDialogUtils;
import com.talvodor.lib.utils.SHARED;
import com.talvodor.page.core.BasePageFragment;
import com.talvodor.wesync.databinding.FragmentLogoutBinding;
import com.talvodor.wesync.utils.TokenUtils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.XToastUtils;

/**
 * 注销账号: after the tick and a confirmation the server deletes the account; the app then forgets
 * the login and the page closes.
 */
@Page(name = "注销账号")
public class LogoutFragment extends BasePageFragment<FragmentLogoutBinding> {

    @NonNull
    @Override
    protected FragmentLogoutBinding inflateBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToRoot) {
        return FragmentLogoutBinding.inflate(inflater, container, attachToRoot);
    }

    @Override
    protected void initViews() {
        binding.btnLogoutAccount.setOnClickListener(this::onLogoutAccountClick);
    }

    private void onLogoutAccountClick(View view) {
        if (!SHARED.isLoggedIn()) {
            XToastUtils.info("请登录!");
            return;
        }
        if (!binding.cbLogoutConfirm.isChecked()) {
            XToastUtils.info("请勾选确认注销!");
            return;
        }
        BkDialogUtils.showConfirmDialog("注销后账号无法恢复，确定注销吗？", "确定", "取消", getContext(), ok -> {
            if (ok) {
                cancelAccount();
            }
        });
    }

    private void cancelAccount() {
        binding.btnLogoutAccount.setEnabled(false);
        UserAPI.logout(new Callback() {
            @Override
            public void onResult(Result result) {
                binding.btnLogoutAccount.setEnabled(true);
                if (result == null) {
                    XToastUtils.error("连接失败");
                } else if (result.getCode() == Result.SUCCESS) {
                    TokenUtils.logout();
                    XToastUtils.success("账号已注销");
                    popToBack();
                } else {
                    XToastUtils.error(result.getMsg());
                }
            }

            @Override
            public void onError(Throwable error) {
                binding.btnLogoutAccount.setEnabled(true);
                XToastUtils.error("连接错误");
            }
        });
    }
}
