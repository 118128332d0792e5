// Stand-in for the Aliyun mobile push SDK (com.aliyun.ams:alicloud-android-push, not served here): a
// pass-through message (title + content) as MessageReceiver.onMessage receives it.
package com.alibaba.sdk.android.push.notification;

public class CPushMessage {
    private final String title;
    private final String content;

    public CPushMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
