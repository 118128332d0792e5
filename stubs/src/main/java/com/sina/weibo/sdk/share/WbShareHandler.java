// Stand-in for the Weibo Android SDK 4.x (com.sina.weibo.sdk:core 4.x, not served here; the served 11.x has
// another API): the share. There is no Weibo app
// here, so shareMessage(..) takes the share itself: a message with text or images succeeds, an empty one
// fails, and the answer is handed (on the main thread) to doResultIntent with the sharing activity as the
// WbShareCallback, the way the Weibo app's answer would come back to it.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    /** Extra of the answer intent: one of RESULT_OK, RESULT_CANCEL, RESULT_FAIL. */
    public static final String EXTRA_RESULT = "_weibo_resp_errcode";
    public static final int RESULT_OK = 0;
    public static final int RESULT_CANCEL = 1;
    public static final int RESULT_FAIL = 2;

    private final Activity activity;
    private final Handler main = new Handler(Looper.getMainLooper());
    private int progressColor;
    private boolean registered;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    /** Registers the app for sharing; a share before it fails. */
    public boolean registerApp() {
        registered = true;
        return true;
    }

    /** Colour of the progress bar shown while sharing (the stand-in shows none). */
    public void setProgressColor(int color) {
        progressColor = color;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        boolean hasText = message != null && message.textObject != null
                && message.textObject.text != null && !message.textObject.text.isEmpty();
        boolean hasImages = message != null && message.multiImageObject != null
                && !message.multiImageObject.getImageList().isEmpty();
        int result = registered && (hasText || hasImages) ? RESULT_OK : RESULT_FAIL;
        Log.i("WbShareHandler", "share " + (result == RESULT_OK ? "done" : "failed") + ": text=" + hasText + ", images="
                + (hasImages ? message.multiImageObject.getImageList().size() : 0));
        final Intent answer = new Intent().putExtra(EXTRA_RESULT, result);
        if (activity instanceof WbShareCallback) {
            main.post(() -> doResultIntent(answer, (WbShareCallback) activity));
        }
    }

    /** Reads a share answer and calls the matching callback. */
    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null || !intent.hasExtra(EXTRA_RESULT)) {
            return;
        }
        switch (intent.getIntExtra(EXTRA_RESULT, RESULT_FAIL)) {
            case RESULT_OK:
                callback.onWbShareSuccess();
                break;
            case RESULT_CANCEL:
                callback.onWbShareCancel();
                break;
            default:
                callback.onWbShareFail();
                break;
        }
    }
}
