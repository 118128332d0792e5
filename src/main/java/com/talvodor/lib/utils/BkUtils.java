package com.talvodor.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * 调用频率限制 and app-level helpers.
 */
public class BkUtils {
    private static final Class logTag = BkUtils.class;
    /** Last accepted time (elapsedRealtime) per key. */
    private static final Map<String, Long> lastTimes = new HashMap<>();

    /**
     * 限制调用频率: true when the key was never accepted or was last accepted at least
     * intervalMs ago; the time of an accepted call is kept. A call inside the interval answers
     * false and changes nothing.
     */
    public static boolean checkInterval(String key, long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        synchronized (lastTimes) {
            Long last = lastTimes.get(key);
            if (last != null && now - last < intervalMs) {
                return false;
            }
            lastTimes.put(key, now);
            return true;
        }
    }

    /**
     * As checkInterval(key, intervalMs), with the key kept apart per class.
     */
    public static boolean checkInterval(Class clazz, String key, long intervalMs) {
        return checkInterval((clazz == null ? "" : clazz.getName()) + "#" + key, intervalMs);
    }

    /**
     * 重启app: starts the launcher activity in a new task and ends this process.
     */
    public static void restartApp(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            BLog.error(logTag, "restartApp: no launch intent");
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
