package com.talvodor.wesync;

import com.luck.picture.lib.utils.DoubleUtils;
import com.talvodor.lib.listener.MListener;
import com.talvodor.lib.utils.BkUtils;
import com.talvodor.lib.utils.SHARED;
import com.xuexiang.xaop.aspectj.SingleClickAspectJ;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/**
 * The app's throttles (BkUtils, the picker's and @SingleClick's), its stored values and its event bus are static
 * and outlive a Robolectric test: each test starts them as a new process would.
 */
final class NewProcess {
    private NewProcess() {
    }

    static void reset() throws ReflectiveOperationException {
        Field times = BkUtils.class.getDeclaredField("lastTimes");
        times.setAccessible(true);
        ((Map<?, ?>) times.get(null)).clear();
        SHARED.reload();
        // only this run's MyApp listens yet
        Field listeners = MListener.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(MListener.getInstance())).removeIf(l -> l != RuntimeEnvironment.getApplication());
        // PictureSelector's double-tap guard keeps the last open on the clock, which starts anew each test
        Field picked = DoubleUtils.class.getDeclaredField("lastClickTime");
        picked.setAccessible(true);
        picked.setLong(null, 0);
        // so does the @SingleClick aspect, per view id
        Field clicks = SingleClickAspectJ.class.getDeclaredField("mLastClick");
        clicks.setAccessible(true);
        ((Map<?, ?>) clicks.get(SingleClickAspectJ.aspectOf())).clear();
    }
}
