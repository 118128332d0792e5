package com.talvodor.page.apps.team;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvodor.lib.api.BkHttps;
import com.talvodor.lib.bkhttp.async.Result;
import com.talvodor.lib.enums.EM_BROAD;
import com.talvodor.lib.listener.IListener;
import com.talvodor.lib.listener.MListener;
import com.talvodor.lib.utils.ComUtil;
import com.talvodor.page.core.BasePageFragment;
import com.talvodor.page.databinding.FragmentBindMemberBinding;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.XToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定队员: adds a member to the team by phone number. The page goes back on GO_BACK, which is sent
 * once the user info has been fetched again.
 */
@Page(name = "绑定队员")
public class BindMemberFragment extends BasePageFragment<FragmentBindMemberBinding> implements IListener {

    private static final String API_BIND_MEMBER = "/wetools/device/bindMember";

    @NonNull
    @Override
    protected FragmentBindMemberBinding inflateBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToRoot) {
        return FragmentBindMemberBinding.inflate(inflater, container, attachToRoot);
    }

    @Override
    protected void initViews() {
        MListener.getInstance().register(this);
        binding.btnBind.setOnClickListener(this::onBindClick);
    }

    private void onBindClick(View view) {
        String phone = binding.etPhoneNumber.getText() == null ? "" : binding.etPhoneNumber.getText().toString().trim();
        if (!ComUtil.isMobileNumber(phone)) {
            XToastUtils.info("请输入正确的手机号码!");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("phonenumber", phone);
        binding.btnBind.setEnabled(false);
        BkHttps.requestResultAlt((msg, code) -> {
            binding.btnBind.setEnabled(true);
            if (code == Result.SUCCESS) {
                XToastUtils.success("绑定成功");
                MListener.getInstance().sendBroadcast(AppTeamFragment.class, EM_BROAD.REFRESH_DATA, "BIND");
                popToBack();
            }
        }, API_BIND_MEMBER, params, getActivity());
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
