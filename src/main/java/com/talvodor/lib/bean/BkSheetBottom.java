package com.talvodor.lib.bean;

import java.io.Serializable;

/**
 * One choice of a bottom sheet: an id, a title and an icon resource (0 for none).
 */
public class BkSheetBottom implements Serializable {
    private long id;
    private String title;
    private int icon;

    public BkSheetBottom() {
    }

    public BkSheetBottom(long id, String title, int icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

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

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

}
