/*
 * Hosts the team screen: a title bar plus a view pager holding one AppTeamFragment. The title bar
 * has an optional help icon and a "绑定队员" action that opens BindMemberFragment, or LoginFragment
 * when not logged in. The fragment registers with MListener in initViews and unregisters in
 * onDestroy. Between those calls, REFRESH_DATA broadcasts make the child page reload. The pager is
 * built 50 ms after initViews. Member taps from the child open MainAccountFragment with the tapped
 * device as an argument.
 */
package com.talvodor.wesync.fragment.team;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talvodor.lib.bean.dto.WtDeviceVo;
import com.talvodor.lib.enums.EM_BROAD;
import com.talvodor.lib.listener.IListener;
import com.talvodor.lib.listener.MListener;
import com.talvodor.lib.utils.SHARED;
import com.talvodor.page.apps.team.AppTeamFragment;
import com.talvodor.page.apps.team.BindMemberFragment;
import com.talvodor.page.apps.team.MainAccountFragment;
import com.talvodor.page.core.BasePageFragment;
import com.talvodor.page.listener.AppTeamListener;
import com.talvodor.wesync.R;
import com.talvodor.wesync.databinding.FragmentTeamsBinding;
import com.talvodor.wesync.fragment.user.LoginFragment;
import com.talvodor.wesync.utils.Utils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.adapter.FragmentAdapter;
import com.xuexiang.xui.widget.actionbar.TitleBar;

@Page(anim = CoreAnim.none, name = "同步管理")
public class TeamFragment extends BasePageFragment<FragmentTeamsBinding> implements IListener {


    /**
     * Stays null until the delayed setupTeamPager runs; it is the only link broadcasts have to the
     * child page.
     */
    private AppTeamFragment appTeamFragment;

    @Override
    public void onBroadcast(Class fromClass, EM_BROAD type, String para) {
        // Senders are matched by simple class name only, so a broadcast tagged with any class
        // named TeamFragment is handled and all others are ignored.
        if(!getClass().getSimpleName().equals(fromClass.getSimpleName())) { return;}
        if(type == EM_BROAD.REFRESH_DATA){
            if(appTeamFragment != null)
                appTeamFragment.refreshData(0);
        }
    }


    @Override
    protected void initListeners() {
    }

    @Override
    protected TitleBar getTitleBar() {
        TitleBar bar = super.getTitleBar();
        bar.setBackgroundColor(getResources().getColor(R.color.rpa_primary_main));
        // Clearing both the icon and its listener leaves the bar with no back action.
        bar.setLeftImageDrawable(null);
        bar.setLeftClickListener(null);
        // The help icon is added only when the stored help URL contains "http". The URL is read
        // again at tap time.
        if(SHARED.getHelpUrl().contains("http")){
            bar.addAction(new TitleBar.ImageAction(R.drawable.ic_baseline_help_outline_24) {
                @Override
                public void performAction(View view) {
                    Utils.openWebPage(getContext(),SHARED.getHelpUrl());
                }
            });
        }
        bar.addAction(new TitleBar.TextAction("绑定队员") {
            @Override
            public void performAction(View view) {
                // Login state is checked on each tap, not when the bar is built, so logging in
                // later changes where the action leads.
                if (SHARED.isLoggedIn()) {
                    openPage(BindMemberFragment.class);
                } else {
                    openPage(LoginFragment.class);
                }
            }
        });
        return bar;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void initViews()
    {
        MListener.getInstance().register(this);
        // Registration happens before the pager exists, which is why onBroadcast
        // null-checks the child page.
        new Handler().postDelayed(TeamFragment.this::setupTeamPager,50);
    }

    /**
     * 初始化团队页面
     */
    @SuppressLint("StaticFieldLeak")
    public void setupTeamPager() {
        // The adapter uses the child fragment manager, so the pager's page belongs to this
        // fragment rather than the activity.
        FragmentAdapter<Fragment> adapter = new FragmentAdapter<>(getChildFragmentManager());
        // Assigning the field inside the call is what makes later REFRESH_DATA broadcasts reach
        // this page.
        adapter.addFragment(appTeamFragment = new AppTeamFragment(), "团队");
        appTeamFragment.setAppTeamListener(new AppTeamListener() {
            @Override
            public void onMemberSelected(int type, WtDeviceVo detailDto) {
                // A tapped member opens the main account page, which can set it as the main account.
                Bundle args = new Bundle();
                // The device object travels as a Serializable under the key defined by
                // MainAccountFragment.
                args.putSerializable(MainAccountFragment.KEY_DEVICE, detailDto);
                openPage(MainAccountFragment.class, args);
            }

            @Override
            public void onNeedLogin() {
                openPage(LoginFragment.class);
            }
        });
        binding.viewPager.setAdapter(adapter);
    }

    @NonNull
    @Override
    protected FragmentTeamsBinding inflateBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToRoot) {
        return FragmentTeamsBinding.inflate(inflater,container,attachToRoot);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the register call in initViews, so the listener stops calling
        // onBroadcast on a destroyed fragment.
        MListener.getInstance().unregister(this);
    }
}
