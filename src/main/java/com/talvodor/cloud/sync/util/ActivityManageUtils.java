package com.talvodor.cloud.sync.util;

import android.app.ActivityManager;
import android.content.Context;

import com.talvodor.cloud.sync.MainApplication;

/**
 * 应用的 Activity 管理
 */
public class ActivityManageUtils {

    private static volatile ActivityManageUtils instance;

    public static ActivityManageUtils getInstance() {
        if (instance == null) {
            synchronized (ActivityManageUtils.class) {
                if (instance == null) {
                    instance = new ActivityManageUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 结束本应用所有任务栈里的 Activity
     */
    public void finishAllActivity() {
        appExit(MainApplication.getContext());
    }

    /**
     * 退出应用界面: 结束并移除本应用的所有任务栈(进程由调用方结束)
     */
    public void appExit(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return;
        for (ActivityManager.AppTask task : manager.getAppTasks()) {
            task.finishAndRemoveTask();
        }
    }
}
