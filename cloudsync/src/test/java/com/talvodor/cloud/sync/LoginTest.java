package com.talvodor.cloud.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.home.HomeFragment;
import com.talvodor.cloud.sync.user.LoginFragment;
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

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Job 1: log in by password or SMS code and register, through LoginFragment opened from the 动态 tab. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    static ApiServer api;
    static final String MOBILE = "13800138000";
    static final String PASSWD = "secret1";

    ActivityController<MainActivity> controller;
    MainActivity main;

    @BeforeClass
    public static void startServer() throws Exception {
        api = ApiServer.start(ApiServer.DEFAULT_PORT);
        api.store().addUser(MOBILE, PASSWD);
    }

    @AfterClass
    public static void stopServer() {
        api.stop();
    }

    @After
    public void closeApp() {
        if (controller != null) controller.pause().stop().destroy();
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

    // ---------------------------------------------------------------- helpers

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

    /** The first shown TextView whose text contains the given text. */
    private static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
