package com.talvodor.cloud.sync;

import static com.talvodor.cloud.sync.Screen.click;
import static com.talvodor.cloud.sync.Screen.clickText;
import static com.talvodor.cloud.sync.Screen.dialogShows;
import static com.talvodor.cloud.sync.Screen.findText;
import static com.talvodor.cloud.sync.Screen.idle;
import static com.talvodor.cloud.sync.Screen.showTab;
import static com.talvodor.cloud.sync.Screen.type;
import static com.talvodor.cloud.sync.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.View;

import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.home.HomeFragment;
import com.talvodor.cloud.sync.user.LoginFragment;
import com.talvodor.cloud.sync.user.LogoutFragment;
import com.talvodor.cloud.sync.util.SharedUtil;
import com.talvodor.cloud.sync.wsync.me.EditUserFragment;
import com.talvodor.cloud.sync.wsync.me.SettingFragment;
import com.talvodor.server.ApiServer;
import com.talvodor.server.Store;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

/**
 * The account jobs from the app's start: log in by password or SMS code and register (LoginFragment
 * opened from the 动态 tab), QR-code login, change the password, cancel the account / exit,
 * the first-run agreement dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    static ApiServer api;
    static final String MOBILE = "13800138000";
    static final String PASSWD = "secret1";
    static final String PW_MOBILE = "13600136000";
    static final String BYE_MOBILE = "13500135000";

    ActivityController<MainActivity> controller;
    MainActivity main;

    @BeforeClass
    public static void startServer() throws Exception {
        api = ApiServer.start(ApiServer.DEFAULT_PORT);
        api.store().addUser(MOBILE, PASSWD);
        api.store().addUser(PW_MOBILE, PASSWD);
        api.store().addUser(BYE_MOBILE, PASSWD);
    }

    @AfterClass
    public static void stopServer() {
        api.stop();
    }

    @After
    public void closeApp() {
        if (controller != null) controller.pause().stop().destroy();
        SharedUtil.putInt("INT_APPMODEL_LOGIN", 0);   // the QR-code login leaves the app in helper mode; the settings outlive a test
    }

    @Test
    public void passwordLoginShowsTheAccountOnTheMeTab() {
        openLogin();
        type(main, R.id.login_mobile, MOBILE);
        type(main, R.id.login_passwd, PASSWD);
        click(main, R.id.login_submit);

        waitFor(() -> main.getCurrentFragment() instanceof HomeFragment);
        assertEquals(MOBILE, SHARED.GET_MODEL_USER().getMobile());
        assertTrue(InItDAO.isValidLogin());
        showTab(main, HomeFragment.TAB_ME);
        assertNotNull(findText(main.getWindow().getDecorView(), "138****8000"));
        assertNotNull(findText(main.getWindow().getDecorView(), "普通用户"));   // no VIP granted
    }

    @Test
    public void emptyMobileIsCaughtAndWrongPasswordIsRefused() {
        openLogin();
        type(main, R.id.login_mobile, "");
        type(main, R.id.login_passwd, PASSWD);
        click(main, R.id.login_submit);
        assertTrue(dialogShows("请输入正确的手机号!", true));
        assertFalse(dialogShows("登录中..", true));   // the screen's check came first: no request

        type(main, R.id.login_mobile, MOBILE);
        type(main, R.id.login_passwd, "wrong-pw");
        click(main, R.id.login_submit);
        waitFor(() -> dialogShows("密码错误", true));
        assertFalse(InItDAO.isValidLogin());
        assertTrue(main.getCurrentFragment() instanceof LoginFragment);
    }

    @Test
    public void smsCodeLogin() {
        openLogin();
        click(main, R.id.login_switch_mode);
        type(main, R.id.login_mobile, MOBILE);
        click(main, R.id.login_send_code);
        Store.User u = api.store().user(MOBILE);
        waitFor(() -> { synchronized (api.store()) { return !u.smsCode.isEmpty(); } });
        synchronized (api.store()) {
            type(main, R.id.login_code, u.smsCode);
        }
        click(main, R.id.login_submit);

        waitFor(() -> main.getCurrentFragment() instanceof HomeFragment);
        assertEquals(MOBILE, SHARED.GET_MODEL_USER().getMobile());
        assertTrue(InItDAO.isValidLogin());
    }

    @Test
    public void registerStoresTheUserAndLogsIn_anExistingMobileIsRefused() {
        openLogin();
        click(main, R.id.login_register);
        type(main, R.id.login_mobile, MOBILE);
        type(main, R.id.login_passwd, "newpass1");
        type(main, R.id.login_repasswd, "newpass1");
        click(main, R.id.login_submit);
        waitFor(() -> dialogShows("该手机号已注册", true));

        type(main, R.id.login_mobile, "13900139000");
        click(main, R.id.login_submit);
        waitFor(() -> main.getCurrentFragment() instanceof HomeFragment);
        assertEquals("newpass1", api.store().user("13900139000").passwd);
        assertEquals("13900139000", SHARED.GET_MODEL_USER().getMobile());
        assertTrue(InItDAO.isValidLogin());
    }

    @Test
    public void qrCodeScannedFromTheLoginPageLogsInAndTheRunningAppShowsTheHelperHome() {
        controller = Screen.qrLogin(MOBILE, PASSWD);
        main = controller.get();
        assertTrue(InItDAO.isValidLogin());
        waitFor(() -> main.getCurrentFragment() instanceof HomeFragment && findText(main.getWindow().getDecorView(), "清空") != null);
        assertNull(findText(main.getWindow().getDecorView(), "微相册"));   // the main phone's five tabs are gone
    }

    @Test
    public void newPasswordIsStoredAndTheLoginScreenOpens() {
        login(PW_MOBILE);
        showTab(main, HomeFragment.TAB_ME);
        click(main, R.id.item_account_avatar);
        assertTrue(main.getCurrentFragment() instanceof EditUserFragment);
        type(main, R.id.mEditPasswd, "newpass2");
        type(main, R.id.mEditRePasswd, "newpass2");
        click(main, R.id.mBtnOkUpdatePasswd);
        clickText(main, "确定");

        waitFor(() -> main.getCurrentFragment() instanceof LoginFragment);
        assertEquals("newpass2", api.store().user(PW_MOBILE).passwd);
    }

    @Test
    public void cancelTheAccountRemovesItOnTheServerAndHere() {
        login(BYE_MOBILE);
        openSettings();
        clickText(main, "注销账户");
        assertTrue(main.getCurrentFragment() instanceof LogoutFragment);
        click(main, R.id.logout_confirm);
        click(main, R.id.logout_cancel_account);
        clickText(main, "注销");

        waitFor(() -> main.getCurrentFragment() instanceof HomeFragment);
        assertNull(api.store().user(BYE_MOBILE));
        assertFalse(InItDAO.isValidLogin());
    }

    @Test
    @SuppressWarnings("removal")   // catches the app's System.exit(0), which would end the test JVM
    public void exitWipesTheLocalUserAndEndsTheProcess() {
        login(MOBILE);
        openSettings();
        clickText(main, "退出");
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        try {
            clickText(main, "确定");
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("System.exit(0)", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertFalse(InItDAO.isValidLogin());
    }

    @Test
    public void agreementDialogShowsOnTheFirstStartOnly() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle();
        assertTrue(dialogShows("请您务必审慎阅读", true));
        clickText(main, "同意");
        assertFalse(dialogShows("请您务必审慎阅读"));
        assertTrue(SHARED.GET_APP_POLICY());

        controller.pause().stop().destroy();
        int shown = ShadowDialog.getShownDialogs().size();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in with the mobile and PASSWD from the 动态 tab's '登录 | 注册' and waits for the home screen. */
    private void login(String mobile) {
        openLogin();
        type(main, R.id.login_mobile, mobile);
        type(main, R.id.login_passwd, PASSWD);
        click(main, R.id.login_submit);
        waitFor(() -> main.getCurrentFragment() instanceof HomeFragment);
    }

    /** Opens 关于 (SettingFragment) from the 我的 tab's top bar. */
    private void openSettings() {
        showTab(main, HomeFragment.TAB_ME);
        click(main, R.id.topbar_right_about_button);
        assertTrue(main.getCurrentFragment() instanceof SettingFragment);
    }

    /** Starts the app's main screen and clicks '登录 | 注册' on the 动态 tab. */
    private void openLogin() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle();
        View button = findText(main.getWindow().getDecorView(), "登录  |  注册");
        assertNotNull(button);
        button.performClick();
        idle();
        assertTrue(main.getCurrentFragment() instanceof LoginFragment);
    }
}
