// Stand-in for the Weibo Android SDK 4.x (com.sina.weibo.sdk:core 4.x, not served here; the served 11.x has
// another API): the sign-in. There is no Weibo app or server here, so authorize(..) shows the sign-in page
// itself, a dialog where the user grants (授权) or cancels (取消, or back); granting makes the Weibo user of
// this device (a uid kept in the app's preferences, so a later sign-in is the same user) and a fresh token
// valid for 30 days and calls the listener's onSuccess, cancelling calls its cancel. Without WbSdk.install
// it reports onFailure.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

import java.security.SecureRandom;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class SsoHandler {
    private static final long TOKEN_LIFETIME_MS = TimeUnit.DAYS.toMillis(30);
    private final Activity activity;
    private final Handler main = new Handler(Looper.getMainLooper());

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(final WbAuthListener listener) {
        if (WbSdk.getAuthInfo() == null) {
            main.post(() -> listener.onFailure(new WbConnectErrorMessage("not_installed", "WbSdk.install was not called")));
            return;
        }
        CharSequence app = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
        new AlertDialog.Builder(activity)
                .setTitle("微博登录")
                .setMessage(app + " 申请使用你的微博账号")
                .setPositiveButton("授权", (dialog, which) -> listener.onSuccess(signIn()))
                .setNegativeButton("取消", (dialog, which) -> listener.cancel())
                .setOnCancelListener(dialog -> listener.cancel())
                .show();
    }

    private Oauth2AccessToken signIn() {
        SharedPreferences prefs = activity.getSharedPreferences("weibo_stand_in", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            // A Weibo uid is a number of 10 digits.
            uid = String.valueOf(1_000_000_000L + (new SecureRandom().nextLong() & Long.MAX_VALUE) % 9_000_000_000L);
            prefs.edit().putString("uid", uid).apply();
        }
        return new Oauth2AccessToken(uid, UUID.randomUUID().toString().replace("-", ""),
                System.currentTimeMillis() + TOKEN_LIFETIME_MS);
    }

    /** The real SDK gets the Weibo app's answer here; the stand-in answers from its own page. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
