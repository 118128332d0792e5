/*
 * Receives the OkHttp reply for DownloadFiles.download and streams its body, in 2 KB chunks, into
 * downloader.dir and downloader.fileName as they stand when the reply arrives. Progress
 * percentages go to the listener only when the body length is known. After a complete read the
 * file is checked and reported once as success or failure; a read error may still count as success
 * if enough was written. Every listener call is guarded against a null listener.
 */
package com.talvodor.lib.files;

import com.talvodor.lib.utils.BLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class DownloadCallback implements Callback {
    DownloadFiles.OnDownloadListener listener;
    DownloadFiles downloader;

    @Override
    public void onFailure(Call call, IOException e) {
        if (listener != null)
            listener.onFailure(e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        File file = new File(downloader.dir, downloader.fileName);
        int progress = 0;
        long total = 0;
        boolean completed = false;
        try {
            is = response.body().byteStream();
            total = response.body().contentLength();
            fos = new FileOutputStream(file);
            long sum = 0;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                if (total > 0) {
                    // For example 512 of 2,048 bytes gives 0.25 * 100 = 25; the int cast truncates
                    // any fraction.
                    progress = (int) (sum * 1.0f / total * 100);
                    // 下载中
                    if (listener != null) listener.onProgress(progress);
                }
            }
            fos.flush();
            completed = true;

        } catch (Exception e) {
            // 已下载部分内容时按成功处理
            if ((progress > 1 || total < 0) && file.length() > 1024) {
                if (listener != null) listener.onSuccess(file);
            } else {
                if (listener != null) listener.onFailure(e);
            }
            e.printStackTrace();
        } finally {
            // 文件校验
            if (completed) {
                // Only paths containing .jpg or .mp are passed to XFileUtils.isImage; any other
                // path is accepted without that test.
                boolean checked = file.getPath().contains(".jpg") || file.getPath().contains(".mp");
                boolean isImage = !checked || XFileUtils.isImage(file.getPath());
                // 验证非图片
                if (!isImage) {
                    BLog.error(DownloadFiles.logTag, "非图片类型，删除" + file.getPath());
                    file.delete();
                    if (listener != null) listener.onFailure(new IOException("Not an image: " + file.getPath()));
                } else {
                    BLog.info(DownloadFiles.logTag, "下载成功：" + file.getPath());
                    if (listener != null) listener.onSuccess(file);
                }
            }
            try {
                if (is != null)
                    is.close();
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
