package com.talvodor.page.apps.team;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvodor.lib.bean.AppData;
import com.talvodor.lib.bean.dto.WtMainLinkVo;
import com.talvodor.lib.enums.EM_BROAD;
import com.talvodor.lib.listener.IListener;
import com.talvodor.lib.listener.MListener;
import com.talvodor.lib.utils.SHARED;
import com.talvodor.page.core.BasePageFragment;
import com.talvodor.page.databinding.FragmentMainAccountBinding;
import com.xuexiang.xpage.annotation.Page;

/**
 * 主账号: the team's main account and the WeChat linked to it, as the server last sent them. The
 * page goes back on GO_BACK, which is sent once the user info has been fetched again.
 */
@Page(name = "主账号")
public class MainAccountFragment extends BasePageFragment<FragmentMainAccountBinding> implements IListener {

    @NonNull
    @Override
    protected FragmentMainAccountBinding inflateBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToRoot) {
        return FragmentMainAccountBinding.inflate(inflater, container, attachToRoot);
    }

    @Override
    protected void initViews() {
        MListener.getInstance().register(this);
        binding.tvMainAccount.setRightString(SHARED.isLoggedIn() ? SHARED.getUserName() : "未登录");
        AppData appData = SHARED.getAppConfig();
        WtMainLinkVo mainWechat = appData == null ? null : appData.getMainWechat();
        binding.tvMainWechat.setRightString(mainWechat == null || TextUtils.isEmpty(mainWechat.getNickName()) ? "未绑定" : mainWechat.getNickName());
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
