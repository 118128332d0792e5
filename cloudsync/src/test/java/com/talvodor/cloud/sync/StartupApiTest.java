package com.talvodor.cloud.sync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.server.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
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
}
