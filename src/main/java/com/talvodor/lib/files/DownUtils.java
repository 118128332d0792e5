package com.talvodor.lib.files;

import android.os.CountDownTimer;

import com.talvodor.lib.bean.rpa.FileDTO;
import com.talvodor.lib.listener.CallBatchDown;
import com.talvodor.lib.utils.BLog;
import com.talvodor.lib.utils.GalleryUtils;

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

    final void finishDownload() {
        BLog.info(logTag, "下载结束");
        for (FileDTO f : fileList) {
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
