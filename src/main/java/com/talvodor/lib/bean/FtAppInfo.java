package com.talvodor.lib.bean;

import java.io.Serializable;

/**
 * An app that can be bound on a device; s1 is its icon URL.
 */
public class FtAppInfo implements Serializable {
    private long id;
    private String title;
    private String s1;    //图标地址

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getS1() {
        return s1;
    }

    public void setS1(String s1) {
        this.s1 = s1;
    }

}
