package com.talvodor.cloud.sync;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.db.Properties;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.entity.User;
import com.talvodor.cloud.sync.listener.IListener;
import com.talvodor.cloud.sync.listener.MListener;
import com.talvodor.cloud.sync.service.MainBroadcastReceiver;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.SystemUtil;
import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;

public class MainApplication extends Application implements IListener {
    private final static String TAG = "MainApplication";
    private static Context context;
    public static CloudPushService mPushService;
    private User currentUser = null;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();//得到上下文
        
        MListener.getInstance().regListener(this);
        if (TextUtils.isEmpty(SHARED.GET_APIURL()))
            SHARED.PUT_APIURL("http://api.cloudsync.example:58138/");
        Common.CHANNEL = "bk-old";
        MultiDex.install(this);//64k 解决
        QMUISwipeBackActivityManager.init(this);
        String processName = getCurrentProcessName(this);
        if (TextUtils.equals(processName, getPackageName())) {
            Properties.getInstance().checkApiUrl();
            SHARED.PUT_DIR_LOCALAPP(Environment.getExternalStorageDirectory() + "/wsync/");
            if (InItDAO.isValidLogin()) {
                SHARED.PUT_DEVICEID(SystemUtil.getDeviceId(getContext()));
                initApp();
            }
            SHARED.PUT_SUBSTATUS_LIST(null);
            InItDAO.initAppConfig();
        }
    }

    private void initApp() {
        if (mPushService == null) {
            initCloudChannel(getApplicationContext());
        }
        regReceiver();
    }

    /**
     * 初始化云推送通道
     */
    private void initCloudChannel(Context applicationContext) {
        createNotificationChannel();
        PushServiceFactory.init(applicationContext);
        mPushService = PushServiceFactory.getCloudPushService();
        mPushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                GoLog.logDebug(TAG, "deviceId:" + SHARED.GET_DEVICEID());
                if (TextUtils.isEmpty(SHARED.GET_DEVICEID())) {
                    GoLog.logWarn(TAG, "获取手机唯一标识DevicedID失败");
                    return;
                }
                addAlias();
                bindAccount();
                // 打开推送服务到设备
                turnOnPush();
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                GoLog.logError(TAG, "初始化AliYun推送服务失败-- error code:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }

    /**
     * 绑定账号
     */
    public void bindAccount() {
        currentUser = SHARED.GET_MODEL_USER();
        if (currentUser == null || TextUtils.isEmpty(currentUser.getMobile()))
            return;
        mPushService.bindAccount(currentUser.getMobile(), new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                GoLog.logWarn(TAG, "bind account " + currentUser.getMobile() + " success" + "\n");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                GoLog.logError(TAG, "bind account " + currentUser.getMobile() + " failed." + "errorCode: " + errorCode + ", errorMsg:" + errorMessage);
            }
        });
    }

    /** 添加别名
     */
    private void addAlias() {
        mPushService.addAlias(SHARED.GET_DEVICEID(), new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                GoLog.logWarn(TAG, "add alias " + SHARED.GET_DEVICEID() + " success" + "\n");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                GoLog.logError(TAG, "add alias " + SHARED.GET_DEVICEID() + " failed." + "errorCode: " + errorCode + ", errorMsg:" + errorMessage + "\n");
            }
        });
    }

    /**
     * 绑定标签
     */
    private void bindTag() {
        mPushService.bindTag(CloudPushService.DEVICE_TARGET, new String[]{Common.CACHE_APPNAME}, null, new CommonCallback() {
            @Override
            public void onSuccess(String response) {

                GoLog.logWarn(TAG, "---- bind tag " + SHARED.GET_DEVICEID() + " success" + "\n");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                GoLog.logError(TAG, "---- bind tag " + SHARED.GET_DEVICEID() + " failed." + "errorCode: " + errorCode + ", errorMsg:" + errorMessage + "\n");
            }
        });
    }

    /**
     * 打开推送服务到设备
     */
    private void turnOnPush() {
        mPushService.turnOnPushChannel(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                GoLog.logWarn(TAG, "turn on push channel success" + "\n");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                GoLog.logError(TAG, "turn on push channel failed." + "errorCode: " + errorCode + ", errorMsg:" + errorMessage + "\n");
            }
        });

    }

    private String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {

            if (appProcess.pid == pid) {

                return appProcess.processName;
            }
        }
        return null;
    }

    private void regReceiver() {
        final MainBroadcastReceiver receiver = new MainBroadcastReceiver();

        registerReceiver(receiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));

        final IntentFilter filter = new IntentFilter();

        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_TIME_TICK);

        registerReceiver(receiver, filter);
    }

    /**
     * 创建通知通道
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(
                    NOTIFICATION_SERVICE);
            String id = "1";
            String description = "notification description";
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel mChannel = new NotificationChannel(id, "notification channel", importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    @Override
    public void callback(Class cls, int code, String data) {
        if (!this.getClass().equals(cls)) {
            return;
        }
        if (code == 100) {
            initApp();
        }
    }
}
