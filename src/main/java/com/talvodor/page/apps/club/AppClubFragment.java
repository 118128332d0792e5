package com.talvodor.page.apps.club;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvodor.lib.bean.AppData;
import com.talvodor.lib.bean.SysVipsVo;
import com.talvodor.lib.utils.SHARED;
import com.talvodor.page.core.BasePageFragment;
import com.talvodor.page.databinding.FragmentAppClubBinding;
import com.xuexiang.xpage.annotation.Page;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 会员中心: the logged-in account and its membership as the server last sent them
 * (/data/app/appUserInfo, kept by SHARED). It shows; it grants nothing.
 */
@Page(name = "会员中心")
public class AppClubFragment extends BasePageFragment<FragmentAppClubBinding> {

    @NonNull
    @Override
    protected FragmentAppClubBinding inflateBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToRoot) {
        return FragmentAppClubBinding.inflate(inflater, container, attachToRoot);
    }

    @Override
    protected void initViews() {
        showMembership();
    }

    @Override
    public void onResume() {
        super.onResume();
        showMembership();
    }

    private void showMembership() {
        if (binding == null) {
            return;
        }
        if (!SHARED.isLoggedIn()) {
            binding.tvClubAccount.setRightString("未登录");
            binding.tvClubVip.setRightString("");
            binding.tvClubEndTime.setRightString("");
            return;
        }
        binding.tvClubAccount.setRightString(SHARED.getUserName());
        AppData appData = SHARED.getAppData();
        SysVipsVo vip = appData == null ? null : appData.getVip();
        // A membership counts only with status 1 and an end time still to come.
        boolean valid = vip != null && vip.getStatus() != null && vip.getStatus() == 1
                && vip.getEndTime() != null && vip.getEndTime() > System.currentTimeMillis();
        if (vip == null) {
            binding.tvClubVip.setRightString("非会员");
            binding.tvClubEndTime.setRightString("");
        } else {
            binding.tvClubVip.setRightString(valid ? vip.getTitle() : vip.getTitle() + "(已过期)");
            binding.tvClubEndTime.setRightString(vip.getEndTime() == null ? ""
                    : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(vip.getEndTime())));
        }
    }
}
