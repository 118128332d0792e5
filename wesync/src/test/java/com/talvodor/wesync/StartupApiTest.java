package com.talvodor.wesync;

import static com.talvodor.wesync.Screen.findText;
import static com.talvodor.wesync.Screen.idle;
import static com.talvodor.wesync.Screen.tapTab;
import static com.talvodor.wesync.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.talvodor.lib.bean.AuthToken;
import com.talvodor.lib.bean.PMessage;
import com.talvodor.lib.utils.SHARED;
import com.talvodor.server.ApiServer;
import com.talvodor.server.Store;
import com.talvodor.wesync.fragment.user.LoginFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * The wesync start against the server stand-in: the start-up calls (user info, app config, the update
 * check of a pushed CHECK_APP_UPDATE) and the four tabs' lists, logged in and logged out, and a login
 * token the server does not know.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupApiTest {
    static ApiServer api;
    static Store.WeUser user;
    static final String MOBILE = "13800138000";

    ActivityController<MainActivity> controller;
    MainActivity main;

    /** Before the Application is created, which makes the first API calls. */
    @BeforeClass
    public static void startServer() throws Exception {
        api = ApiServer.start(ApiServer.DEFAULT_PORT);
        Store s = api.store();
        user = s.addWeUser(MOBILE, "secret1");
        s.weMoments.add(Map.of("ownerId", user.userId, "workId", 1, "title", "春季新品", "snsText", "新品上架", "createTime", "2026-03-01 10:00:00"));
        s.weDevices.add(Map.of("ownerId", user.userId, "deviceId", "dev-a1", "title", "小王的手机"));
        s.weMaterials.add(Map.of("ownerId", user.userId, "title", "产品图文", "resIds", ""));
    }

    @AfterClass
    public static void stopServer() {
        api.stop();
    }

    /**
     * Each test is a new start of the app's process: Robolectric's clock starts again at each test, so
     * the throttle times and the parsed user data an earlier test left in the app's statics are dropped.
     */
    @Before
    public void newProcess() throws Exception {
        NewProcess.reset();
    }

    @After
    public void closeApp() {
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void loggedInStart_fetchesUserInfoAndConfig_andEachTabShowsItsListFromTheServer() {
        // A login of an earlier session, kept as LoginFragment keeps the login's answer.
        AuthToken token = new AuthToken();
        token.setAccess_token(user.token);
        SHARED.saveAuthToken(token);
        startApp();

        waitFor(() -> MOBILE.equals(SHARED.getUserName()));           // /data/app/appUserInfo
        assertTrue(SHARED.isMainAccount());
        assertFalse(SHARED.isAppOpen());                               // no VIP granted
        waitFor(() -> SHARED.getHelpUrl().equals(api.store().weHelpUrl));  // /data/app/config
        waitFor(() -> shows("春季新品"));                                // 动态 tab: /wetools/sns/queryList
        assertTrue(shows("新品上架"));

        tapTab(main, 1);                                               // 同步: /wetools/device/queryList
        waitFor(() -> shows("小王的手机"));
        tapTab(main, 2);                                               // 素材: /wetools/material/queryList
        waitFor(() -> shows("产品图文"));
        assertNull(ShadowDialog.getLatestDialog());                   // no login prompt, no error
    }

    @Test
    public void loggedOutStart_theTabsAskForALoginInsteadOfLoading() {
        startApp();
        Dialog ask = ShadowDialog.getLatestDialog();                   // the 动态 tab's onNeedLogin
        assertNotNull(ask);
        assertTrue(ask.isShowing());
        assertNotNull(findText(ask.getWindow().getDecorView(), "请登录!"));
        findText(ask.getWindow().getDecorView(), "取消").performClick();
        idle();

        tapTab(main, 2);                                               // 素材: the same prompt again
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != ask && again.isShowing());
        findText(again.getWindow().getDecorView(), "确定").performClick();
        idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(LoginFragment.class.getSimpleName()));

        // a password login there; 素材, shown again, loads the user's materials
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意").performClick();
        main.findViewById(R.id.tv_other_login).performClick();
        ((TextView) main.findViewById(R.id.et_phone_number)).setText(MOBILE);
        ((TextView) main.findViewById(R.id.et_password)).setText("secret1");
        main.findViewById(R.id.btn_login).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(LoginFragment.class.getSimpleName()) == null);
        tapTab(main, 1);
        tapTab(main, 2);
        waitFor(() -> shows("产品图文"));
    }

    @Test
    public void aTokenTheServerDoesNotKnowIsRefused_andTheAppLogsOut() {
        AuthToken token = new AuthToken();
        token.setAccess_token("0123456789abcdef0123456789abcdef01234567");
        SHARED.saveAuthToken(token);
        assertTrue(SHARED.isLoggedIn());
        startApp();

        waitFor(() -> !SHARED.isLoggedIn());                           // 401 认证失败 drops the token
        assertEquals("", SHARED.getUserName());
        assertFalse(shows("春季新品"));
    }

    @Test
    public void pushedUpdateCheck_offersTheNewerVersionTheServerHolds() {
        synchronized (api.store()) {
            api.store().weUpdate.put("versionCode", 2L);
            api.store().weUpdate.put("msg", "发现新版本 1.1");
        }
        try {
            startApp();
            SHARED.setStoragePermission(true);                         // granted earlier in the app
            PMessage pm = new PMessage();
            pm.setTitle("CHECK_APP_UPDATE");
            pm.setTxt("");
            android.os.Message msg = android.os.Message.obtain();
            msg.arg1 = 1;
            msg.obj = pm;
            MyApp.sendMessage(msg);                                    // as MyMessageReceiver hands it on

            waitFor(() -> {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && findText(d.getWindow().getDecorView(), "发现新版本 1.1") != null;
            });
        } finally {
            synchronized (api.store()) {
                api.store().weUpdate.put("versionCode", 1L);
            }
        }
    }

    // ---------------------------------------------------------------- helpers

    private boolean shows(String text) {
        return findText(main.getWindow().getDecorView(), text) != null;
    }

    /** The launcher as a user starts it; agrees to the privacy dialog, then MainActivity. */
    private void startApp() {
        Intent next = Screen.splash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        controller = Screen.startApp(next);
        main = controller.get();
    }
}
