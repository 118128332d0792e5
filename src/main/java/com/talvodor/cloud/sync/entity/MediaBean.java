package com.talvodor.cloud.sync.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 本地视频的媒体信息
 */
public class MediaBean implements Serializable {

    private int videoWidth;
    private int videoHeight;
    /**
     * 文件大小(字节)
     */
    private long size;
    /**
     * 视频时长(毫秒)
     */
    private String videoTime;
    /**
     * 视频首帧, 不参与序列化
     */
    private transient Bitmap bitmap;

    public MediaBean(int videoWidth, int videoHeight, long size, String videoTime, Bitmap bitmap) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.size = size;
        this.videoTime = videoTime;
        this.bitmap = bitmap;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public long getSize() {
        return size;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
