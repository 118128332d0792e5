// Stand-in for the Weibo Android SDK 4.x (com.sina.weibo.sdk:core 4.x, not served here; the served 11.x has
// another API): the share result callback.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareFail();

    void onWbShareCancel();
}
