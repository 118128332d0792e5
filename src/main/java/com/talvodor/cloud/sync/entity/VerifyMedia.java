/*
 * Describes one media file before and after compression as a serializable bean. It holds the path,
 * type, key, size and dimensions of the source, the settings used for compression, and the size,
 * dimensions, duration, path and tip text of the result. No member computes anything. Callers fill
 * in the compressed values, so until they are set they hold zero or null.
 */
package com.talvodor.cloud.sync.entity;

import java.io.Serializable;

public class VerifyMedia implements Serializable {
    private String path;//资料路径
    private String mimeType;//资源类型
    private String urlKey;//文件key
    /**
     * size is a long, so files over 2 GB fit, while width and height are ints; all three read 0
     * until set.
     */
    private long size;//文件大小
    private int width;//视频/图片宽
    private int height;//视频/图片高
    /**
     * videoTime and cpsVideoTime are strings, so durations are stored in whatever text form
     * callers give and are never compared numerically here.
     */
    private String videoTime;//视频时长
    /**
     * exeCompress is an int switch rather than a boolean, and nothing here checks it before the
     * cps fields are set.
     */
    private int exeCompress;//执行压缩
    /**
     * videoGotation keeps that spelling in its accessors, so mappers bind to it as written.
     */
    private int videoGotation;//视频角度
    private String videoCmd;//视频命令
    private int imgQuality;//图片等级
    /**
     * cpsMaxWidth is only stored, and this class never compares it with cpsWidth, so a result
     * wider than the limit is kept as given.
     */
    private int cpsMaxWidth;//最大宽度
    private long cpsSize; //压缩后大小
    private int cpsWidth;//压缩后宽
    private int cpsHeight;//压缩后高
    private String cpsVideoTime;//视频压缩后时长
    private String cpsPath;//压缩后路径
    private String cpsTipTxt;//压缩提示语

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getUrlKey() {
        return urlKey;
    }

    public void setUrlKey(String urlKey) {
        this.urlKey = urlKey;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public int getExeCompress() {
        return exeCompress;
    }

    public void setExeCompress(int exeCompress) {
        this.exeCompress = exeCompress;
    }

    public int getVideoGotation() {
        return videoGotation;
    }

    public void setVideoGotation(int videoGotation) {
        this.videoGotation = videoGotation;
    }

    public String getVideoCmd() {
        return videoCmd;
    }

    public void setVideoCmd(String videoCmd) {
        this.videoCmd = videoCmd;
    }

    public int getImgQuality() {
        return imgQuality;
    }

    public void setImgQuality(int imgQuality) {
        this.imgQuality = imgQuality;
    }

    public int getCpsMaxWidth() {
        return cpsMaxWidth;
    }

    public void setCpsMaxWidth(int cpsMaxWidth) {
        this.cpsMaxWidth = cpsMaxWidth;
    }

    public long getCpsSize() {
        return cpsSize;
    }

    public void setCpsSize(long cpsSize) {
        this.cpsSize = cpsSize;
    }

    public int getCpsWidth() {
        return cpsWidth;
    }

    public void setCpsWidth(int cpsWidth) {
        this.cpsWidth = cpsWidth;
    }

    public int getCpsHeight() {
        return cpsHeight;
    }

    public void setCpsHeight(int cpsHeight) {
        this.cpsHeight = cpsHeight;
    }

    public String getCpsVideoTime() {
        return cpsVideoTime;
    }

    public void setCpsVideoTime(String cpsVideoTime) {
        this.cpsVideoTime = cpsVideoTime;
    }

    public String getCpsPath() {
        return cpsPath;
    }

    public void setCpsPath(String cpsPath) {
        this.cpsPath = cpsPath;
    }

    public String getCpsTipTxt() {
        return cpsTipTxt;
    }

    public void setCpsTipTxt(String cpsTipTxt) {
        this.cpsTipTxt = cpsTipTxt;
    }
}
