// Stand-in for QMUI's arch module (com.qmuiteam:arch, not served here): the manager QMUI's swipe-back uses to
// know the activity stack. The app only calls init(Application); the stand-in screens have no swipe-back,
// so init only records the application.
package com.qmuiteam.qmui.arch;

import android.app.Application;

public final class QMUISwipeBackActivityManager {
    private static Application sApplication;

    private QMUISwipeBackActivityManager() {
    }

    public static void init(Application application) {
        sApplication = application;
    }
}
