/*
 * Receives Aliyun push callbacks: a notification bumps the unread count and broadcasts UI
 * refreshes, while a custom message is wrapped in a PMessage and posted to the app through
 * MyApp.sendMessage. The remaining callbacks are overridden with empty bodies.
 */
package com.talvodor.wesync.aliyun;

import android.content.Context;
import android.os.Message;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.talvodor.lib.bean.PMessage;
import com.talvodor.lib.enums.EM_BROAD;
import com.talvodor.lib.listener.MListener;
import com.talvodor.lib.utils.BLog;
import com.talvodor.lib.utils.SHARED;
import com.talvodor.wesync.MainActivity;
import com.talvodor.wesync.MyApp;
import com.talvodor.wesync.fragment.messages.QuestionFragment;

import java.util.Map;

public class MyMessageReceiver extends MessageReceiver {
    private static final Class<?> tag = MyMessageReceiver.class;

    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> map) {

        BLog.notice(tag, "通知,标题:" + title + "  文本:" + summary);
        // The unread count is raised before the two broadcasts go out, one to QuestionFragment to
        // refresh data and one to MainActivity to update the badge.
        SHARED.increaseUnreadCount();
        MListener.getInstance().sendBroadcast(QuestionFragment.class, EM_BROAD.REFRESH_DATA, "消息聊天");
        MListener.getInstance().sendBroadcast(MainActivity.class, EM_BROAD.UPDATE_BADGE, "更新红点");
    }

    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {

        String title = cPushMessage.getTitle();
        String content = cPushMessage.getContent();
        PMessage msg = new PMessage();
        msg.setTitle(title);
        msg.setTxt(content);
        try {
            // Exceptions while posting are printed and swallowed, so they do not escape the SDK
            // callback.
            postToHandler(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 交给应用的消息处理器分发
    private void postToHandler(PMessage pm) {
        // Message.obtain takes a message from Android's pool; arg1 is set to 1 and obj carries the
        // PMessage with the push title and content as txt.
        Message msg = Message.obtain();
        msg.arg1 = 1;
        msg.obj = pm;
        MyApp.sendMessage(msg);
    }

    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {

    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
    }

    @Override
    public void onNotificationRemoved(Context context, String messageId) {

    }
}
