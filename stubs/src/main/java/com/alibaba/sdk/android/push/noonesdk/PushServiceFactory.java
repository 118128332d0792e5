// Stand-in for the Aliyun mobile push SDK (com.aliyun.ams:alicloud-android-push, not served here): the entry
// point (init(context) or init(PushInitConfig), then getCloudPushService). There is no push server here,
// so the service is local: register
// makes a device id (kept in the app's preferences, so it stays the same across starts) and succeeds;
// account, alias, tag and channel calls are recorded and succeed. Callbacks come on the main thread.
// deliverMessage / deliverNotification are the stand-in's own way for a test or run to push to the app: they
// broadcast the push to the app's manifest receiver (action com.alibaba.sdk.android.push.RECEIVE).
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.PushIntents;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public final class PushServiceFactory {
    private static final String TAG = "AliyunPush";
    private static Context sContext;
    private static PushInitConfig sConfig;
    private static LocalPushService sService;

    private PushServiceFactory() {
    }

    public static synchronized void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** init with a set-up (PushInitConfig.Builder); the set-up is kept and can be read back with getInitConfig(). */
    public static synchronized void init(PushInitConfig config) {
        sConfig = config;
        init(config.getApplication());
    }

    public static synchronized PushInitConfig getInitConfig() {
        return sConfig;
    }

    public static synchronized CloudPushService getCloudPushService() {
        if (sService == null) {
            sService = new LocalPushService();
        }
        return sService;
    }

    /** Pushes a pass-through message to the app: its MessageReceiver gets onMessage(title, content). */
    public static void deliverMessage(Context context, String title, String content) {
        deliver(context, PushIntents.TYPE_MESSAGE, title, content);
    }

    /** Pushes a notification to the app: its MessageReceiver gets onNotification(title, summary, {}). */
    public static void deliverNotification(Context context, String title, String summary) {
        deliver(context, PushIntents.TYPE_NOTIFICATION, title, summary);
    }

    private static void deliver(Context context, String type, String title, String content) {
        Intent intent = new Intent(PushIntents.ACTION_RECEIVE)
                .setPackage(context.getPackageName())
                .putExtra(PushIntents.EXTRA_TYPE, type)
                .putExtra(PushIntents.EXTRA_MESSAGE_ID, UUID.randomUUID().toString())
                .putExtra(PushIntents.EXTRA_TITLE, title)
                .putExtra(PushIntents.EXTRA_CONTENT, content);
        context.sendBroadcast(intent);
    }

    private static final class LocalPushService implements CloudPushService {
        private final Handler mMain = new Handler(Looper.getMainLooper());
        private String mDeviceId;
        private String mAccount;
        private final Set<String> mAliases = new LinkedHashSet<>();
        private final Set<String> mTags = new LinkedHashSet<>();
        private boolean mChannelOn;

        @Override
        public void register(Context context, CommonCallback callback) {
            Context app = context != null ? context.getApplicationContext() : sContext;
            if (app == null) {
                fail(callback, "NOT_INIT", "PushServiceFactory.init(context) was not called");
                return;
            }
            SharedPreferences prefs = app.getSharedPreferences("aliyun_push_stand_in", Context.MODE_PRIVATE);
            String id = prefs.getString("deviceId", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("deviceId", id).apply();
            }
            synchronized (this) {
                mDeviceId = id;
            }
            Log.i(TAG, "registered, deviceId=" + id);
            succeed(callback, id);
        }

        @Override
        public synchronized String getDeviceId() {
            return mDeviceId;
        }

        @Override
        public void bindAccount(String account, CommonCallback callback) {
            if (notRegistered(callback)) {
                return;
            }
            synchronized (this) {
                mAccount = account;
            }
            succeed(callback, account);
        }

        @Override
        public void addAlias(String alias, CommonCallback callback) {
            if (notRegistered(callback)) {
                return;
            }
            synchronized (this) {
                mAliases.add(alias);
            }
            succeed(callback, alias);
        }

        @Override
        public void bindTag(int target, String[] tags, String alias, CommonCallback callback) {
            if (notRegistered(callback)) {
                return;
            }
            if (tags != null) {
                synchronized (this) {
                    mTags.addAll(Arrays.asList(tags));
                }
            }
            succeed(callback, Arrays.toString(tags));
        }

        @Override
        public void turnOnPushChannel(CommonCallback callback) {
            if (notRegistered(callback)) {
                return;
            }
            synchronized (this) {
                mChannelOn = true;
            }
            succeed(callback, "on");
        }

        private boolean notRegistered(CommonCallback callback) {
            if (getDeviceId() == null) {
                fail(callback, "NOT_REGISTERED", "register(context, callback) has not succeeded yet");
                return true;
            }
            return false;
        }

        private void succeed(final CommonCallback callback, final String response) {
            if (callback != null) {
                mMain.post(() -> callback.onSuccess(response));
            }
        }

        private void fail(final CommonCallback callback, final String code, final String message) {
            Log.w(TAG, code + ": " + message);
            if (callback != null) {
                mMain.post(() -> callback.onFailed(code, message));
            }
        }
    }
}
