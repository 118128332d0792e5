package com.talvodor.wesync;

import static com.talvodor.wesync.Screen.findText;
import static com.talvodor.wesync.Screen.idle;
import static com.talvodor.wesync.Screen.tapDialog;
import static com.talvodor.wesync.Screen.tapTab;
import static com.talvodor.wesync.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talvodor.lib.BkConsts;
import com.talvodor.lib.bean.AuthToken;
import com.talvodor.lib.utils.SHARED;
import com.talvodor.server.ApiServer;
import com.talvodor.server.Store;
import com.talvodor.wesync.fragment.user.LoginByQrCodeFragment;
import com.xuexiang.xpage.base.XPageActivity;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/**
 * wesync's account jobs from the start against the server stand-in: log in by SMS code, by password and by
 * QR code, log out, change the password and cancel the account, with a wrong SMS
 * code refused and mismatched new passwords caught by the page.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    static ApiServer api;

    ActivityController<MainActivity> controller;
    MainActivity main;
    ActivityController<XPageActivity> pageController;

    @BeforeClass
    public static void startServer() throws Exception {
        api = ApiServer.start(ApiServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        api.stop();
    }

    /** A new start of the app's process (see StartupApiTest). */
    @Before
    public void newProcess() throws Exception {
        NewProcess.reset();
    }

    @After
    public void closeApp() {
        if (pageController != null && !pageController.get().isDestroyed()) pageController.pause().stop().destroy();
        if (controller != null) controller.pause().stop().destroy();
    }

    // ---------------------------------------------------------------- log in

    @Test
    public void smsLogin_fromProfile_showsTheUserAndRegistersPush() {
        Store.WeUser user = api.store().addWeUser("13900139001", "secret1");
        Activity page = openLoginFromProfile();

        type(page, R.id.et_phone_number, user.userName);
        page.findViewById(R.id.btn_get_verify_code).performClick();          // GET /data/app/smsCode
        waitFor(() -> api.store().weSmsCodes.containsKey(user.userName));
        String code = api.store().weSmsCodes.get(user.userName);            // as the SMS the user received
        waitFor(() -> "验证码已发送".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        type(page, R.id.et_verify_code, code);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));  // a minute after the start's push set-up
        BkConsts.cloudRegistered = false;
        page.findViewById(R.id.btn_login).performClick();                    // POST /data/app/loginBySms

        waitFor(page::isFinishing);
        assertEquals(user.token, SHARED.getToken());
        assertEquals(user.userName, SHARED.getUserName());                   // /data/app/appUserInfo
        assertTrue(BkConsts.cloudRegistered);                                // MyApp's REGISTER: push set up
        backToMain();
        assertEquals("账号:139****9001", profileUserLine());
    }

    @Test
    public void wrongSmsCode_isRefused_andNobodyIsLoggedIn() {
        Store.WeUser user = api.store().addWeUser("13900139002", "secret1");
        Activity page = openLoginFromProfile();
        type(page, R.id.et_phone_number, user.userName);
        page.findViewById(R.id.btn_get_verify_code).performClick();
        waitFor(() -> api.store().weSmsCodes.containsKey(user.userName));
        String wrong = api.store().weSmsCodes.get(user.userName).equals("123456") ? "654321" : "123456";
        type(page, R.id.et_verify_code, wrong);
        page.findViewById(R.id.btn_login).performClick();

        waitFor(() -> "短信验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(SHARED.isLoggedIn());
        assertFalse(page.isFinishing());
    }

    @Test
    public void passwordLogin_withTheStoredPassword_thenTheMomentsTabShowsTheUsersMoments() {
        Store.WeUser user = api.store().addWeUser("13900139003", "secret3");
        api.store().weMoments.add(Map.of("ownerId", user.userId, "workId", 1, "title", "登录后的动态"));
        Activity page = openLoginFromProfile();
        page.findViewById(R.id.tv_other_login).performClick();              // 密码登录
        type(page, R.id.et_phone_number, user.userName);
        type(page, R.id.et_password, "secret3");
        page.findViewById(R.id.btn_login).performClick();                    // POST /data/app/loginByPasswd

        waitFor(page::isFinishing);
        assertEquals(user.token, SHARED.getToken());
        assertEquals(user.userName, SHARED.getUserName());
        backToMain();
        tapTab(main, 0);
        waitFor(() -> findText(main.getWindow().getDecorView(), "登录后的动态") != null);   // /wetools/sns/queryList
    }

    @Test
    public void qrCodeLogin_withTheCodeShownBesideTheQrCode() {
        Store.WeUser user = api.store().addWeUser("13900139004", "secret1");
        startApp();
        String code = api.store().showWeQrLogin(user.userName);
        Bundle args = new Bundle();
        args.putSerializable("item", "QRLOGIN" + user.userName);            // what the scanner read
        XPageActivity.openNewPage(main, LoginByQrCodeFragment.class, args, XPageActivity.class);
        Activity page = launchNext();
        agreeProtocol(page);

        type(page, R.id.et_verify_code, code);
        ((CheckBox) page.findViewById(R.id.cb_protocol)).setChecked(true);
        page.findViewById(R.id.btn_login).performClick();                    // POST /data/app/loginByQrCode

        waitFor(page::isFinishing);
        assertEquals(user.token, SHARED.getToken());
        assertEquals(user.userName, SHARED.getUserName());
        assertFalse(api.store().weQrCodes.containsKey(user.userName));      // the code is used up
    }

    @Test
    public void qrCodeLogin_withoutAScannedNumber_isRefused() {
        startApp();
        XPageActivity.openNewPage(main, LoginByQrCodeFragment.class, new Bundle(), XPageActivity.class);
        Activity page = launchNext();
        agreeProtocol(page);
        type(page, R.id.et_verify_code, "123456");
        ((CheckBox) page.findViewById(R.id.cb_protocol)).setChecked(true);
        page.findViewById(R.id.btn_login).performClick();

        assertEquals("二维码错误!", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertFalse(SHARED.isLoggedIn());
    }

    // ---------------------------------------------------------------- logged in: settings

    @Test
    public void logout_fromSettings_dropsTheTokenHereAndOnTheServer() {
        Store.WeUser user = loggedIn("13900139005");
        Activity settings = openSettings();
        settings.findViewById(R.id.menu_logout).performClick();             // confirm, POST /data/app/appUserOut
        tapDialog("确定");

        assertFalse(SHARED.isLoggedIn());
        waitFor(() -> user.token.isEmpty());                                  // the old token is stale now
        settings.finish();
        backToMain();
        assertEquals("Hi，您未登录~", profileUserLine());
    }

    @Test
    public void changePassword_theServerKeepsTheNewOne() {
        Store.WeUser user = loggedIn("13900139006");
        Activity settings = openSettings();
        settings.findViewById(R.id.tv_edit_passwd).performClick();          // 编辑密码
        idle();
        assertEquals(user.userName, ((TextView) settings.findViewById(R.id.tv_account)).getText().toString());
        type(settings, R.id.et_password, "newpass6");
        type(settings, R.id.et_password_confirm, "newpass6");
        settings.findViewById(R.id.btn_submit).performClick();              // POST /data/app/appResetPwd

        waitFor(() -> "密码修改成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("newpass6", user.passwd);
        assertNull(settings.findViewById(R.id.btn_submit));                  // back on the settings page
    }

    @Test
    public void mismatchedNewPasswords_areCaughtBeforeAnyRequest_andARefusedOneCanBeRetried() {
        Store.WeUser user = loggedIn("13900139007");
        Activity settings = openSettings();
        settings.findViewById(R.id.tv_edit_passwd).performClick();
        idle();
        type(settings, R.id.et_password, "newpass7");
        type(settings, R.id.et_password_confirm, "newpass8");
        settings.findViewById(R.id.btn_submit).performClick();

        assertEquals("2次密码不一样!", ShadowToast.getTextOfLatestToast());
        assertEquals("secret1", user.passwd);

        type(settings, R.id.et_password, "abc");                            // matching, but too short for the server
        type(settings, R.id.et_password_confirm, "abc");
        settings.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "密码长度为6-20位".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("secret1", user.passwd);
        assertTrue(settings.findViewById(R.id.btn_submit).isEnabled());     // the user may try again
    }

    @Test
    public void cancelAccount_deletesTheUserOnTheServer() {
        Store.WeUser user = loggedIn("13900139008");
        Activity settings = openSettings();
        settings.findViewById(R.id.tv_logout_account).performClick();       // 注销账号 page
        idle();
        ((CheckBox) settings.findViewById(R.id.cb_logout_confirm)).setChecked(true);
        settings.findViewById(R.id.btn_logout_account).performClick();
        tapDialog("确定");                                                    // POST /data/app/logout

        waitFor(() -> !SHARED.isLoggedIn());
        assertFalse(api.store().weUsers.containsKey(user.userName));
        assertEquals("账号已注销", ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- helpers

    /** A user of the store, logged in on this device by an earlier session; the app started and has its info. */
    private Store.WeUser loggedIn(String mobile) {
        Store.WeUser user = api.store().addWeUser(mobile, "secret1");
        AuthToken token = new AuthToken();
        token.setAccess_token(user.token);
        SHARED.saveAuthToken(token);
        startApp();
        waitFor(() -> mobile.equals(SHARED.getUserName()));
        return user;
    }

    /** 我的 tab, then its account line: the login page when logged out. */
    private Activity openLoginFromProfile() {
        startApp();
        Dialog ask = ShadowDialog.getLatestDialog();                   // the 动态 tab asks for a login: not now
        if (ask != null && ask.isShowing()) tapDialog("取消");
        tapTab(main, 3);
        main.findViewById(R.id.tv_user_info).performClick();
        Activity page = launchNext();
        agreeProtocol(page);
        ((CheckBox) page.findViewById(R.id.cb_protocol)).setChecked(true);
        return page;
    }

    /** 我的 tab, then its account line: the settings page when logged in. */
    private Activity openSettings() {
        tapTab(main, 3);
        main.findViewById(R.id.tv_user_info).performClick();
        return launchNext();
    }

    /** The page activity is gone: the main screen comes to the front again. */
    private void backToMain() {
        pageController.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));   // past the profile's 2 s refresh gate
        controller.restart().resume();
        idle();
    }

    /** The login pages' protocol dialog on a first login: 同意. */
    private void agreeProtocol(Activity page) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && findText(d.getWindow().getDecorView(), "同意") != null) {
            findText(d.getWindow().getDecorView(), "同意").performClick();
            idle();
        }
    }

    private String profileUserLine() {
        return ((SuperTextView) main.findViewById(R.id.tv_user_info)).getLeftString();
    }

    private static void type(Activity page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    /** The launcher as a user starts it; agrees to the privacy dialog, then MainActivity. */
    private void startApp() {
        controller = Screen.startApp();
        main = controller.get();
    }

    /** The page activity the main screen started last (see Screen.launchNext). */
    private Activity launchNext() {
        pageController = Screen.launchNext(controller);
        return pageController.get();
    }
}
