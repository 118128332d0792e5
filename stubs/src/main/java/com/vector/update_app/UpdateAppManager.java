// Stand-in for update_app (com.qianwen:update-app, not served here): the update check the app runs with
// new UpdateAppManager.Builder().setActivity(..).setUpdateUrl(..)...setHttpManager(..).build().update().
// update() GETs the update URL through the app's HttpManager and reads the JSON answer
// ({"update":"Yes","new_version":"1.2.3","update_log":"...","apk_file_url":"..."}); when it names a version
// newer than the app's, it logs it and shows it in a QMUI dialog. Nothing is downloaded.
package com.vector.update_app;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UpdateAppManager {
    private static final String TAG = "UpdateAppManager";
    private final Builder builder;

    private UpdateAppManager(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        private Activity activity;
        private String updateUrl;
        private int topPic;
        private int themeColor;
        private boolean ignoreDefParams;
        private HttpManager httpManager;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        /** Picture at the top of the update dialog (the stand-in's dialog has none). */
        public Builder setTopPic(int topPic) {
            this.topPic = topPic;
            return this;
        }

        public Builder setThemeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        /** true: send no default parameters (app key, version, package) with the request. */
        public Builder setIgnoreDefParams(boolean ignoreDefParams) {
            this.ignoreDefParams = ignoreDefParams;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public UpdateAppManager build() {
            if (activity == null || httpManager == null || TextUtils.isEmpty(updateUrl)) {
                throw new IllegalStateException("UpdateAppManager needs an activity, an update URL and an HttpManager");
            }
            return new UpdateAppManager(this);
        }
    }

    /** Asks the update URL whether a newer version exists and shows it if so. */
    public void update() {
        final Activity activity = builder.activity;
        final String current = versionName(activity);
        Map<String, String> params = new HashMap<>();
        if (!builder.ignoreDefParams) {
            params.put("package", activity.getPackageName());
            params.put("version", current);
        }
        builder.httpManager.asyncGet(builder.updateUrl, params, new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    String newVersion = json.optString("new_version");
                    boolean offered = !"No".equalsIgnoreCase(json.optString("update", "Yes"));
                    if (offered && !TextUtils.isEmpty(newVersion) && compareVersions(newVersion, current) > 0) {
                        Log.i(TAG, "new version " + newVersion + " (installed " + current + "): "
                                + json.optString("apk_file_url"));
                        show(activity, newVersion, json.optString("update_log"));
                    } else {
                        Log.i(TAG, "no newer version than " + current + " (answer: " + newVersion + ")");
                    }
                } catch (JSONException e) {
                    Log.w(TAG, "bad update answer from " + builder.updateUrl + ": " + e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                Log.w(TAG, "update check failed: " + error);
            }
        });
    }

    private static void show(final Activity activity, final String version, final String log) {
        activity.runOnUiThread(() -> {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            new QMUIDialog.MessageDialogBuilder(activity)
                    .setTitle("发现新版本 " + version)
                    .setMessage(TextUtils.isEmpty(log) ? "有新版本可用" : log.replace("\\r\\n", "\n"))
                    .addAction("知道了", (dialog, index) -> dialog.dismiss())
                    .create()
                    .show();
        });
    }

    private static String versionName(Activity activity) {
        try {
            String name = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Compares dotted version numbers part by part ("1.10" > "1.9"); parts that are not numbers count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int cmp = Integer.compare(part(x, i), part(y, i));
            if (cmp != 0) {
                return cmp;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        try {
            return Integer.parseInt(parts[i].replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
