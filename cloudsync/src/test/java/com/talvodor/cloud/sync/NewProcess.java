package com.talvodor.cloud.sync;

import com.luck.picture.lib.utils.DoubleUtils;
import com.talvodor.cloud.sync.listener.IListener;
import com.talvodor.cloud.sync.listener.MListener;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.DownloadUtil;
import com.talvodor.cloud.sync.util.Utils;

import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/**
 * The app's throttles (Utils.mayRun and the picker's), its downloader and its event bus are static and outlive a Robolectric test: they are
 * emptied as in a new process, or what an earlier test left would hold back or break the account data of this one.
 */
final class NewProcess {
    private NewProcess() {
    }

    static void reset() {
        try {
            Field f = Utils.class.getDeclaredField("LAST_TIMES");
            f.setAccessible(true);
            ((Map<?, ?>) f.get(null)).clear();
            // its pooled connections may still point at the stand-in of an earlier test class
            Field download = DownloadUtil.class.getDeclaredField("downloadUtil");
            download.setAccessible(true);
            download.set(null, null);
            // PictureSelector's double-tap guard keeps the last open on the clock, which starts anew each test
            Field picked = DoubleUtils.class.getDeclaredField("lastClickTime");
            picked.setAccessible(true);
            picked.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Common.onWxRefreshOnlineTime = 0;
        MListener.getInstance().unAllRegisterListener();
        MListener.getInstance().regListener((IListener) RuntimeEnvironment.getApplication());
    }
}
