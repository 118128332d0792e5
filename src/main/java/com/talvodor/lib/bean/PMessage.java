package com.talvodor.lib.bean;

import java.io.Serializable;

/**
 * A push data message: title is the command, txt its text.
 */
public class PMessage implements Serializable {
    private String title;
    private String txt;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

}
