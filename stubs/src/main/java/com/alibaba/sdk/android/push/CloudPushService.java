// Stand-in for the Aliyun mobile push SDK (com.aliyun.ams:alicloud-android-push, not served here): the push
// service interface the app calls (register, account/alias/tag binding, channel switch, device id).
// There is no push server here; PushServiceFactory's service registers locally, and a test or run hands it
// messages with PushServiceFactory.deliverMessage / deliverNotification.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    /** Target type of bindTag: the tags are bound to this device. */
    int DEVICE_TARGET = 1;

    void register(Context context, CommonCallback callback);

    String getDeviceId();

    void bindAccount(String account, CommonCallback callback);

    void addAlias(String alias, CommonCallback callback);

    void bindTag(int target, String[] tags, String alias, CommonCallback callback);

    void turnOnPushChannel(CommonCallback callback);
}
