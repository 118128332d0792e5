// Stand-in for the Weibo Android SDK 4.x (com.sina.weibo.sdk:core 4.x, not served here; the served 11.x has
// another API): installs the app's AuthInfo, which
// sign-in (SsoHandler) and share (WbShareHandler) need.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public final class WbSdk {
    private static AuthInfo sAuthInfo;

    private WbSdk() {
    }

    public static void install(Context context, AuthInfo authInfo) {
        sAuthInfo = authInfo;
    }

    /** The installed AuthInfo, or null before install. */
    public static AuthInfo getAuthInfo() {
        return sAuthInfo;
    }
}
