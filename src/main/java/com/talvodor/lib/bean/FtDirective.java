/*
 * Serializable record with numeric ids, level and status codes, three time-named long fields, and
 * text fields for a title, detail, icon and JSON payload. It is read and written only through
 * plain getters and setters.
 */
package com.talvodor.lib.bean;

import java.io.Serializable;

public class FtDirective implements Serializable {
    private long ctime;
    private String detail;
    /**
     * The JSON payload is stored as a raw String; nothing in this class parses or validates it.
     */
    private String drJson;
    private long drType;
    /**
     * drawable is the only int numeric field. Every other numeric field is a long, so values
     * beyond the int range fit only in those.
     */
    private int drawable;
    private long dveId;
    private String icon;
    private long id;
    private long lastUpdate;
    private long level;
    private long statue;
    private String title;
    private long utime;

    public long getCtime() {
        return ctime;
    }

    public String getDetail() {
        return detail;
    }

    public String getDrJson() {
        return drJson;
    }

    public long getDrType() {
        return drType;
    }

    public int getDrawable() {
        return drawable;
    }

    public long getDveId() {
        return dveId;
    }

    public String getIcon() {
        return icon;
    }

    public long getId() {
        return id;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public long getLevel() {
        return level;
    }

    public long getStatue() {
        return statue;
    }

    public String getTitle() {
        return title;
    }

    public long getUtime() {
        return utime;
    }

    /**
     * Setters store any value without range checks, and numbers that are never set read back as 0.
     */
    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setDrJson(String drJson) {
        this.drJson = drJson;
    }

    public void setDrType(long drType) {
        this.drType = drType;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public void setDveId(long dveId) {
        this.dveId = dveId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setLevel(long level) {
        this.level = level;
    }

    public void setStatue(long statue) {
        this.statue = statue;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUtime(long utime) {
        this.utime = utime;
    }
}
