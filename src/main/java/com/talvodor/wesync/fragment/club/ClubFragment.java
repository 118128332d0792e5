/*
 * Hosts the app membership centre page inside a view pager, with a grey title bar and status bar
 * and a back arrow. initViews registers the fragment with MListener so that onBroadcast can pop
 * the page on GO_BACK. It then posts two delayed jobs: building the pager after 50 ms, and a
 * throttled version check after 5 s. The MListener registration is undone in onDestroy.
 */
package com.talvodor.wesync.fragment.club;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvodor.lib.enums.EM_BROAD;
import com.talvodor.lib.listener.IListener;
import com.talvodor.lib.listener.MListener;
import com.talvodor.lib.utils.BkUtils;
import com.talvodor.page.apps.club.AppClubFragment;
import com.talvodor.page.core.BasePageFragment;
import com.talvodor.wesync.R;
import com.talvodor.wesync.databinding.FragmentClubBinding;
import com.talvodor.wesync.db.InitDAO;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.adapter.FragmentAdapter;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;

@Page(anim = CoreAnim.none,name = "我的会员")
public class ClubFragment extends BasePageFragment<FragmentClubBinding> implements IListener {

    /**
     * Passed to BkUtils.checkInterval together with the key in checkUserInfo.
     */
    private final Class fragmentClass = ClubFragment.class;
    private AppClubFragment clubFragment;

    @NonNull
    @Override
    protected FragmentClubBinding inflateBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToRoot) {
        return FragmentClubBinding.inflate(inflater, container, attachToRoot);
    }

    @Override
    public void onBroadcast(Class clz, EM_BROAD type, String json) {
        // Broadcasts carry a target class, and only those whose simple name matches this class are
        // handled. Two classes with the same simple name in different packages would therefore
        // both react.
        if(!this.getClass().getSimpleName().equals(clz.getSimpleName())){
            return;
        }
        if (type == EM_BROAD.GO_BACK) {
            this.popToBack();
        }
    }

    @Override
    protected TitleBar getTitleBar() {
        TitleBar titleBar = super.getTitleBar();
        titleBar.setLeftImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_arrow_back_ios_black));

        titleBar.setBackgroundColor(getResources().getColor(R.color.rpa_color_gary_9));
        titleBar.setTitleColor(getResources().getColor(R.color.black));
        return titleBar;
    }

    @Override
    protected void initViews() {
        MListener.getInstance().register(this);

        {
            Window window = getActivity().getWindow();
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect.
            // Light mode then switches the status bar icons to dark so they show on the grey bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.rpa_color_gary_9));
            StatusBarUtils.setStatusBarLightMode(getActivity());
        }

        // loadPages runs on a later turn of the message loop, after initViews has returned.
        new Handler().postDelayed(this::loadPages, 50);

        new Handler().postDelayed(() -> {
            checkUserInfo();
        }, 5000);
    }

    /**
     * 检查用户信息
     */
    private void checkUserInfo() {
        // 20 * 6 = 120, and 1000 * 60 * 120 = 7,200,000. The 6L makes the product a long.
        Long time = 1000 * 60 * 20 * 6L;
        String key = "CLUE_CHECKUSERINFO";
        // The version check runs only when checkInterval returns true for this class, key and
        // interval; otherwise the method returns at once.
        if (!BkUtils.checkInterval(fragmentClass, key, time)) {
            return;
        }
        InitDAO.checkVersionUpdate(false, this.getClass());
    }

    @Override
    protected void initListeners() {

    }

    public void loadPages() {
        // The child fragment manager ties the pager's page to this fragment's lifecycle instead of
        // the activity's.
        FragmentAdapter adapter = new FragmentAdapter<>(getChildFragmentManager());
        clubFragment = new AppClubFragment();
        adapter.addFragment(clubFragment, "App会员中心");
        binding.viewPager.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with register in initViews, so the registry stops calling back into this destroyed
        // fragment.
        MListener.getInstance().unregister(this);
    }
}
