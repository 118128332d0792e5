/*
 * An Aliyun push intent service whose notification, message, click, removal and in-app callbacks
 * only write their arguments to GoLog under REC_TAG, without acting on them. onCreate runs
 * super.onCreate first and then caches the NotificationManager in manger. onStartCommand calls
 * sendCustomerNotification for non-null intents and hands every start request to the superclass,
 * returning whatever the superclass returns. Binding is refused, so the service can only be used
 * by starting it.
 */
package com.talvodor.cloud.sync.service;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.talvodor.cloud.sync.util.GoLog;

import java.util.Map;

/**
 * 用户可自行处理消息
 */

public class MyMessageIntentService extends AliyunMessageIntentService {
    private static final String REC_TAG = "MyMessageIntentService";
    /**
     * Assigned in onCreate, so it is null until the service has been created.
     */
    NotificationManager manger;
    /**
     * 通知展示到达函数
     *
     * @param title   通知标题
     * @param summary 通知内容
     * @param extraMap  通知额外扩展属性
     */
    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        // Logs only; string concatenation turns a null title or summary into the text "null"
        // instead of failing.
        GoLog.s(REC_TAG, "11 收到一条推送通知 ： " + title + ", summary:" + summary);
    }

    /**
     * 消息到达函数
     *
     * @param message 透传消息
     */
    @Override
    protected void onMessage(Context context, CPushMessage message) {

        // getTitle and getContent are called on message directly, so message must be non-null
        // here.
        GoLog.s(REC_TAG, "11 收到一条推送消息 ： " + message.getTitle() + ", content:" + message.getContent());

    }

    /**
     * 通知点击回调
     *
     * @param title   通知标题
     * @param summary 通知内容
     * @param extraMap  通知额外扩展属性
     */
    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        GoLog.s(REC_TAG, "--------------- 2222222222222222 onNotificationOpened ：  : " + title + " : " + summary + " : " + extraMap);
    }

    /**
     * 通知点击回调。只有点击通知时，才会收到此回调
     */
    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        GoLog.s(REC_TAG, "onNotificationClickedWithNoAction ：  : " + title + " : " + summary + " : " + extraMap);
    }

    /**
     * 通知删除回调
     *
     * @param messageId
     */
    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        GoLog.s(REC_TAG, "onNotificationRemoved ： " + messageId);
    }

    /**
     * 应用处于前台时通知到达回调。
     */
    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        GoLog.s(REC_TAG, "onNotificationReceivedInApp ：  : " + title + " : " + summary + "  " + extraMap
                + " : " + openType + " : " + openActivity + " : " + openUrl);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        manger = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }
    @Override
    public IBinder onBind(Intent intent) {
        // Any bind attempt throws UnsupportedOperationException; clients must start the service
        // instead.
        throw new UnsupportedOperationException("Not yet implemented");
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent skips sendCustomerNotification and goes straight to the superclass, so
        // both paths return the same superclass result.
        if(intent==null)return super.onStartCommand(intent, flags, startId);
        sendCustomerNotification();
        return super.onStartCommand(intent, flags, startId);
    }
    private void sendCustomerNotification() {
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
