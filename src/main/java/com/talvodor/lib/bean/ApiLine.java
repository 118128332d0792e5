package com.talvodor.lib.bean;

import java.io.Serializable;

/**
 * 接口线路: a title for the switch dialog, the base URL, and on = 1 for the default line.
 */
public class ApiLine implements Serializable {
    private String title;
    private String url;
    private int on;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getOn() {
        return on;
    }

    public void setOn(int on) {
        this.on = on;
    }

}
