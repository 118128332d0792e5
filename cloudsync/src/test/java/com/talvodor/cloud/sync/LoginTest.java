package com.talvodor.cloud.sync;

import static com.talvodor.cloud.sync.Screen.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.home.HomeFragment;
import com.talvodor.cloud.sync.activity.QRLoginActivity;
import com.talvodor.cloud.sync.qrcode.activity.CaptureActivity;
import com.talvodor.cloud.sync.qrcode.activity.InitQrCodeActivity;
import com.talvodor.cloud.sync.user.LoginFragment;
import com.talvodor.cloud.sync.user.LogoutFragment;
import com.talvodor.cloud.sync.util.SharedUtil;
import com.talvodor.cloud.sync.util.ZXingUtils;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The account jobs from the app's start: 1 log in by password or SMS code and register (LoginFragment
 * opened from the 动态 tab), 2 QR-code login, 3 change the password, 4 cancel the account / exit,
 * 5 the first-run agreement dialog.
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
        type(R.id.login_mobile, MOBILE);
        type(R.id.login_passwd, PASSWD);
        click(R.id.login_submit);

        waitFor(() -> main.getCurrentFragment() instanceof HomeFragment);
        assertEquals(MOBILE, SHARED.GET_MODEL_USER().getMobile());
        assertTrue(InItDAO.isValidLogin());
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(HomeFragment.TAB_ME, false);
        idle();
        assertNotNull(findText(main.getWindow().getDecorView(), "138****8000"));
        assertNotNull(findText(main.getWindow().getDecorView(), "普通用户"));   // no VIP granted
    }

    @Test
    public void emptyMobileIsCaughtAndWrongPasswordIsRefused() {
        openLogin();
        type(R.id.login_mobile, "");
        type(R.id.login_passwd, PASSWD);
        click(R.id.login_submit);
        assertTrue(dialogShows("请输入正确的手机号!"));
        assertFalse(dialogShows("登录中.."));   // the screen's check came first: no request

        type(R.id.login_mobile, MOBILE);
        type(R.id.login_passwd, "wrong-pw");
        click(R.id.login_submit);
        waitFor(() -> dialogShows("密码错误"));
        assertFalse(InItDAO.isValidLogin());
        assertTrue(main.getCurrentFragment() instanceof LoginFragment);
    }

    @Test
    public void smsCodeLogin() {
        openLogin();
        click(R.id.login_switch_mode);
        type(R.id.login_mobile, MOBILE);
        click(R.id.login_send_code);
        Store.User u = api.store().user(MOBILE);
        waitFor(() -> { synchronized (api.store()) { return !u.smsCode.isEmpty(); } });
        synchronized (api.store()) {
            type(R.id.login_code, u.smsCode);
        }
        click(R.id.login_submit);

        waitFor(() -> main.getCurrentFragment() instanceof HomeFragment);
        assertEquals(MOBILE, SHARED.GET_MODEL_USER().getMobile());
        assertTrue(InItDAO.isValidLogin());
    }

    @Test
    public void registerStoresTheUserAndLogsIn_anExistingMobileIsRefused() {
        openLogin();
        click(R.id.login_register);
        type(R.id.login_mobile, MOBILE);
        type(R.id.login_passwd, "newpass1");
        type(R.id.login_repasswd, "newpass1");
        click(R.id.login_submit);
        waitFor(() -> dialogShows("该手机号已注册"));

        type(R.id.login_mobile, "13900139000");
        click(R.id.login_submit);
        waitFor(() -> main.getCurrentFragment() instanceof HomeFragment);
        assertEquals("newpass1", api.store().user("13900139000").passwd);
        assertEquals("13900139000", SHARED.GET_MODEL_USER().getMobile());
        assertTrue(InItDAO.isValidLogin());
    }

    @Test
    public void qrCodeWithAMobileOpensQrLoginAndThePasswordLogsIn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        InitQrCodeActivity init = Robolectric.buildActivity(InitQrCodeActivity.class).setup().get();
        ShadowActivity.IntentForResult scan = shadowOf(init).getNextStartedActivityForResult();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        capture.findViewById(R.id.capture_take_photo).performClick();
        // the device's camera app hands back the photo of a QR code with the mobile in it
        ShadowActivity.IntentForResult camera = shadowOf(capture).getNextStartedActivityForResult();
        Intent photo = new Intent().putExtra("data", ZXingUtils.createQRGradientImage(MOBILE, 300, 300));
        shadowOf(capture).receiveResult(camera.intent, Activity.RESULT_OK, photo);
        assertTrue(capture.isFinishing());
        shadowOf(init).clearNextStartedActivities();
        shadowOf(init).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());

        waitFor(() -> shadowOf(init).peekNextStartedActivity() != null);
        Intent next = shadowOf(init).getNextStartedActivity();
        assertEquals(QRLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(MOBILE, next.getStringExtra("username"));
        QRLoginActivity qrLogin = Robolectric.buildActivity(QRLoginActivity.class, next).setup().get();
        ((EditText) qrLogin.findViewById(R.id.login_passwd)).setText(PASSWD);
        qrLogin.findViewById(R.id.login_submit).performClick();
        waitFor(qrLogin::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(qrLogin).getNextStartedActivity().getComponent().getClassName());
        assertTrue(InItDAO.isValidLogin());
    }

    @Test
    public void newPasswordIsStoredAndTheLoginScreenOpens() {
        login(PW_MOBILE);
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(HomeFragment.TAB_ME, false);
        idle();
        click(R.id.item_account_avatar);
        assertTrue(main.getCurrentFragment() instanceof EditUserFragment);
        type(R.id.mEditPasswd, "newpass2");
        type(R.id.mEditRePasswd, "newpass2");
        click(R.id.mBtnOkUpdatePasswd);
        clickText("确定");

        waitFor(() -> main.getCurrentFragment() instanceof LoginFragment);
        assertEquals("newpass2", api.store().user(PW_MOBILE).passwd);
    }

    @Test
    public void cancelTheAccountRemovesItOnTheServerAndHere() {
        login(BYE_MOBILE);
        openSettings();
        clickText("注销账户");
        assertTrue(main.getCurrentFragment() instanceof LogoutFragment);
        click(R.id.logout_confirm);
        click(R.id.logout_cancel_account);
        clickText("注销");

        waitFor(() -> main.getCurrentFragment() instanceof HomeFragment);
        assertNull(api.store().user(BYE_MOBILE));
        assertFalse(InItDAO.isValidLogin());
    }

    @Test
    @SuppressWarnings("removal")   // catches the app's System.exit(0), which would end the test JVM
    public void exitWipesTheLocalUserAndEndsTheProcess() {
        login(MOBILE);
        openSettings();
        clickText("退出");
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
            clickText("确定");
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
        assertTrue(dialogShows("请您务必审慎阅读"));
        clickText("同意");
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
        type(R.id.login_mobile, mobile);
        type(R.id.login_passwd, PASSWD);
        click(R.id.login_submit);
        waitFor(() -> main.getCurrentFragment() instanceof HomeFragment);
    }

    /** Opens 关于 (SettingFragment) from the 我的 tab's top bar. */
    private void openSettings() {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(HomeFragment.TAB_ME, false);
        idle();
        click(R.id.topbar_right_about_button);
        assertTrue(main.getCurrentFragment() instanceof SettingFragment);
    }

    /** Clicks the clickable view around the text that is exactly the given one: in a shown dialog, else in the window. */
    private void clickText(String text) {
        View v = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (v == null && d.isShowing() && d.getWindow() != null) v = findExact(d.getWindow().getDecorView(), text);
        }
        if (v == null) v = findExact(main.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    private static View findExact(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findExact(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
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

    private void type(int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, its clock following real time, until the condition holds (the app's HTTP
     * answers come back on it; the login's own 10 s wait for the account data may run out).
     */
    private static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static boolean dialogShows(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.getWindow() != null && findText(d.getWindow().getDecorView(), text) != null) return true;
        }
        return false;
    }
}
