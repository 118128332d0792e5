// Stand-in for the Aliyun mobile push SDK (com.aliyun.ams:alicloud-android-push, not served here): the intent
// form in which the stand-in hands a push to the app's MessageReceiver / AliyunMessageIntentService, and
// the dispatch of such an intent to their callbacks. Not part of the SDK's API: PushServiceFactory.deliverMessage /
// deliverNotification build these intents.
package com.alibaba.sdk.android.push;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.HashMap;
import java.util.Map;

public final class PushIntents {
    /** A message or notification arrives (extra "type" says which). */
    public static final String ACTION_RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";
    /** The user opened a notification. */
    public static final String ACTION_OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";
    /** The user removed a notification. */
    public static final String ACTION_REMOVED = "com.alibaba.push2.action.NOTIFICATION_REMOVED";

    public static final String EXTRA_TYPE = "type";
    public static final String TYPE_MESSAGE = "message";
    public static final String TYPE_NOTIFICATION = "notification";
    public static final String EXTRA_MESSAGE_ID = "messageId";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    /** A Bundle of String values (the notification's extra map). */
    public static final String EXTRA_EXTRA_MAP = "extraMap";

    interface Target {
        void message(CPushMessage message);

        void notification(String title, String summary, Map<String, String> extraMap);

        void opened(String title, String summary, String extraMap);

        void removed(String messageId);
    }

    private PushIntents() {
    }

    static void dispatch(Intent intent, Target target) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String title = intent.getStringExtra(EXTRA_TITLE);
        String content = intent.getStringExtra(EXTRA_CONTENT);
        Map<String, String> extraMap = new HashMap<>();
        Bundle extras = intent.getBundleExtra(EXTRA_EXTRA_MAP);
        if (extras != null) {
            for (String key : extras.keySet()) {
                extraMap.put(key, String.valueOf(extras.get(key)));
            }
        }
        switch (intent.getAction()) {
            case ACTION_RECEIVE:
                if (TYPE_NOTIFICATION.equals(intent.getStringExtra(EXTRA_TYPE))) {
                    target.notification(title, content, extraMap);
                } else {
                    target.message(new CPushMessage(title, content));
                }
                break;
            case ACTION_OPENED:
                target.opened(title, content, extraMap.toString());
                break;
            case ACTION_REMOVED:
                target.removed(intent.getStringExtra(EXTRA_MESSAGE_ID));
                break;
            default:
                break;
        }
    }
}
