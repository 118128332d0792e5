package com.talvodor.cloud.sync.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.talvodor.cloud.sync.MainApplication;
import com.talvodor.cloud.sync.aider.accessibility.accnote.SchedulerTask;
import com.talvodor.cloud.sync.db.SHARED;

/**
 * 日志与提示
 */
public class GoLog {

    private static final String TAG = "wsync";

    public static void s(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void b(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    /**
     * 错误信息
     */
    public static void r(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * 记录并加入同步日志(助手首页显示)
     */
    public static void sAdd(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        SHARED.PUT_NEW_MESSAGE(msg);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logWarn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * 任务结束: 记入同步日志, 并把该类的任务状态置为停止
     */
    public static void msgStop(String msg, Class clazz) {
        sAdd(clazz.getSimpleName(), msg);
        SchedulerTask.getInstance().SET_TASK_STOP(clazz);
    }

    /**
     * 任务出错结束
     */
    public static void errStop(String msg, Class clazz) {
        logError(clazz.getSimpleName(), msg);
        SHARED.PUT_NEW_MESSAGE(msg);
        SchedulerTask.getInstance().SET_TASK_STOP(clazz);
    }

    /**
     * 在主线程弹出 Toast, 可在任意线程调用
     */
    public static void makeToast(final String msg) {
        if (TextUtils.isEmpty(msg) || MainApplication.getContext() == null) return;
        Log.i(TAG, msg);
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(MainApplication.getContext(), msg, Toast.LENGTH_SHORT).show());
    }
}
