/*
 * Profile tab. It shows login state and an account label, shows or hides the club and help rows,
 * and routes menu taps to pages, the help web page, a full exit or a reboot. It registers with
 * MListener in initViews and unregisters in onDestroy, and in between it reacts to broadcasts
 * addressed to this class. refreshUserInfo runs on init and on every resume, throttled through
 * BkUtils.checkInterval. For logged-in users it also triggers a separately throttled version
 * check.
 */
package com.talvodor.wesync.fragment.profile;

import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvodor.lib.enums.EM_BROAD;
import com.talvodor.lib.listener.IListener;
import com.talvodor.lib.listener.MListener;
import com.talvodor.lib.utils.BLog;
import com.talvodor.lib.utils.BkDialogUtils;
import com.talvodor.lib.utils.BkUtils;
import com.talvodor.lib.utils.ComUtil;
import com.talvodor.lib.utils.SHARED;
import com.talvodor.page.apps.club.AppClubFragment;
import com.talvodor.page.core.BasePageFragment;
import com.talvodor.page.utils.PageUtils;
import com.talvodor.wesync.R;
import com.talvodor.wesync.databinding.FragmentProfileBinding;
import com.talvodor.wesync.db.InitDAO;
import com.talvodor.wesync.fragment.user.LoginFragment;
import com.talvodor.wesync.utils.Utils;
import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.utils.XToastUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.app.AppUtils;
import com.xuexiang.xutil.common.ReflectionUtils;

/**
 * 个人中心
 */
@Page(anim = CoreAnim.none, name = "我的")
public class ProfileFragment extends BasePageFragment<FragmentProfileBinding> implements IListener, SuperTextView.OnSuperTextViewClickListener {

    /**
     * Fixed to ProfileFragment.class rather than getClass(). It serves as the key scope for every
     * checkInterval call here and as the log tag.
     */
    private Class pageClass = ProfileFragment.class;

    @Override
    protected TitleBar getTitleBar() {
        // The base title bar is recolored, and both its left icon and its left click handler are
        // cleared, so this page shows no back action.
        TitleBar it = super.getTitleBar();
        it.setBackgroundColor(getResources().getColor(R.color.rpa_primary_main));
        it.setLeftImageDrawable(null);
        it.setLeftClickListener(null);
        return it;
    }

    @Override
    protected void initViews() {
        MListener.getInstance().register(this);
        refreshUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MListener.getInstance().unregister(this);
    }

    @Override
    protected void initListeners() {
        binding.tvClub.setOnSuperTextViewClickListener(this);
        binding.menuHelp.setOnSuperTextViewClickListener(this);
        binding.menuContact.setOnSuperTextViewClickListener(this);
        binding.menuYaoqin.setOnSuperTextViewClickListener(this);
        binding.menuAbout.setOnSuperTextViewClickListener(this);
        binding.menuExitRun.setOnSuperTextViewClickListener(this);
        binding.menuReboot.setOnSuperTextViewClickListener(this);
    }

    @SingleClick
    @Override
    public void onClick(SuperTextView view) {

        int id = view.getId();
        if (id == R.id.tv_club) {
            // The club page needs a login. It opens with a default work user passed under the key
            // "modulesVo".
            if (!SHARED.isLoggedIn()) {
                XToastUtils.info("请登录!");
                return;
            }
            openNewPageWithParam(AppClubFragment.class, "modulesVo", PageUtils.createDefaultWorkUser());
        } else if (id == R.id.menu_help) {
            String url = SHARED.getHelpUrl();
            // If the help URL is empty, the tap does nothing.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Utils.openWebPage(getContext(), url);
        } else if (id == R.id.menu_contact) {
            openNewPage(ContactFragment.class);
        } else if (id == R.id.menu_yaoqin) {
            openNewPage(YaoQinFragment.class);
        } else if (id == R.id.menu_about) {
            openNewPage(AboutFragment.class);
        } else if (id == R.id.menu_exit_run) {
            // After the user confirms, the exit is posted 200 ms later on a new Handler instead of
            // being called directly, so the dialog callback returns first.
            BkDialogUtils.showConfirmDialog("彻底退出运行!", "确定", "取消", getContext(), bo -> {
                if (!bo) {
                    return;
                }
                Handler handler = new Handler();
                Runnable runnable = XUtil::exitApp;
                handler.postDelayed(runnable, 200);
            });
        } else if (id == R.id.menu_reboot) {
            // Reboots with an argument of 1000, and unlike exit it asks for no confirmation.
            AppUtils.rebootApp(1000);
        }
    }

    /**
     * The user-info row opens the login page when logged out and the settings page when logged in.
     */
    private void onLoginOrSettingsClick(View view) {
        if (!SHARED.isLoggedIn()) {
            openNewPage(LoginFragment.class);
        } else {
            openNewPage(SettingsFragment.class);
        }
    }

    @Override
    @NonNull
    protected FragmentProfileBinding inflateBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToParent) {
        return FragmentProfileBinding.inflate(inflater, container, attachToParent);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
    }

    /**
     * 每45分钟最多检查一次
     */
    private void checkUserInfoOnce() {
        // The window is 45 * 60 * 1000 = 2,700,000 ms under the key "CLUE_CHECKUSERINFO". When
        // allowed, it calls InitDAO.checkVersionUpdate with false and this class.
        if (!BkUtils.checkInterval(this.pageClass, "CLUE_CHECKUSERINFO", 45 * 60 * 1000)) {
            return;
        }
        InitDAO.checkVersionUpdate(false, getClass());
    }

    /**
     * Runs from both initViews and onResume. A call that checkInterval rejects under the key
     * "updateViews" with a 2000 ms window returns before any view changes.
     */
    private void refreshUserInfo() {

        //获取焦点时,更新
        if (!BkUtils.checkInterval(this.pageClass, "updateViews", 2 * 1000)) {
            return;
        }

        String acctName = "";
        if (!SHARED.isLoggedIn()) {
            acctName = "Hi，您未登录~";
            binding.tvClub.setVisibility(View.GONE);
        } else {
            String userName = SHARED.getUserName();
            // Main accounts get the "账号" prefix and other members get "队员", both followed by the
            // formatted user name.
            if (SHARED.isMainAccount()) {
                acctName = "账号:" + ComUtil.formatAccount(userName);
            } else {
                acctName = "队员:" + ComUtil.formatAccount(userName);
            }

            // A showClub value of 1 or 2 shows the club row. Any other value hides it, as does
            // being logged out.
            int showClub = SHARED.getAppData().getShowCLub();
            if (showClub == 1 || showClub == 2) {
                binding.tvClub.setVisibility(View.VISIBLE);
            } else {
                binding.tvClub.setVisibility(View.GONE);
            }

            checkUserInfoOnce();
        }

        binding.tvUserInfo.setLeftString(acctName);
        // The same handler is re-attached on each refresh. It decides between login and settings
        // at tap time.
        binding.tvUserInfo.setOnClickListener(this::onLoginOrSettingsClick);

        // The help row is visible only when the help URL contains "http".
        if (SHARED.getHelpUrl().contains("http")) {
            binding.menuHelp.setVisibility(View.VISIBLE);
        } else {
            binding.menuHelp.setVisibility(View.GONE);
        }


    }

    /**
     * Ignores broadcasts whose class simple name differs from this fragment's. The rest are
     * throttled per parameter value at 2000 ms. REFLECT_FRAGMENT opens the page of the class named
     * by the parameter, and OPEN_WEB_PAGE opens the parameter as a URL. Both checks are
     * independent, and an empty parameter triggers neither.
     */
    @Override
    public void onBroadcast(Class classes, EM_BROAD type, String parameter) {
        if (!this.getClass().getSimpleName().equals(classes.getSimpleName())) {
            return;
        }

        //每2秒触发一次
        if (!BkUtils.checkInterval(this.pageClass, "callback_" + parameter, 2 * 1000)) {
            return;
        }

        BLog.e(this.pageClass, "Me CallBack:" + parameter);
        if (type == EM_BROAD.REFLECT_FRAGMENT && !TextUtils.isEmpty(parameter)) {
            try {
                // An instance is created only to obtain its class. Any failure, such as an unknown
                // class name, is printed and swallowed.
                openNewPage(ReflectionUtils.newInstance(parameter).getClass());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (type == EM_BROAD.OPEN_WEB_PAGE && !TextUtils.isEmpty(parameter)) {
            Utils.openWebPage(this.getContext(), parameter);
        }

    }
}
