package com.talvodor.lib.files;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.talvodor.lib.BkConsts;
import com.talvodor.lib.bean.rpa.FileDTO;
import com.talvodor.lib.listener.CallBatchDown;
import com.talvodor.lib.utils.BLog;
import com.talvodor.lib.utils.GalleryUtils;
import com.xuexiang.xhttp2.XHttp;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared state for the DownUtils$1 callbacks and the DownUtils$2 timer. finishDownload hands every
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
        timer = new DownUtils$2(this, timeoutMs, 1000L);
        timer.start();
        for (FileDTO f : fileList) {
            f.setIsDown(1);
            DownUtils$1 downCallback = new DownUtils$1();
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


}
