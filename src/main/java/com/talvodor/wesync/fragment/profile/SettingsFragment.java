/*
 * Account settings page. For main accounts it shows and wires a row that opens LogoutFragment and
 * a password-edit row, and for other accounts it hides both. Every account gets logout and
 * full-exit rows. Both ask for confirmation before acting, and logout calls UserAPI.logoutUser and
 * then TokenUtils.logout.
 */
package com.talvodor.wesync.fragment.profile;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvodor.lib.api.UserAPI;
import com.talvodor.lib.utils.BkDialogUtils;
import com.talvodor.lib.utils.SHARED;
import com.talvodor.page.core.BasePageFragment;
import com.talvodor.wesync.R;
import com.talvodor.wesync.databinding.FragmentSettingsBinding;
import com.talvodor.wesync.fragment.user.LogoutFragment;
import com.talvodor.wesync.utils.TokenUtils;
import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.XUtil;

/**
 * 设置
 */
@Page(name = "账号设置" )
public class SettingsFragment extends BasePageFragment<FragmentSettingsBinding> implements SuperTextView.OnSuperTextViewClickListener {

    @Override
    protected void initViews() {
        // Listeners are attached only in this branch, so for non-main accounts the hidden rows
        // also have no handlers.
        if (SHARED.isMainAccount()) {
            binding.tvLogoutAccount.setVisibility(View.VISIBLE);
            binding.tvEditPasswd.setVisibility(View.VISIBLE);
            // This row uses a plain click listener that opens the page directly. The password row
            // is routed through onClick instead.
            binding.tvLogoutAccount.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    openPage(LogoutFragment.class);
                }
            });
            binding.tvEditPasswd.setOnSuperTextViewClickListener(this);
        } else {
            binding.tvLogoutAccount.setVisibility(View.GONE);
            binding.tvEditPasswd.setVisibility(View.GONE);
        }

        binding.menuRunExit.setOnSuperTextViewClickListener(this);
        binding.menuLogout.setOnSuperTextViewClickListener(this);
    }

    @SingleClick
    @Override
    public void onClick(SuperTextView superTextView) {
        // Dispatches on view id across the three rows that point their SuperTextView listener at
        // this fragment.
        int id = superTextView.getId();
        if (id == R.id.menu_logout) {
            BkDialogUtils.showConfirmDialog(getString(R.string.lab_logout_confirm), "确定", "取消", getContext(), b -> {
                if (!b) {
                    return;
                }
                // The user API logout runs before the local token logout, and only after the user
                // confirms.
                UserAPI.logoutUser();
                TokenUtils.logout();
            });
        } else if (id == R.id.menu_run_exit) {
            BkDialogUtils.showConfirmDialog("彻底退出运行!", "确定", "取消", getContext(), b -> {
                if (!b) {
                    return;
                }
                // The exit is posted 200 ms later on a new Handler, so the confirm callback
                // finishes first.
                Handler handler = new Handler();
                Runnable runnable = XUtil::exitApp;
                handler.postDelayed(runnable, 200);
            });
        } else if (id == R.id.tv_edit_passwd) {
            // This id only reaches here for main accounts, because only they get this listener.
            openPage(EditPasswdFragment.class);
        }
    }

    @NonNull
    @Override
    protected FragmentSettingsBinding inflateBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToParent) {
        return FragmentSettingsBinding.inflate(inflater, container, attachToParent);
    }

}
