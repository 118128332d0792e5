package com.talvodor.lib.bean.rpa;

import java.io.Serializable;

/**
 * One file of a batch download: url in; isDown (0 waiting, 1 taken), fileName (saved path), msg,
 * size, downTime and useMills out.
 */
public class FileDTO implements Serializable {
    private String url;
    private long isDown;
    private String fileName;
    private String msg;
    private long size;
    private long downTime;
    private long useMills;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getIsDown() {
        return isDown;
    }

    public void setIsDown(long isDown) {
        this.isDown = isDown;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDownTime() {
        return downTime;
    }

    public void setDownTime(long downTime) {
        this.downTime = downTime;
    }

    public long getUseMills() {
        return useMills;
    }

    public void setUseMills(long useMills) {
        this.useMills = useMills;
    }

}
