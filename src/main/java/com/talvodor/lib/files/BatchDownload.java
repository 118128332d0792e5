/*
 * Downloads a list of files one at a time into BkConsts.downloadDir and writes each result back
 * into the caller's FileDTO objects. download resets the shared state and calls downloadNext,
 * which picks the first entry whose isDown is 0, marks it 1 and starts its download. The
 * completion callback records the result and calls downloadNext again, so the chain runs until no
 * entry is left or one download fails. The callback is told once either way, with the same list.
 */
package com.talvodor.lib.files;

import com.talvodor.lib.BkConsts;
import com.talvodor.lib.RunStatus;
import com.talvodor.lib.bean.rpa.FileDTO;
import com.talvodor.lib.listener.CallBatchDown;
import com.talvodor.lib.utils.BLog;
import com.talvodor.lib.utils.BkFileUtils;
import com.talvodor.lib.utils.GalleryUtils;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.callback.DownloadProgressCallBack;
import com.xuexiang.xhttp2.exception.ApiException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BatchDownload {
    private CallBatchDown callback;
    private List<FileDTO> fileList;
    private long downloadedBytes;
    private Class logTag;

    /** 返回首个未下载的文件，如果都下载完成则返回 null */
    private FileDTO findNotDownloaded() {
        // Entries that are already non-zero, even when handed in that way, are skipped and never
        // downloaded.
        for (FileDTO f : fileList) {
            if (f.getIsDown() == 0) {
                return f;
            }
        }
        return null;
    }

    /** 根据 url 设置下载状态（1=下载中, 0=未下载） */
    private void setDownloadState(String url, long state) {
        for (FileDTO f : fileList) {
            // Only the first entry with this URL not yet in this state is changed, so a repeated
            // URL marks its next entry.
            if (f.getUrl().equals(url) && f.getIsDown() != state) {
                f.setIsDown(state);
                break;
            }
        }
    }

    /** 根据 url 更新结果信息 */
    private void updateFileResult(String url, String fileName, String msg, long size, long useMills) {
        for (FileDTO f : fileList) {
            // Results go to the first entry with this URL.
            if (f.getUrl().equals(url)) {
                f.setMsg(msg);
                f.setFileName(fileName);
                f.setSize(size);
                f.setDownTime(System.currentTimeMillis());
                f.setUseMills(useMills);
                break;
            }
        }
    }

    /** 使用 XHttp 下载单个文件 */
    private void downloadFile(String downUrl) {
        RunStatus.showStatus(true, "下载图片(" + downUrl + ")", 45000);
        // useMills is measured from here until the success or error callback runs.
        long startTime = System.currentTimeMillis();
        XHttp.downLoad(downUrl)
                .savePath(BkConsts.downloadDir)
                .execute(new DownloadProgressCallBack<String>() {
                    @Override
                    public void update(long l, long l1, boolean b) {
                    }

                    @Override
                    public void onStart() {
                        BLog.info(logTag, "开始:" + downUrl);
                    }

                    @Override
                    public void onComplete(String path) {
                        File file = new File(path);
                        // Running total for this batch only; download resets it to 0, and the
                        // final log reports it.
                        downloadedBytes += file.length();
                        GalleryUtils.saveImageToGallery(path, System.currentTimeMillis());
                        BLog.notice(logTag, "XHttpDown成功:" + path + ", size:" + BkFileUtils.formatSize(file.length()));
                        updateFileResult(downUrl, path, "下载成功", file.length(), System.currentTimeMillis() - startTime);
                        // 继续下载下一个
                        downloadNext();
                    }

                    @Override
                    public void onError(ApiException e) {
                        BLog.error(logTag, "下载失败:" + downUrl);
                        // A failed file keeps its isDown of 1 with an empty name and size 0. The
                        // entries after it stay at 0, because the batch is reported here and
                        // downloadNext is not called again.
                        updateFileResult(downUrl, "", "下载失败", 0, System.currentTimeMillis() - startTime);
                        callback.onFinished(fileList);
                    }
                });
    }

    /**
     * 依次下载全部文件 into BkConsts.downloadDir; callback.onFinished gets the list with each
     * file's result once all are done or at the first failure.
     */
    public void download(List<FileDTO> files, CallBatchDown callback) {
        this.logTag = getClass();
        this.callback = callback;
        // A null list becomes an empty one, so downloadNext finds nothing and reports at once.
        this.fileList = files == null ? new ArrayList<>() : files;
        this.downloadedBytes = 0;
        downloadNext();
    }

    /** 启动下载下一个文件（递归） */
    public void downloadNext() {
        FileDTO next = findNotDownloaded();
        // Reached once every entry is non-zero, that is, after the last success, or straight away
        // for an empty list.
        if (next == null) {
            BLog.notice(logTag, "全部下载成功 size:" + BkFileUtils.formatSize(downloadedBytes));
            callback.onFinished(fileList);
            return;
        }
        String url = next.getUrl();
        setDownloadState(url, 1); // 标记为下载中
        downloadFile(url);
    }
}
