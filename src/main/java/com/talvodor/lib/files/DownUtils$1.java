package com.talvodor.lib.files;

import com.talvodor.lib.utils.BLog;
import com.xuexiang.xhttp2.callback.DownloadProgressCallBack;
import com.xuexiang.xhttp2.exception.ApiException;

import java.io.File;

/**
 * Per-file download callback. It counts completions so the shared timer can end the batch early.
 */
class DownUtils$1 extends DownloadProgressCallBack<String> {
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
