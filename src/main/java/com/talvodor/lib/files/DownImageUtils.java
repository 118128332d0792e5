/*
 * Downloads a list of image URLs strictly one after another through XHttp into
 * BkConsts.downloadDir: downloadNext takes the last URL, removes it from the list and starts it,
 * and each successful download calls downloadNext again. Completed downloads add their file size
 * to afterLength, bump downCount and are handed to the gallery scanner. When the list is empty the
 * listener gets the count and total bytes; a failed download reports through the listener and does
 * not start the next one. setDownListener must come before the first downloadNext, since the
 * listener is used without a null check.
 */
package com.talvodor.lib.files;

import com.talvodor.lib.BkConsts;
import com.talvodor.lib.RunStatus;
import com.talvodor.lib.listener.DownInterface;
import com.talvodor.lib.utils.BLog;
import com.talvodor.lib.utils.BkFileUtils;
import com.talvodor.lib.utils.GalleryUtils;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.callback.DownloadProgressCallBack;
import com.xuexiang.xhttp2.exception.ApiException;

import java.io.File;
import java.util.List;

/**
 * 依次下载全部图片
 */
public class DownImageUtils {
    private final Class logTag = this.getClass();
    private final List<String> imageUrls;
    private long afterLength = 0;
    private int downCount = 0;
    private DownInterface listener;

    /**
     * Keeps the caller's list itself, not a copy; downloading empties it, so it must allow remove.
     */
    public DownImageUtils(List<String> urls) {
        this.imageUrls = urls;
    }

    private void downloadImage(int index, String url) {
        RunStatus.showStatus(true, "下载第" + index + "张图片(" + url + ")", 45000L);
        XHttp.downLoad(url).savePath(BkConsts.downloadDir).
                execute(new DownloadProgressCallBack<String>() {
                    @Override
                    public void onStart() {
                        BLog.debug(logTag, "第" + (index + 1) + "张开始:" + url);
                    }

                    @Override
                    public void update(long downloadedSize, long totalSize, boolean done) {
                    }

                    @Override
                    public void onComplete(String savePath) {
                        File file = new File(savePath);
                        afterLength = afterLength + file.length();
                        downCount++;
                        GalleryUtils.scanFile(savePath);

                        BLog.info(logTag, "XHttpDown成功:" + savePath + ", size:" + BkFileUtils.formatSize(file.length()));
                        //开始下一张
                        downloadNext();
                    }

                    @Override
                    public void onError(ApiException e) {
                        listener.onFailure("下载失败:" + url);
                    }
                });
    }

    //下载下一张
    public void downloadNext() {
        // 顺序下载完成
        if (imageUrls.isEmpty()) {
            BLog.info(logTag, "全部下载成功 size:" + BkFileUtils.formatSize(afterLength));
            listener.onSuccess(downCount, afterLength);
            return;
        }

        // Taking from the end means the last URL is downloaded first; index is that URL's position
        // before removal.
        int index = imageUrls.size() - 1;
        String url = imageUrls.get(index);
        imageUrls.remove(index);
        downloadImage(index, url);
    }

    public void setDownListener(DownInterface listener) {
        this.listener = listener;
    }

}
