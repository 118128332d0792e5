package com.talvodor.lib.files;

import java.io.File;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * dir and fileName are read by DownloadCallback to build the target file.
 */
public class DownloadFiles {

    static final Class logTag = DownloadFiles.class;
    private static volatile DownloadFiles instance;
    private final OkHttpClient okHttpClient;
    String dir;
    String fileName;

    private DownloadFiles() {
        okHttpClient = new OkHttpClient();
    }

    public static DownloadFiles getInstance() {
        if (instance == null) {
            synchronized (DownloadFiles.class) {
                if (instance == null) {
                    instance = new DownloadFiles();
                }
            }
        }
        return instance;
    }

    /**
     * 下载文件 to dir/fileName with OkHttp; the listener is called on OkHttp's thread. dir is
     * created when missing. One download at a time: a new call replaces dir and fileName.
     *
     * @param url      文件地址
     * @param dir      保存目录
     * @param fileName 保存文件名
     * @param listener 进度和结果, may be null
     */
    public void download(String url, String dir, String fileName, OnDownloadListener listener) {
        this.dir = dir;
        this.fileName = fileName;
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            if (listener != null) listener.onFailure(e);
            return;
        }
        DownloadCallback callback = new DownloadCallback();
        callback.listener = listener;
        callback.downloader = this;
        okHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * Progress is a percentage from 0 to 100.
     */
    public interface OnDownloadListener {
        void onProgress(int p);

        void onFailure(Exception e);

        void onSuccess(File file);
    }
}
