// Stand-in for XUtil (com.github.xuexiangjys.XUtil, not served here): the entry point. init(app) keeps the
// application and follows its activities (for ActivityUtils, AppUtils and PermissionUtils); the app calls
// runOnUiThread and exitApp.
package com.xuexiang.xutil;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.xuexiang.xutil.app.AppUtils;

import java.util.ArrayList;
import java.util.List;

public final class XUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Application sApplication;
    /** Created activities that are not destroyed yet, the one resumed last at the end. */
    private static final List<Activity> sActivities = new ArrayList<>();

    private XUtil() {
    }

    public static synchronized void init(Application application) {
        if (sApplication == application) {
            return;
        }
        sApplication = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                toTop(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                toTop(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (sActivities) {
                    sActivities.remove(activity);
                }
            }
        });
    }

    private static void toTop(Activity activity) {
        synchronized (sActivities) {
            sActivities.remove(activity);
            sActivities.add(activity);
        }
    }

    public static Context getContext() {
        if (sApplication == null) {
            throw new IllegalStateException("XUtil.init(application) has not been called");
        }
        return sApplication;
    }

    /** The activity resumed last that is not finishing, or null. */
    public static Activity getTopActivity() {
        synchronized (sActivities) {
            for (int i = sActivities.size() - 1; i >= 0; i--) {
                Activity activity = sActivities.get(i);
                if (!activity.isFinishing()) {
                    return activity;
                }
            }
        }
        return null;
    }

    /** All live activities, oldest first. */
    public static List<Activity> getActivities() {
        synchronized (sActivities) {
            return new ArrayList<>(sActivities);
        }
    }

    /** Runs {@code runnable} on the main thread: at once when called there, else posted. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void exitApp() {
        AppUtils.exitApp();
    }
}
