// Stand-in for update_app (com.qianwen:update-app, not served here): the update check the app runs with
// new UpdateAppManager.Builder().setActivity(..).setUpdateUrl(..)...setHttpManager(..).build().update().
// update() GETs the update URL through the app's HttpManager and reads the JSON answer
// ({"update":"Yes","new_version":"1.2.3","update_log":"...","apk_file_url":"..."}); when it names a version
// newer than the app's, it shows it in a QMUI dialog; "立即升级" downloads apk_file_url through the HttpManager into
// the app's cache folder and hands the file to the device's installer (an ACTION_VIEW intent).
package com.vector.update_app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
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
                        show(newVersion, json.optString("update_log"), json.optString("apk_file_url"));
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

    private void show(final String version, final String log, final String apkUrl) {
        final Activity activity = builder.activity;
        activity.runOnUiThread(() -> {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            new QMUIDialog.MessageDialogBuilder(activity)
                    .setTitle("发现新版本 " + version)
                    .setMessage(TextUtils.isEmpty(log) ? "有新版本可用" : log.replace("\\r\\n", "\n"))
                    .addAction("以后再说", (dialog, index) -> dialog.dismiss())
                    .addAction("立即升级", (dialog, index) -> {
                        dialog.dismiss();
                        download(apkUrl);
                    })
                    .create()
                    .show();
        });
    }

    /** Downloads the APK into the app's cache folder and, when done, asks the device to install it. */
    private void download(String apkUrl) {
        final Activity activity = builder.activity;
        if (TextUtils.isEmpty(apkUrl)) {
            Log.w(TAG, "no apk_file_url in the update answer");
            return;
        }
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        String name = Uri.parse(apkUrl).getLastPathSegment();
        builder.httpManager.download(apkUrl, dir.getAbsolutePath(), TextUtils.isEmpty(name) ? "update.apk" : name,
                new HttpManager.FileCallback() {
                    @Override
                    public void onProgress(float progress, long total) {
                    }

                    @Override
                    public void onBefore() {
                        Log.i(TAG, "downloading " + apkUrl);
                    }

                    @Override
                    public void onResponse(File file) {
                        Log.i(TAG, "downloaded " + file + " (" + file.length() + " bytes)");
                        Intent install = new Intent(Intent.ACTION_VIEW)
                                .setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            activity.startActivity(install);
                        } catch (RuntimeException e) { // no installer, or a file: URI refused by the device
                            Log.w(TAG, "no installer for " + file + ": " + e);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        Log.w(TAG, "download of " + apkUrl + " failed: " + error);
                    }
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
