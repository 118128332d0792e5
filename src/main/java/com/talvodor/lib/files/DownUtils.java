package com.talvodor.lib.files;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.talvodor.lib.BkConsts;
import com.talvodor.lib.bean.rpa.FileDTO;
import com.talvodor.lib.listener.CallBatchDown;
import com.talvodor.lib.utils.BLog;
import com.talvodor.lib.utils.GalleryUtils;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.callback.DownloadProgressCallBack;
import com.xuexiang.xhttp2.exception.ApiException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared state for the FileDownloadCallback callbacks and the BatchTimer. finishDownload hands every
 * file to the gallery and then reports the list.
 */
public class DownUtils {


    private CallBatchDown callback;
    int finishedCount;
    Class logTag;
    List<FileDTO> fileList;
    CountDownTimer timer;
    /** Set once the batch has been reported, so a late callback cannot report it again. */
    private boolean finished;

    /**
     * 并行下载全部文件 into BkConsts.downloadDir. The batch ends when every file has arrived, at the
     * first failure, or when timeoutMs has passed, whichever comes first; callback.onFinished then
     * gets the list with each file's result. Must be called on the main thread (the timer needs
     * its looper).
     *
     * @param files     the files; each url is read and the results are written back
     * @param callback  told once, at the end
     * @param timeoutMs the time the whole batch may take
     */
    public void download(List<FileDTO> files, CallBatchDown callback, long timeoutMs) {
        logTag = getClass();
        this.callback = callback;
        this.fileList = files == null ? new ArrayList<>() : files;
        finishedCount = 0;
        finished = false;
        if (timer != null) {
            timer.cancel();
        }
        if (fileList.isEmpty()) {
            finishDownload();
            return;
        }
        timer = new BatchTimer(this, timeoutMs, 1000L);
        timer.start();
        for (FileDTO f : fileList) {
            f.setIsDown(1);
            FileDownloadCallback downCallback = new FileDownloadCallback();
            downCallback.url = f.getUrl();
            downCallback.startTime = System.currentTimeMillis();
            downCallback.owner = this;
            BLog.info(logTag, "开始:" + f.getUrl());
            XHttp.downLoad(f.getUrl())
                    .savePath(BkConsts.downloadDir)
                    .execute(downCallback);
        }
    }

    final void finishDownload() {
        if (finished) {
            return;
        }
        finished = true;
        BLog.info(logTag, "下载结束");
        for (FileDTO f : fileList) {
            // A file that never arrived has no saved name and is left out of the gallery.
            if (TextUtils.isEmpty(f.getFileName())) {
                continue;
            }
            // A name containing ".mp4" anywhere is saved as a video. Everything else is inserted
            // as an image.
            if (f.getFileName().contains(".mp4")) {
                GalleryUtils.saveVideoToGallery(f.getFileName());
            } else {
                RefreshGallery.insertIntoGallery(f.getFileName(), System.currentTimeMillis());
            }
        }
        callback.onFinished(fileList);
    }

    final void updateFileResult(String url, String fileName, String msg, long size, long useMills) {
        for (FileDTO file : fileList) {
            // Only the first entry with this URL is updated.
            if (file.getUrl().equals(url)) {
                file.setMsg(msg);
                file.setFileName(fileName);
                file.setSize(size);
                file.setDownTime(System.currentTimeMillis());
                file.setUseMills(useMills);
                break;
            }
        }
    }

    /**
     * Per-file download callback. It counts completions so the shared timer can end the batch early.
     */
    static class FileDownloadCallback extends DownloadProgressCallBack<String> {
        String url;
        long startTime;
        DownUtils owner;

        @Override
        public void update(long progress, long total, boolean done) {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(String path) {
            // Counts successes only, because a failure ends the batch through onError instead.
            owner.finishedCount++;
            File file = new File(path);
            owner.updateFileResult(url, path, "下载成功", file.length(), System.currentTimeMillis() - startTime);

            // 如果所有文件都已完成，提前结束倒计时
            if (owner.finishedCount >= owner.fileList.size() && owner.timer != null) {
                owner.timer.onFinish();
            }
        }

        @Override
        public void onError(ApiException e) {
            BLog.error(owner.logTag, "下载失败:" + url);
            if (owner.timer != null) {
                // One failure finishes the whole batch at once, whatever else is still downloading.
                owner.timer.onFinish();
            }
        }
    }

    /**
     * Ends the batch when its time runs out or when every file is counted as done.
     */
    static class BatchTimer extends CountDownTimer {
        DownUtils owner;

        protected BatchTimer() {
            super(0L, 0L);
        }

        /**
         * @param owner             the batch this timer ends
         * @param millisInFuture    the time the whole batch may take
         * @param countDownInterval how often completion is checked
         */
        BatchTimer(DownUtils owner, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.owner = owner;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 检查是否全部下载完成
            if (owner.finishedCount >= owner.fileList.size()) {
                onFinish();
            }
        }

        @Override
        public void onFinish() {
            // Cancelling first stops later ticks from finishing the batch again.
            cancel();
            owner.finishDownload();
        }
    }


}
