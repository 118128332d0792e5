/*
 * Holds one help tip: hint text, a button title, an image address, a help page address and a
 * last-time value, each kept in a plain field with a getter and setter.
 */
package com.talvodor.cloud.sync.entity;

import java.io.Serializable;

public class HelpTip implements Serializable {
    private String hint;
    private String btnTitle;
    private String imgUrl;
    private String helpUrl;
    /**
     * lastTime is a primitive long, so an unset tip reads 0 rather than null.
     */
    private long lastTime;

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getBtnTitle() {
        return btnTitle;
    }

    public void setBtnTitle(String btnTitle) {
        this.btnTitle = btnTitle;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }
}
