package com.talvodor.cloud.sync.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.GoLog;

/**
 * 运行时注册(MainApplication.regReceiver): 维护网络状态 Common.NETWORK_CONNECTION_STATUS
 * 和屏幕状态 Common.SCREEN_ON(0=锁屏 1=亮屏), 每分钟检查助手的同步间隔
 */
public class MainBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "MainBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) return;
        switch (action) {
            case ConnectivityManager.CONNECTIVITY_ACTION:
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                Common.NETWORK_CONNECTION_STATUS = info != null && info.isConnected();
                GoLog.logInfo(TAG, "网络连接: " + Common.NETWORK_CONNECTION_STATUS);
                break;
            case Intent.ACTION_SCREEN_OFF:
                Common.SCREEN_ON = 0;
                break;
            case Intent.ACTION_SCREEN_ON:
            case Intent.ACTION_USER_PRESENT:
                Common.SCREEN_ON = 1;
                break;
            case Intent.ACTION_TIME_TICK:
                // 设置了同步间隔时, 距上次执行满间隔后触发待同步的任务
                int gapMinutes = SHARED.GET_SYNC_GAP_TIMING();
                if (gapMinutes > 0 && Common.TIMERTASK_LASTTIME > 0
                        && System.currentTimeMillis() - Common.TIMERTASK_LASTTIME >= gapMinutes * 60000L) {
                    Common.tRunnable.postDelayed(1000);
                }
                break;
            default:
                break;
        }
    }
}
