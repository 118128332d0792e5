// Stand-in for VideoCompressor (com.github.fishwjy:VideoCompressor, JitPack only, not served here). There is no
// video encoder here, so compressVideoLow(src, dst, listener) copies src to dst on a background thread; the
// listener gets onStart, onProgress(0..100) as the copy goes on, then onSuccess, or onFail when src cannot be
// read or dst written. Callbacks come on the main thread, as the app updates its dialog from them.
package com.vincent.videocompressor;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class VideoCompress {

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        /** Percent done, 0 to 100. */
        void onProgress(float percent);
    }

    private VideoCompress() {
    }

    public static void compressVideoLow(final String srcPath, final String destPath, final CompressListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(listener::onStart);
        Thread worker = new Thread(() -> {
            File src = new File(srcPath);
            long total = src.length();
            long done = 0;
            int lastPercent = -1;
            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(destPath)) {
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    final int percent = total > 0 ? (int) (done * 100 / total) : 100;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        main.post(() -> listener.onProgress(percent));
                    }
                }
                if (lastPercent != 100) {
                    main.post(() -> listener.onProgress(100));
                }
            } catch (IOException e) {
                Log.w("VideoCompress", "copy of " + srcPath + " to " + destPath + " failed: " + e.getMessage());
                main.post(listener::onFail);
                return;
            }
            main.post(listener::onSuccess);
        }, "video-compress");
        worker.setDaemon(true);
        worker.start();
    }
}
