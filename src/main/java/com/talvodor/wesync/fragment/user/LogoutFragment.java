package com.talvodor.wesync.fragment.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvodor.lib.api.BkHttps;
import com.talvodor.lib.bkhttp.async.Result;
import com.talvodor.lib.utils.BkDialogUtils;
import com.talvodor.lib.utils.SHARED;
import com.talvodor.page.core.BasePageFragment;
import com.talvodor.wesync.databinding.FragmentLogoutBinding;
import com.talvodor.wesync.utils.TokenUtils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.XToastUtils;

import java.util.HashMap;

/**
 * 注销账号: after the tick and a confirmation the server deletes the account; the app then forgets
 * the login and the page closes.
 */
@Page(name = "注销账号")
public class LogoutFragment extends BasePageFragment<FragmentLogoutBinding> {

    private static final String API_CANCEL_ACCOUNT = "/data/app/appUserCancel";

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
        BkHttps.requestResultAlt((msg, code) -> {
            binding.btnLogoutAccount.setEnabled(true);
            if (code == Result.SUCCESS) {
                TokenUtils.logout();
                XToastUtils.success("账号已注销");
                popToBack();
            }
        }, API_CANCEL_ACCOUNT, new HashMap<>(), getActivity());
    }
}
