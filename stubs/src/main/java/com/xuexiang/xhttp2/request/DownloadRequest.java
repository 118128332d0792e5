// Stand-in for XHttp2 (com.github.xuexiangjys:XHttp2, not served here): a file download, done with okhttp.
// savePath(dir) names the folder (created if missing; it must be given); the file
// name is saveName(..) if given, else the last segment of the URL's path. execute(callback) downloads on
// okhttp's thread and reports to the callback on the main thread; a failed or partial file is deleted.
package com.xuexiang.xhttp2.request;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xuexiang.xhttp2.callback.DownloadProgressCallBack;
import com.xuexiang.xhttp2.exception.ApiException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadRequest {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /** The smallest time between two update() calls while bytes arrive. */
    private static final long UPDATE_INTERVAL_MS = 200;

    private final String url;
    private String savePath;
    private String saveName;

    public DownloadRequest(String url) {
        this.url = url;
    }

    /** The folder the file is saved in. */
    public DownloadRequest savePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    /** The file's name (default: the last segment of the URL's path). */
    public DownloadRequest saveName(String saveName) {
        this.saveName = saveName;
        return this;
    }

    public <T> void execute(final DownloadProgressCallBack<T> callBack) {
        MAIN.post(callBack::onStart);
        HttpUrl httpUrl = url != null ? HttpUrl.parse(url) : null;
        if (httpUrl == null) {
            fail(callBack, new ApiException("bad URL: " + url, ApiException.UNKNOWN));
            return;
        }
        if (TextUtils.isEmpty(savePath)) {
            fail(callBack, new ApiException("no save path for " + url, ApiException.UNKNOWN));
            return;
        }
        final File dir = new File(savePath);
        String name = saveName;
        if (TextUtils.isEmpty(name)) {
            java.util.List<String> segments = httpUrl.pathSegments();
            name = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
        }
        if (TextUtils.isEmpty(name)) {
            name = "download_" + System.currentTimeMillis();
        }
        final File target = new File(dir, name);
        CLIENT.newCall(new Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callBack, new ApiException(e, ApiException.UNKNOWN));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        fail(callBack, new ApiException("HTTP " + response.code() + " for " + url, response.code()));
                        return;
                    }
                    save(response.body(), dir, target, callBack);
                    final String path = target.getAbsolutePath();
                    MAIN.post(() -> callBack.onComplete(path));
                } catch (IOException e) {
                    target.delete();
                    fail(callBack, new ApiException(e, ApiException.UNKNOWN));
                } finally {
                    response.close();
                }
            }
        });
    }

    private static <T> void save(ResponseBody body, File dir, File target, DownloadProgressCallBack<T> callBack)
            throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make folder " + dir);
        }
        final long total = body.contentLength();
        long done = 0;
        long lastUpdate = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                long now = System.currentTimeMillis();
                if (now - lastUpdate >= UPDATE_INTERVAL_MS) {
                    lastUpdate = now;
                    final long sofar = done;
                    MAIN.post(() -> callBack.update(sofar, total, false));
                }
            }
        }
        final long size = done;
        MAIN.post(() -> callBack.update(size, total < 0 ? size : total, true));
    }

    private static <T> void fail(DownloadProgressCallBack<T> callBack, ApiException e) {
        MAIN.post(() -> callBack.onError(e));
    }
}
