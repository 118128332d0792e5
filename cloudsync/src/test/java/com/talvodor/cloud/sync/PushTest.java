package com.talvodor.cloud.sync;

import static com.talvodor.cloud.sync.Screen.clickText;
import static com.talvodor.cloud.sync.Screen.findText;
import static com.talvodor.cloud.sync.Screen.idle;
import static com.talvodor.cloud.sync.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.home.HomeFragment;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.wsync.tools.WebViewFixFragment;
import com.talvodor.server.ApiServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.time.Duration;

/**
 * From the app's start: a logged-in user's app registers with the push service (MainApplication.initApp),
 * and what the push stand-in delivers to the manifest's MyMessageReceiver is acted on by PushUtil: a help tip,
 * a forced exit, an unknown title; MainBroadcastReceiver keeps the network state a notice's handling rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    static ApiServer api;
    static final String MOBILE = "13300133000";
    static final String PASSWD = "secret1";
    static final String TIP = "同步不了?看看这里@@@http://img.example/tip.png@@@查看@@@http://help.example/sync";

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

    /** A fresh process: no push service yet, network up, no popup shown. */
    @Before
    public void freshProcess() {
        NewProcess.reset();
        MainApplication.mPushService = null;
        Common.NETWORK_CONNECTION_STATUS = true;
        Common.CACHE_POP_LAST_TIME = 0;
    }

    @After
    public void closeApp() {
        Common.NETWORK_CONNECTION_STATUS = true;
        if (controller != null && !main.isDestroyed()) controller.pause().stop().destroy();
    }

    @Test
    public void helpTipPushedToTheLoggedInAppShowsAndOpensItsPage() {
        login();
        assertNotNull(MainApplication.mPushService);                 // registered on login
        assertNotNull(MainApplication.mPushService.getDeviceId());
        main = controller.recreate().get();                           // e.g. turned: a new main screen

        PushServiceFactory.deliverMessage(main, "SHOW_HELP_TIP", TIP);
        idle();
        assertEquals("http://help.example/sync", SHARED.GET_MODEL_HELPTIP().getHelpUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, dialogsShowing("同步不了?看看这里"));            // by the screen that is there, once

        clickText(null, "查看");
        assertTrue(main.getCurrentFragment() instanceof WebViewFixFragment);
        assertEquals("http://help.example/sync", Common.WEBVIEWURL);
        assertNull(SHARED.GET_MODEL_HELPTIP());
    }

    @Test
    @SuppressWarnings("removal")   // catches the app's System.exit(0), which would end the test JVM
    public void forcedExitEndsTheAppOnceAMinute() {
        login();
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
            PushServiceFactory.deliverMessage(main, "FORCED_EXIT_APP", "");
            try {
                idle();
                fail("no exit");
            } catch (RuntimeException e) {
                assertEquals("System.exit(0)", rootCause(e).getMessage());
            }
            assertTrue(main.isFinishing());

            // the same command again within the minute leaves the restarted app running
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            main = controller.get();
            PushServiceFactory.deliverMessage(main, "FORCED_EXIT_APP", "");
            idle();
            assertFalse(main.isFinishing());
        } finally {
            System.setSecurityManager(before);
        }
    }

    @Test
    public void unknownTitleChangesNothing() {
        login();
        int shown = ShadowDialog.getShownDialogs().size();
        Object current = main.getCurrentFragment();

        PushServiceFactory.deliverMessage(main, "SHOW_TIP", TIP);   // not a title the code handles
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertEquals(current, main.getCurrentFragment());
        assertNull(SHARED.GET_MODEL_HELPTIP());
        assertEquals(0, SHARED.GET_BADGENUMBER());
        assertTrue(InItDAO.isValidLogin());
    }

    @Test
    public void noticeWhileTheNetworkIsGoneIsNotCounted() {
        login();
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));   // to the receiver initApp registered
        idle();
        assertFalse(Common.NETWORK_CONNECTION_STATUS);

        PushServiceFactory.deliverNotification(main, "客服回复", "请重新打开同步开关");
        idle();
        assertEquals(0, SHARED.GET_BADGENUMBER());
    }

    // ---------------------------------------------------------------- helpers

    /** Starts the main screen, logs in from the 动态 tab's '登录 | 注册' and waits for the home screen. */
    private void login() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle();
        View button = findText(main.getWindow().getDecorView(), "登录  |  注册");
        assertNotNull(button);
        button.performClick();
        idle();
        ((EditText) main.findViewById(R.id.login_mobile)).setText(MOBILE);
        ((EditText) main.findViewById(R.id.login_passwd)).setText(PASSWD);
        main.findViewById(R.id.login_submit).performClick();
        waitFor(() -> main.getCurrentFragment() instanceof HomeFragment);
        idle();
    }

    private static Throwable rootCause(Throwable e) {
        while (e.getCause() != null) e = e.getCause();
        return e;
    }

    private static int dialogsShowing(String text) {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null && findText(d.getWindow().getDecorView(), text) != null) n++;
        }
        return n;
    }
}
