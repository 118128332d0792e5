/*
 * Reports the outcome of one MultiFileUtils download: completion refreshes the owner's entry whose
 * path equals bean's path, and errors are only logged, leaving the entry's status as it was for
 * TickTimer to judge.
 */
package com.talvodor.lib.files;

import com.talvodor.lib.utils.BLog;
import com.xuexiang.xhttp2.callback.DownloadProgressCallBack;
import com.xuexiang.xhttp2.exception.ApiException;

class ImageDownloadCallback extends DownloadProgressCallBack<String> {
    UrlBean bean;
    MultiFileUtils owner;

    @Override
    public void onStart() {

    }

    @Override
    public void update(long downloadedSize, long totalSize, boolean done) {

    }

    @Override
    public void onComplete(String savePath) {
        BLog.info(owner.logTag, "图片下载成功:" + savePath);
        owner. updateBeanStatus(bean.getPath());
    }

    @Override
    public void onError(ApiException e) {
        BLog.error(owner.logTag, "图片下载失败:" + e.getDetailMessage());

    }
}
