package com.talvodor.lib.files;

import java.io.File;

import okhttp3.OkHttpClient;

/**
 * dir and fileName are read by DownloadCallback to build the target file.
 */
public class DownloadFiles {

    static final Class logTag = DownloadFiles.class;
    String dir;
    String fileName;

    private DownloadFiles() {
        new OkHttpClient();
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
