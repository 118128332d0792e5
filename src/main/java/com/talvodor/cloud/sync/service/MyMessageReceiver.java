/*
 * A BroadcastReceiver for Aliyun push that turns incoming pass-through messages and notifications
 * into app actions. onMessage hands each message's title and content to PushUtil.exePush and then
 * to PushUtil.getMessage, so one message can trigger both dispatchers. onNotification acts only
 * when InItDAO.isValidLogin is true. It routes the title and summary through getMessage, adds one
 * to the stored badge count, and broadcasts through MListener so DynaFragment and
 * MessageCenterFragment can refresh. The remaining callbacks only write their arguments to the
 * Android log.
 */
package com.talvodor.cloud.sync.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.talvodor.cloud.sync.activity.messagecenter.MessageCenterFragment;
import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.listener.MListener;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.wsync.dyna.DynaFragment;

import java.util.Map;

/**
 * 自定义接收消息的BroadcastReceiver
 */
public class MyMessageReceiver extends MessageReceiver {
    // 消息接收部分的LOG_TAG
    public static final String REC_TAG = "MyMessageReceiver";

    /**
     * 接收透传消息的函数。
     *
     * @param context 上下文
     * @param cPushMessage  推送的消息
     */
    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        String title = cPushMessage.getTitle();
        String text  = cPushMessage.getContent();
        GoLog.s("MPS:AgooMessageReceiver", "消息,标题:" + title +
                "  文本:" + text);
        // exePush runs first, so if it forces an exit through System.exit, the process ends before
        // getMessage sees the message.
        PushUtil.exePush(title,text);
        PushUtil.getMessage(title,text);

    }

    /**
     * 接收通知的函数。
     *
     * @param context 上下文
     * @param title   通知的标题
     * @param summary 通知的内容
     * @param extraMap  通知的额外扩展信息
     */
    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        GoLog.s("MPS:AgooMessageReceiver", "通知,标题:" + title +
                "  文本:" + summary);
        // Notifications that arrive without a valid login are only logged, and the badge count
        // stays unchanged.
        if(InItDAO.isValidLogin()) {
            PushUtil.getMessage(title,summary);
            // Each notification adds exactly 1, so three notifications in a row raise the stored
            // count by 3.
            SHARED.PUT_ADD_BADGENUMBER(1);
            // DynaFragment listeners receive action 6 with the red-dot text, then
            // MessageCenterFragment listeners receive action 0 with an empty parameter.
            MListener.getInstance().sendBroadcast(DynaFragment.class,6,"更新红点");
            MListener.getInstance().sendBroadcast(MessageCenterFragment.class,0,"");
        }
    }

    /**
     * 应用处于前台时通知到达回调。
     */
    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        Log.i("MyMessageReceiver", "onNotificationReceivedInApp ：  : " + title + " : " + summary + "  " + extraMap
                + " : " + openType + " : " + openActivity + " : " + openUrl);
    }

    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {

        Log.i("MyMessageReceiver", "---------- onNotificationOpened 111111111111111 ：  : " + title + " : " + summary + " : " + extraMap);
    }

    @Override
    public void onNotificationRemoved(Context context, String messageId) {

        Log.i("MyMessageReceiver", "onNotificationRemoved ： " + messageId);
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {

        Log.i("MyMessageReceiver", "onNotificationClickedWithNoAction ：  : " + title + " : " + summary + " : " + extraMap);
    }


}
