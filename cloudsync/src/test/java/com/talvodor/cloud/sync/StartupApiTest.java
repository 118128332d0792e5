package com.talvodor.cloud.sync;

import static com.talvodor.cloud.sync.Screen.findExact;
import static com.talvodor.cloud.sync.Screen.idle;
import static com.talvodor.cloud.sync.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.entity.AppData;
import com.talvodor.cloud.sync.entity.User;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.server.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartupApiTest {
    static ApiServer api;

    @BeforeClass
    public static void startServer() throws Exception {
        api = ApiServer.start(ApiServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        api.stop();
    }

    @Test
    public void appConfigComesFromTheServerStore() throws Exception {
        synchronized (api.store()) {
            api.store().config.put("syncTryUrl", "http://api.cloudsync.example:58138/page/try.html");
        }
        long deadline = System.currentTimeMillis() + 10_000;
        while (!"http://api.cloudsync.example:58138/page/try.html".equals(SHARED.GET_APPCONFIG().getSyncTryUrl())
                && System.currentTimeMillis() < deadline) {
            InItDAO.initAppConfig();   // the app throttles it to once a second
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals("http://api.cloudsync.example:58138/page/try.html", SHARED.GET_APPCONFIG().getSyncTryUrl());
    }

    @Test
    public void aStartWithAStoredLoginLoadsTheAccountData() {
        api.store().addUser("13900139001", "secret1");
        api.store().putProduct("13900139001", 1, 1, 2, System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
        synchronized (api.store()) {
            api.store().appTopNotice = "orange@@@今晚22点系统维护";
        }
        // an earlier login left the user on the phone; the app starts again as a new process
        User user = new User();
        user.setMobile("13900139001");
        user.setPasswd("secret1");
        SHARED.PUT_MODEL_USER(user);
        SHARED.PUT_APP_POLICY(true);
        NewProcess.reset();
        Common.isVip = 0;
        Common.CACHE_APPDATA = new AppData();

        MainActivity main;
        synchronized (api.store()) {   // the server answers once the pages are up, as over a real network
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            idle();
        }
        waitFor(() -> Common.isVip == 1);
        waitFor(() -> findExact(main.getWindow().getDecorView(), "今晚22点系统维护") != null);
    }
}
