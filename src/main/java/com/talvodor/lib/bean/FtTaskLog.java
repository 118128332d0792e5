package com.talvodor.lib.bean;

import java.io.Serializable;

/**
 * One task log entry; code 200 means done.
 */
public class FtTaskLog implements Serializable {
    private String title;
    private long time;    //毫秒
    private int code;
    private String message;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
