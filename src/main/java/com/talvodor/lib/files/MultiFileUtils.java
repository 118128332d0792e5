package com.talvodor.lib.files;

import android.os.CountDownTimer;

import com.talvodor.lib.BkConsts;
import com.talvodor.lib.listener.DownInterface;
import com.talvodor.lib.utils.BLog;
import com.talvodor.lib.utils.BkUtils;
import com.talvodor.lib.utils.CommonUtil;
import com.xuexiang.xhttp2.XHttp;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Singleton that tracks a list of UrlBean downloads and reports their result.
 */
public class MultiFileUtils {
    final Class logTag = this.getClass();
    private static volatile MultiFileUtils instance;
    private final List<UrlBean> urlBeans = new ArrayList<>();
    private CountDownTimer timer;
    int tickCount = 0;

    /**
     * Stops at the first missing file. Beans before it are marked status 1 with their current
     * size. An empty list counts as all present.
     */
    final boolean allFilesExist() {
        boolean result = true;
        for (int i = 0; i < urlBeans.size(); i++) {
            UrlBean bean = urlBeans.get(i);
            File file = new File(bean.getPath());
            if (!file.exists()) {
                result = false;
                break;
            }
            bean.setStatus(1);
            bean.setSize(file.length());
            urlBeans.set(i, bean);
        }
        return result;
    }

    final void notifyDownloadFinished(DownInterface listener) {
        if (!BkUtils.checkInterval(logTag, "MultiFileUtils_downFinish", 200L)) return;
        // 全部文件存在
        if (allFilesExist()) {
            reorderFiles();
            long length = 0;
            int finishCount = 0;
            for (int i = 0; i < urlBeans.size(); i++) {
                UrlBean bean = urlBeans.get(i);
                if (bean.getStatus() == 1) {
                    finishCount++;
                    // Files with localFlag 1 count toward finishCount but not toward the reported
                    // length.
                    if (bean.getLocalFlag() != 1)
                        length = length + bean.getSize();
                }
            }
            listener.onSuccess(finishCount, length);
        } else {
            listener.onFailure("图片保存失败!请检查手机存储空间和网络连接");
        }
    }

    /**
     * Double-checked locking. The field is volatile so another thread never sees a half-built
     * instance.
     */
    public static MultiFileUtils getInstance() {
        if (instance == null) {
            synchronized (MultiFileUtils.class) {
                if (instance == null)
                    instance = new MultiFileUtils();
            }
        }
        return instance;
    }

    /**
     * 下载全部文件 into BkConsts.downloadDir, all at once. A url that is not http(s) is taken as a
     * file already on the phone (localFlag 1). The timer checks once a second and gives every file
     * 15 s; the listener hears the result once all files exist or when the time is up. Must be
     * called on the main thread (the timer needs its looper). A new call replaces the previous one.
     *
     * @param urls     图片地址, in the order they must keep
     * @param listener 下载结果
     */
    public void download(List<String> urls, DownInterface listener) {
        cancelTimer();
        urlBeans.clear();
        tickCount = 0;
        if (urls == null || urls.isEmpty()) {
            listener.onFailure("没有需要下载的文件");
            return;
        }
        XFileUtils.createDirectory(BkConsts.downloadDir);
        // The saved name of each url, null for a local file.
        List<String> names = new ArrayList<>();
        for (String url : urls) {
            String name = null;
            UrlBean bean = new UrlBean();
            if (url.startsWith("http://") || url.startsWith("https://")) {
                // The name is given to the download too, so the file lands exactly at this path.
                name = fileNameOf(url);
                bean.setPath(BkConsts.downloadDir + name);
            } else {
                File file = new File(url);
                bean.setPath(url);
                bean.setLocalFlag(1);
                bean.setStatus(file.exists() ? 1 : 0);
                bean.setSize(file.length());
            }
            urlBeans.add(bean);
            names.add(name);
        }
        timer = new TickTimer(this, urls, listener, urls.size() * 15000L, 1000L);
        timer.start();
        for (int i = 0; i < urls.size(); i++) {
            if (names.get(i) == null) {
                continue;
            }
            ImageDownloadCallback callback = new ImageDownloadCallback();
            callback.bean = urlBeans.get(i);
            callback.owner = this;
            XHttp.downLoad(urls.get(i))
                    .savePath(BkConsts.downloadDir)
                    .saveName(names.get(i))
                    .execute(callback);
        }
    }

    /**
     * The name a download is saved under: the last path segment of the url, without its query
     * (a url ending in "/" gets a name from the time).
     */
    private static String fileNameOf(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int hash = path.indexOf('#');
        if (hash >= 0) {
            path = path.substring(0, hash);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.isEmpty() ? "download_" + System.nanoTime() : name;
    }

    // 检查文件顺序
    private void reorderFiles() {
        if (null == urlBeans || urlBeans.isEmpty()) return;

        boolean isOrder = true;
        long expectSize = 0;
        List<String> paths = new ArrayList<>();
        // With a single bean the loop is skipped, isOrder stays true, and the list is just
        // reversed.
        if (urlBeans.size() > 1) {
            for (int i = 0; i < urlBeans.size(); i++) {
                UrlBean urlBean = urlBeans.get(i);
                File file = new File(urlBean.getPath());
                urlBeans.get(i).setSize(file.length());
                String fileName = file.getName();
                // The name must hold "-" before the number and "_." after it, e.g. "a-3_.jpg"
                // gives "3". Without "_." the name carries no number and is not checked.
                int flagEnd = fileName.indexOf("_.");
                String fileFlag = flagEnd < 0 ? "" : fileName.substring(fileName.indexOf("-") + 1, flagEnd);
                boolean isNumber = flagEnd >= 0 && CommonUtil.isNumeric(fileFlag);
                if (isNumber) {
                    // Position i+1 must equal the number in the name for the files to count as
                    // ordered.
                    int realIndex = i + 1;  //  定义下标从1开始
                    int fileIndex = Integer.parseInt(fileFlag);
                    if ((realIndex) != fileIndex) {
                        isOrder = false;
                    }
                }
                // After the loop this holds the last bean's expected size, which is applied to
                // every file below.
                expectSize = urlBean.getExpectedSize();
                paths.add(urlBean.getPath()); //将原路径存入集合
            }
        }

        if (!isOrder) {
            BLog.info(logTag, "====== 1 ======");
            //路径排序
            Collections.sort(paths);
            Collections.reverse(paths);
            for (int i = 0; i < paths.size(); i++) {
                String path = paths.get(i);
                File file = new File(path);
                XFileUtils.updateFile(file, expectSize);
            }
        } else {
            // 源顺序反转
            Collections.reverse(urlBeans);
            BLog.info(logTag, "====== 2 ======");
            for (int i = 0; i < urlBeans.size(); i++) {
                UrlBean urlBean = urlBeans.get(i);
            }
        }
    }

    //更新文件状态
    final void updateBeanStatus(String path) {
        // Status is 1 if the file exists and 0 otherwise. Only the first bean with an equal path
        // is updated.
        File file = new File(path);
        boolean fileExist = file.exists();
        int new_status = fileExist ? 1 : 0;
        BLog.info(logTag, "下载状态:" + path + ", File:" + file.exists());
        // 响应到列表内
        for (int i = 0; i < urlBeans.size(); i++) {
            UrlBean urlBean = urlBeans.get(i);
            BLog.info(logTag, "UbPath:" + urlBean.getPath() + ", path:" + path);
            if (urlBean.getPath().equals(path)) {
                urlBean.setStatus(new_status);
                urlBean.setSize(file.length());
                urlBeans.set(i, urlBean);
                break;
            }
        }

    }

    /**
     * Does nothing when no timer was created.
     */
    public void cancelTimer() {
        if (null != timer) {
            timer.cancel();
        }
    }
}
