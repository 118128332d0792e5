package com.talvodor.cloud.sync.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 同步动态(一条朋友圈及其同步结果)
 */
public class DynaInfo implements Serializable {

    private long id;
    /**
     * 说说ID
     */
    private long infoid;
    /**
     * 朋友圈帖子ID
     */
    private String tid;
    /**
     * 发布时间
     */
    private long ctime;
    /**
     * 动态类型 6=视频
     */
    private int dtype;
    /**
     * 是否自动产生 0=手动 >0=来自微相册, 3=来自定时同步
     */
    private int isauto;
    /**
     * 扩展2: 5=已保存到微相册
     */
    private int i2;
    /**
     * 扩展1: 同步状态文字
     */
    private String s1;
    private Info itxt;
    private Res res;
    /**
     * 各副号的同步结果
     */
    private List<Account> aList;
    /**
     * 旧版: 各副号的同步任务
     */
    private List<Task> tlist;

    public long getId() {
        return id;
    }

    public long getInfoid() {
        return infoid;
    }

    public String getTid() {
        return tid;
    }

    public long getCtime() {
        return ctime;
    }

    public int getDtype() {
        return dtype;
    }

    public int getIsauto() {
        return isauto;
    }

    public int getI2() {
        return i2;
    }

    public void setI2(int i2) {
        this.i2 = i2;
    }

    public String getS1() {
        return s1;
    }

    public Info getItxt() {
        return itxt;
    }

    public Res getRes() {
        return res;
    }

    public List<Account> getaList() {
        return aList;
    }

    public List<Task> getTlist() {
        return tlist;
    }
}
