/*
 * Holds one item entitlement record for a mobile number as a plain serializable bean. Each field
 * is read and written only through its getter and setter, with no validation or derived state. The
 * start and expiry times are longs, and expTime is also exposed through a second, underscore-style
 * getter.
 */
package com.talvodor.cloud.sync.entity;

import java.io.Serializable;

public class Product implements Serializable {
    private int id;
    private String mobile;
    private int itemid;
    private int viplevel;
    private int number;
    /**
     * isvalid and isvip are int flags rather than booleans, so an unset instance holds 0 in each.
     */
    private int isvalid;
    private long initTime;
    private long expTime;
    private int isvip;
    private long systime;

    public long getSystime() {
        return systime;
    }

    public void setSystime(long systime) {
        this.systime = systime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getItemid() {
        return itemid;
    }

    public void setItemid(int itemid) {
        this.itemid = itemid;
    }

    public int getViplevel() {
        return viplevel;
    }

    public void setViplevel(int viplevel) {
        this.viplevel = viplevel;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getIsvalid() {
        return isvalid;
    }

    public void setIsvalid(int isvalid) {
        this.isvalid = isvalid;
    }

    public long getInitTime() {
        return initTime;
    }

    public void setInitTime(long initTime) {
        this.initTime = initTime;
    }

    public long getExpTime() {
        return expTime;
    }

    public void setExpTime(long expTime) {
        this.expTime = expTime;
    }

    /**
     * 旧版的写法, 与 getExpTime 同一字段
     */
    public long getExp_time() {
        // This getter has no matching setter, so bean tools that map by property name treat
        // exp_time as read-only, and writes must go through setExpTime.
        return expTime;
    }

    public int getIsvip() {
        return isvip;
    }

    public void setIsvip(int isvip) {
        this.isvip = isvip;
    }
}
