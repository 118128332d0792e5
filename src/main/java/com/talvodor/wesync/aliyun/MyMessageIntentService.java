/*
 * Subclass of the SDK's AliyunMessageIntentService whose message and notification callbacks write
 * the incoming title, summary or content, and related fields, to the debug log with no further
 * handling. onStartCommand hands every call, with or without an intent, on to the superclass.
 */
package com.talvodor.wesync.aliyun;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.talvodor.lib.utils.BLog;

import java.util.Map;

public class MyMessageIntentService extends AliyunMessageIntentService {
    private static final Class<?> tag = MyMessageIntentService.class;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
        // Custom messages carry a title and content rather than a summary, and both are logged as
        // they arrive.
        BLog.debug(tag, "11 收到一条推送消息 ： " + cPushMessage.getTitle()
                + ", content:" + cPushMessage.getContent());
    }

    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        // extraMap is received here but not logged.
        BLog.debug(tag, "11 收到一条推送通知 ： " + title + ", summary:" + summary);
    }

    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        // In the opened and clicked callbacks the extras arrive as a single string and are logged
        // unparsed.
        BLog.debug(tag, "--------------- 2222222222222222 onNotificationOpened ： "
                + " : " + title + " : " + summary + " : " + extraMap);
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        BLog.debug(tag, "onNotificationClickedWithNoAction ：  : "
                + title + " : " + summary + " : " + extraMap);
    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        // Logs every parameter, including openType, openActivity and openUrl, without acting on
        // any of them.
        BLog.debug(tag, "onNotificationReceivedInApp ：  : "
                + title + " : " + summary + "  " + extraMap + " : " + openType + " : " + openActivity + " : " + openUrl);
    }

    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        BLog.debug(tag, "onNotificationRemoved ： " + messageId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Both branches return the superclass result; a non-null intent only adds the
        // handleServiceStart call before it.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        handleServiceStart();
        return super.onStartCommand(intent, flags, startId);
    }

    private void handleServiceStart() {
    }
}
