/*
 * Sets up Aliyun push: initCloudPush configures and initializes the SDK, creates the notification
 * channel, stores the SDK service in cloudPushService and registers the device. Only a successful
 * register starts alias setup, account binding and turning on the push channel. Each of these is
 * an asynchronous SDK call that reports through its own CommonCallback and only logs or sets a
 * flag. BkConsts.cloudRegistered is the shared state: a register failure clears it unless the code
 * is PUSH_20110, and alias success or failure sets it, so a successful register alone never marks
 * it true.
 */
package com.talvodor.wesync.aliyun;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushInitConfig;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.talvodor.lib.BkApp;
import com.talvodor.lib.BkConsts;
import com.talvodor.lib.utils.BLog;
import com.talvodor.lib.utils.BkUtils;
import com.talvodor.lib.utils.SHARED;
import com.xuexiang.xutil.app.AppUtils;

/**
 * 阿里云推送
 */
public class AliyunCloudPush {
    /**
     * Assigned only in initCloudPush, after PushServiceFactory.init; every helper here
     * dereferences it, so none may run before that assignment.
     */
    public static CloudPushService cloudPushService;
    private static final Class<?> tag = AliyunCloudPush.class;

    // 添加别名
    static void setupAlias() {
        addAlias();
    }

    // 打开消息接收
    static void enablePushChannel() {
        turnOnPushChannel();
    }

    // 添加别名
    private static void addAlias() {
        // The alias is the device id kept in SHARED; the result sets cloudRegistered, true on
        // success and false on failure, and is otherwise only logged.
        cloudPushService.addAlias(SHARED.getDeviceId(), new CommonCallback() {
            @Override
            public void onFailed(String s, String s1) {
                BkConsts.cloudRegistered = false;
                BLog.error(tag, "add alias " + SHARED.getDeviceId() + " failed.errorCode: " + s + ", errorMsg:" + s1 + "\n");
            }

            @Override
            public void onSuccess(String s) {
                BkConsts.cloudRegistered = true;
                BLog.notice(tag, "add alias " + SHARED.getDeviceId() + " success\n");
            }
        });
    }

    // 添加账号进去
    public static void bindAccount() {
        // Binding is skipped silently when nobody is logged in or the account has fewer than 10
        // characters, e.g. a 9-character account returns with no SDK call and no log.
        if (!SHARED.isLoggedIn()) {
            return;
        }
        String account = SHARED.getAccount();
        if (account.length() < 10) {
            return;
        }
        cloudPushService.bindAccount(account, new CommonCallback() {
            @Override
            public void onFailed(String s, String s1) {
                BLog.error(tag, "bind account " + account + " failed.errorCode: " + s + ", errorMsg:" + s1);
            }

            @Override
            public void onSuccess(String s) {
                BLog.notice(tag, "bind account " + account + " success\n");
            }
        });
    }

    /**
     * 创建一个自定义的通道
     */
    private static void createNotificationChannel() {
        // 仅适用于Android 8系统以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 创建管理类
            NotificationManager notificationManager = (NotificationManager) BkApp.getContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // The app name is what users see for this channel in system notification settings;
            // notifications posted to channel id "1" use it.
            CharSequence name = AppUtils.getAppName();
            String description = "自动化任务消息";
            // Re-creating an existing channel id only updates its name and description, so the
            // importance, light and vibration set here apply only when the channel is first
            // created on a device.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            /**
             * 参数分别是：id，name 会显示在手机的设置--->通知处--->应用通知，
             * importance 权限等级，IMPORTANCE_HIGH 最高权限，有声音，有横幅提醒
             */
            NotificationChannel notificationChannel = new NotificationChannel("1", name, importance);
            //配置通知渠道的属性
            notificationChannel.setDescription(description);
            //设置通知出现时的闪灯（如果 android 设备支持的话）
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            //设置通知出现时的震动（如果 android 设备支持的话）
            notificationChannel.enableVibration(true);
            // Entries alternate off and on durations in milliseconds, starting with a 100 ms wait,
            // then 200 ms of vibration, a 300 ms pause and so on; the nine entries span 2800 ms.
            notificationChannel.setVibrationPattern(
                    new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            //最后在notificationmanager中创建该通知渠道
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /*
      初始化云推送通道
      应该放在Application里面初始化
     */
    public static void initCloudPush(final Application application) {
        if (!SHARED.isPushEnabled()) {
            return;
        }
        // The interval check keyed "initCloudChannel" with 60000 ms, one minute, can also end the
        // call here before any SDK work.
        if (!BkUtils.checkInterval("initCloudChannel", 60000L)) {
            return;
        }
        try {
            PushInitConfig.Builder builder = new PushInitConfig.Builder()
                    .application(application);
            builder.disableChannelProcess(false);
            builder.disableChannelProcessHeartbeat(false);
            //开启循环心跳服务
            builder.loopStartChannel(true);
            //心跳发送间隔3分钟
            builder.loopInterval(180 * 1000L);
            // Init runs before getCloudPushService below, so the stored service comes from a
            // factory that already has this config.
            PushServiceFactory.init(builder.build());
            // 创建通道
            createNotificationChannel();
            cloudPushService = PushServiceFactory.getCloudPushService();

            // 注册推送服务，每次调用register方法都会回调该接口

            BLog.notice(tag, "<<<<<<<<<<<<<<< 初始化阿里云推送 >>>>>>>>>>>>>>>>");
            cloudPushService.register(application, new CommonCallback() {
                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    BkConsts.cloudRegistered = false;
                    BLog.error(tag, "初始化AliYun推送服务失败-- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
                    // PUSH_20110 is the one failure code after which cloudRegistered is set back
                    // to true; any other code leaves it false.
                    if (errorCode.equals("PUSH_20110")) {
                        BkConsts.cloudRegistered = true;
                    }
                }

                @Override
                public void onSuccess(String response) {
                    BLog.info(tag, "aliyun deviceId:" + SHARED.getDeviceId()
                            + ", cid:" + cloudPushService.getDeviceId());
                    // The three follow-ups run only after a successful register, and each
                    // completes asynchronously, so their callbacks can arrive in any order.
                    setupAlias();
                    bindAccount();
                    enablePushChannel();
                }
            });

        } catch (Exception e) {
            // Exceptions during setup are only printed; if one occurs before the service lookup,
            // cloudPushService keeps its previous value, null on a first run.
            e.printStackTrace();
        }
    }

    // 打开消息接收
    private static void turnOnPushChannel() {
        cloudPushService.turnOnPushChannel(new CommonCallback() {
            @Override
            public void onFailed(String errorCode, String errorMessage) {
                BLog.error(tag, "turn on push channel failed.errorCode: " + errorCode + ", errorMsg:" + errorMessage + "\n");
            }

            @Override
            public void onSuccess(String response) {
                BLog.notice(tag, "turn on push channel success\n");
            }
        });
    }
}
