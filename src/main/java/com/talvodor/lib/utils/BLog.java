package com.talvodor.lib.utils;

import android.util.Log;

import com.talvodor.lib.BkConsts;

/**
 * Logger tagged with the calling class. Debug-level output (d/debug/log/verbose) follows the log
 * switch (SHARED.setLogEnabled, also driven by push commands); info and above are always written.
 */
public class BLog {

    /** 日志开关 */
    static volatile boolean enabled = true;

    private static String tag(Class clazz) {
        return BkConsts.appTag + "-" + (clazz == null ? "null" : clazz.getSimpleName());
    }

    private static String text(String msg) {
        return msg == null ? "null" : msg;
    }

    public static void verbose(Class clazz, String msg) {
        if (enabled) Log.v(tag(clazz), text(msg));
    }

    public static void d(Class clazz, String msg) {
        if (enabled) Log.d(tag(clazz), text(msg));
    }

    public static void debug(Class clazz, String msg) {
        d(clazz, msg);
    }

    public static void log(Class clazz, String msg) {
        d(clazz, msg);
    }

    public static void info(Class clazz, String msg) {
        Log.i(tag(clazz), text(msg));
    }

    /**
     * 重要信息, written at info level with a marker so it stands out.
     */
    public static void notice(Class clazz, String msg) {
        Log.i(tag(clazz), "** " + text(msg));
    }

    public static void warn(Class clazz, String msg) {
        Log.w(tag(clazz), text(msg));
    }

    public static void e(Class clazz, String msg) {
        Log.e(tag(clazz), text(msg));
    }

    public static void error(Class clazz, String msg) {
        e(clazz, msg);
    }
}
