// Stand-in for XUpdate (com.github.xuexiangjys:XUpdate, not served here): downloads an APK with okhttp into
// the folder named by apkCacheDir (the app's cache folder by default), reporting to an OnFileDownloadListener
// on the main thread. A failed or partial file is deleted.
package com.xuexiang.xupdate;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xuexiang.xupdate.service.OnFileDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UpdateManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Context context;
    private final String apkCacheDir;

    private UpdateManager(Builder builder) {
        this.context = builder.context;
        this.apkCacheDir = builder.apkCacheDir;
    }

    public static class Builder {
        private final Context context;
        private String apkCacheDir;

        public Builder(Context context) {
            this.context = context;
        }

        /** The folder the APK is saved in. */
        public Builder apkCacheDir(String apkCacheDir) {
            this.apkCacheDir = apkCacheDir;
            return this;
        }

        public UpdateManager build() {
            return new UpdateManager(this);
        }
    }

    /** Downloads {@code url} into the APK folder; the file keeps the URL's last path segment as its name. */
    public void download(final String url, final OnFileDownloadListener listener) {
        MAIN.post(listener::onStart);
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException | NullPointerException e) {
            MAIN.post(() -> listener.onError(e));
            return;
        }
        File dir = !TextUtils.isEmpty(apkCacheDir) ? new File(apkCacheDir) : context.getCacheDir();
        String name = Uri.parse(url).getLastPathSegment();
        final File target = new File(dir, TextUtils.isEmpty(name) ? "update.apk" : name);
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> listener.onError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("HTTP " + response.code() + " for " + url);
                    }
                    save(response, target, listener);
                    MAIN.post(() -> {
                        if (listener.onCompleted(target)) {
                            _XUpdate.startInstallApk(context, target);
                        }
                    });
                } catch (IOException e) {
                    target.delete();
                    MAIN.post(() -> listener.onError(e));
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void save(Response response, File target, OnFileDownloadListener listener) throws IOException {
        File dir = target.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make folder " + dir);
        }
        final long total = response.body().contentLength();
        long done = 0;
        long lastReport = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                long now = System.currentTimeMillis();
                if (total > 0 && now - lastReport >= 200) {
                    lastReport = now;
                    final float fraction = done / (float) total;
                    MAIN.post(() -> listener.onProgress(fraction, total));
                }
            }
        }
        final long size = done;
        MAIN.post(() -> listener.onProgress(1f, total > 0 ? total : size));
    }
}
