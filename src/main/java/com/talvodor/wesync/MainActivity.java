package com.talvodor.wesync;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.talvodor.lib.enums.EM_BROAD;
import com.talvodor.lib.listener.IListener;
import com.talvodor.lib.listener.MListener;
import com.talvodor.lib.utils.BkDialogUtils;
import com.talvodor.lib.utils.SHARED;
import com.talvodor.page.core.BasePageFragment;
import com.talvodor.page.utils.BkUpdate;
import com.talvodor.wesync.core.BaseActivity;
import com.talvodor.wesync.databinding.ActivityMainBinding;
import com.talvodor.wesync.fragment.dyna.DynaFragment;
import com.talvodor.wesync.fragment.material.MaterialFragment;
import com.talvodor.wesync.fragment.profile.AboutFragment;
import com.talvodor.wesync.fragment.profile.ProfileFragment;
import com.talvodor.wesync.fragment.team.TeamFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xpage.base.XPageActivity;
import com.xuexiang.xui.adapter.FragmentAdapter;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.utils.XToastUtils;
import com.xuexiang.xui.widget.textview.badge.BadgeView;
import com.xuexiang.xutil.common.ClickUtils;
import com.xuexiang.xutil.common.CollectionUtils;

/**
 * Main screen with four tab pages in a ViewPager, kept in step with the bottom navigation. It also
 * handles MListener broadcasts addressed to it.
 */
public class MainActivity extends BaseActivity<ActivityMainBinding> implements IListener, View.OnClickListener, BottomNavigationView.OnNavigationItemSelectedListener, ClickUtils.OnClick2ExitListener, Toolbar.OnMenuItemClickListener {
    private String[] homeTitles;
    private BadgeView unreadBadge;

    @Override
    protected ActivityMainBinding inflateBinding(LayoutInflater inflater) {
        return ActivityMainBinding.inflate(inflater);
    }


    @Override
    protected boolean isTranslucentEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the views are built and unregistered in onDestroy, so broadcasts reach
        // this activity only while it exists.
        MListener.getInstance().register(this);
        initViews();
        initData();
        initListeners();
        // The REGISTER broadcast to MyApp is sent only after the privacy agreement has been
        // accepted.
        if (SHARED.isPrivacyAgreed()){
            MListener.getInstance().sendBroadcast(MyApp.class, EM_BROAD.REGISTER, "初始化");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MListener.getInstance().unregister(this);
    }


    private void initViews() {
        WidgetUtils.clearActivityBackground(this);
        // homeTitles must list the bottom menu titles in menu order. onNavigationItemSelected
        // finds the page for a tapped item by looking up its title here.
        homeTitles = ResUtils.getStringArray(R.array.home_titles_vip);
        binding.includeMain.bottomNavigation.inflateMenu(R.menu.menu_navigation_bottom_vip);

        // 初始化ViewPager
        BasePageFragment[] baseFragments = {
                new DynaFragment(),
                new TeamFragment(),
                new MaterialFragment(),
                new ProfileFragment()
        };
        initFragments();
        FragmentAdapter<BasePageFragment> pagerAdapter = new FragmentAdapter<>(getSupportFragmentManager(), baseFragments);
        binding.includeMain.viewPager.setOffscreenPageLimit(homeTitles.length - 1);
        binding.includeMain.viewPager.setAdapter(pagerAdapter);
        updateBadge();
    }

    private void initData() {
    }


    private void initFragments() {

    }


    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nav_header) {
            XToastUtils.toast("点击头部！");
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        openNewPage(AboutFragment.class);
        // Returns false, so the click is reported as not handled even though the About page opens.
        return false;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // A title missing from homeTitles gives -1, and the selection is rejected. Passing false
        // to setCurrentItem switches the page without a scroll animation.
        int index = CollectionUtils.arrayIndexOf(homeTitles, menuItem.getTitle());
        if (index != -1) {
            binding.includeMain.viewPager.setCurrentItem(index, false);
            return true;
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The badge count and the pop dialog are refreshed every time the activity becomes
        // visible, not only on creation.
        updateBadge();
        BkDialogUtils.showPopDialog("关闭", this);
    }

    private void checkUpdate() {
        if (SHARED.isUpdateEnabled()) {
            new BkUpdate(XPageActivity.getTopActivity()).checkUpdate(SHARED.buildUrl("/wetools/config/updateVersion"));
        }
    }

    private void updateBadge() {
        // The badge is built once and reused. Later calls only change its number or hide it.
        if (unreadBadge == null) {

            unreadBadge = new BadgeView(this);
            unreadBadge.setBadgeGravity(Gravity.TOP | Gravity.END);
            unreadBadge.setGravityOffset(113, 2, true);
            unreadBadge.setBadgeTextSize(9,true);
            unreadBadge.setBadgePadding(3,true);
            unreadBadge.setBadgeTextColor(getResources().getColor(R.color.white));
            unreadBadge.setBadgeBackgroundColor(getResources().getColor(R.color.xui_config_color_red));
        }
        int unRead = SHARED.getUnreadCount();
        // When the extra count is shown, the two counts are added, e.g. 3 + 2 shows 5. A total
        // below 1 hides the badge.
        if (SHARED.isExtraUnreadShown()) {
            unRead = SHARED.getExtraUnreadCount() + SHARED.getUnreadCount();
        }
        if (unRead >= 1) {
            unreadBadge.bindTarget(binding.includeMain.bottomNavigation).setBadgeNumber(unRead);
        } else {
            unreadBadge.hide(true);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Every key is consumed because this returns true. Back needs two presses within 2000
            // ms: the first calls onRetry and the second calls onExit.
            ClickUtils.exitBy2Click(2000, this);
        }
        return true;
    }


    @Override
    public void onExit() {
        // This goes to the home screen instead of finishing the activity, so the app stays alive
        // in the background.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    @Override
    public void onRetry() {
        XToastUtils.toast("再按一次退出程序");
    }


    protected void initListeners() {
        binding.includeMain.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                binding.includeMain.bottomNavigation.getMenu().getItem(position).setChecked(true);
                // The Team tab (1) and the Material tab (2) are asked to reload each time they are
                // selected, whether by swipe or by tap.
                if (position == 1) {
                    MListener.getInstance().sendBroadcast(TeamFragment.class, EM_BROAD.REFRESH_DATA, "TAB");
                }
                if (position == 2) {
                    MListener.getInstance().sendBroadcast(MaterialFragment.class, EM_BROAD.REFRESH_DATA, "TAB");
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        binding.includeMain.bottomNavigation.setOnNavigationItemSelectedListener(this);

    }


    @Override
    public void onBroadcast(Class classObj, EM_BROAD emBroad, String msg) {
        // Broadcasts are matched by simple class name. Only those addressed to MainActivity are
        // handled.
        if (getClass().getSimpleName().equals(classObj.getSimpleName())) {
            if (emBroad == EM_BROAD.DIALOG_POP_MESSAGE) {
                BkDialogUtils.showPopDialog("关闭", this);
            }
            if (emBroad == EM_BROAD.UPDATE_BADGE) {
                updateBadge();
            }
            if (emBroad == EM_BROAD.UPDATE_APP) {
                // 检查更新
                checkUpdate();
            }
        }
    }


}
