package com.talvodor.lib.files;

/**
 * status 1 is success and 0 is failure. path, localFlag and expectedSize are set when a download
 * is planned (MultiFileUtils.download).
 */
public class UrlBean {
    //保存地址
    private String path;
    //文件大小
    private long size;
    //状态    0:失败;1:成功
    private int status;
    /**
     * A value of 1 leaves this file's size out of the total reported by MultiFileUtils.
     */
    private int localFlag;
    private long expectedSize;

    public int getLocalFlag() {
        return localFlag;
    }

    public long getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }

    public long getExpectedSize() {
        return expectedSize;
    }

    public int getStatus() {
        return status;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setLocalFlag(int localFlag) {
        this.localFlag = localFlag;
    }

    public void setExpectedSize(long expectedSize) {
        this.expectedSize = expectedSize;
    }

}
