package com.talvodor.page.apps.team;

import android.text.TextUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvodor.lib.api.BkHttps;
import com.talvodor.lib.bean.AppData;
import com.talvodor.lib.bean.dto.WtDeviceVo;
import com.talvodor.lib.bean.dto.WtMainLinkVo;
import com.talvodor.lib.bkhttp.async.Result;
import com.talvodor.lib.enums.EM_BROAD;
import com.talvodor.lib.listener.IListener;
import com.talvodor.lib.listener.MListener;
import com.talvodor.lib.utils.SHARED;
import com.talvodor.page.core.BasePageFragment;
import com.talvodor.page.databinding.FragmentMainAccountBinding;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.XToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 主账号: the team's main account and the WeChat linked to it, as the server last sent them, and the
 * member picked on the team page (argument KEY_DEVICE), which the button sets as the team's main
 * account. The page goes back on GO_BACK, which is sent once the user info has been fetched again.
 */
@Page(name = "主账号")
public class MainAccountFragment extends BasePageFragment<FragmentMainAccountBinding> implements IListener {

    public static final String KEY_DEVICE = "device";
    private static final String API_SET_MAIN_ACCOUNT = "/wetools/device/setMainAccount";

    @NonNull
    @Override
    protected FragmentMainAccountBinding inflateBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToRoot) {
        return FragmentMainAccountBinding.inflate(inflater, container, attachToRoot);
    }

    @Override
    protected void initViews() {
        MListener.getInstance().register(this);
        binding.tvMainAccount.setRightString(SHARED.isLoggedIn() ? SHARED.getUserName() : "未登录");
        AppData appData = SHARED.getAppData();
        WtMainLinkVo mainWechat = appData == null ? null : appData.getMainWechat();
        binding.tvMainWechat.setRightString(mainWechat == null || TextUtils.isEmpty(mainWechat.getNickName()) ? "未绑定" : mainWechat.getNickName());
        WtDeviceVo device = getDevice();
        binding.tvMember.setVisibility(device == null ? View.GONE : View.VISIBLE);
        binding.btnSetMain.setVisibility(device == null ? View.GONE : View.VISIBLE);
        if (device != null) {
            binding.tvMember.setRightString(memberName(device));
            binding.btnSetMain.setOnClickListener(v -> setMainAccount(device));
        }
    }

    private WtDeviceVo getDevice() {
        Bundle bundle = getArguments();
        return bundle == null ? null : (WtDeviceVo) bundle.getSerializable(KEY_DEVICE);
    }

    private static String memberName(WtDeviceVo device) {
        return TextUtils.isEmpty(device.getTitle()) ? device.getDeviceId() : device.getTitle();
    }

    private void setMainAccount(WtDeviceVo device) {
        Map<String, String> params = new HashMap<>();
        params.put("mainDeviceId", device.getDeviceId());
        binding.btnSetMain.setEnabled(false);
        BkHttps.requestResultAlt((msg, code) -> {
            binding.btnSetMain.setEnabled(true);
            if (code == Result.SUCCESS) {
                XToastUtils.success("设置成功");
                binding.tvMainWechat.setRightString(memberName(device));
                MListener.getInstance().sendBroadcast(AppTeamFragment.class, EM_BROAD.REFRESH_DATA, "MAIN");
            }
        }, API_SET_MAIN_ACCOUNT, params, getActivity());
    }

    @Override
    public void onBroadcast(Class targetClass, EM_BROAD type, String msg) {
        if (!getClass().getSimpleName().equals(targetClass.getSimpleName())) {
            return;
        }
        if (type == EM_BROAD.GO_BACK) {
            popToBack();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MListener.getInstance().unregister(this);
    }
}
