package com.talvodor.cloud.sync.entity;

import java.io.Serializable;

/**
 * 定时同步任务(某天某时发布一条微相册素材)
 */
public class Timedtask implements Serializable {

    private long id;
    /**
     * 微相册素材ID
     */
    private int albumId;
    private AlbumInfo albumInfo;
    private int tyear;
    private int tmonth;
    private int tday;
    private int thour;
    private int tmin;
    /**
     * 当天的发布顺序
     */
    private int sortidx;
    /**
     * 状态 10=已发布
     */
    private int tstatus;

    public long getId() {
        return id;
    }

    public int getAlbumId() {
        return albumId;
    }

    public AlbumInfo getAlbumInfo() {
        return albumInfo;
    }

    public int getTyear() {
        return tyear;
    }

    public int getTmonth() {
        return tmonth;
    }

    public int getTday() {
        return tday;
    }

    public int getThour() {
        return thour;
    }

    public void setThour(int thour) {
        this.thour = thour;
    }

    public int getTmin() {
        return tmin;
    }

    public void setTmin(int tmin) {
        this.tmin = tmin;
    }

    public int getSortidx() {
        return sortidx;
    }

    public void setSortidx(int sortidx) {
        this.sortidx = sortidx;
    }

    public int getTstatus() {
        return tstatus;
    }
}
