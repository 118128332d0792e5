// Stand-in for XUtil (com.github.xuexiangjys.XUtil, not served here): the app's name and version from the
// package manager, and leaving / restarting the app. exitApp finishes every activity and ends the process
// with Process.killProcess (which Robolectric records instead of doing); rebootApp first asks AlarmManager
// to start the launcher activity again after the delay.
package com.xuexiang.xutil.app;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.os.SystemClock;

import com.xuexiang.xutil.XUtil;

public final class AppUtils {
    private AppUtils() {
    }

    public static String getAppName() {
        Context context = XUtil.getContext();
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    public static String getAppVersionName() {
        Context context = XUtil.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void exitApp() {
        for (Activity activity : XUtil.getActivities()) {
            activity.finish();
        }
        Process.killProcess(Process.myPid());
    }

    /** Restarts the app: its launcher activity is started again {@code delayMillis} after the exit. */
    public static void rebootApp(long delayMillis) {
        Context context = XUtil.getContext();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pending = PendingIntent.getActivity(context, 0, launch,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarms.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delayMillis, pending);
        }
        exitApp();
    }
}
