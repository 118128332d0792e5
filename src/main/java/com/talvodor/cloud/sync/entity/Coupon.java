/*
 * Holds one coupon bound to a device or user account: its discount type and amount, an expiry
 * time, a system time and a validity flag, each read and written through a plain getter and
 * setter.
 */
package com.talvodor.cloud.sync.entity;

import java.io.Serializable;

/**
 *  设备号或用户帐号绑定使用的优惠券
 */
public class Coupon implements Serializable {

    public int getDisType() {
        return disType;
    }

    public void setDisType(int disType) {
        this.disType = disType;
    }

    public float getDisQuota() {
        return disQuota;
    }

    public void setDisQuota(float disQuota) {
        this.disQuota = disQuota;
    }

    public long getExptime() {
        return exptime;
    }

    public void setExptime(long exptime) {
        this.exptime = exptime;
    }

    public long getSystime() {
        return systime;
    }

    public void setSystime(long systime) {
        this.systime = systime;
    }

    public int getIsValid() {
        return isValid;
    }

    public void setIsValid(int isValid) {
        this.isValid = isValid;
    }

    /**
     * disType and disQuota start at 0, so an unfilled coupon has type 0 and no discount. disQuota
     * is a float, so an amount such as 0.1 is stored only approximately.
     */
    private int disType =0;
    /**
     * 优惠金额
     */
    private float disQuota=0;
    /**
     *  到期时间
     */
    private long exptime;
    /**
     * 系统时间
     */
    private long systime;
    /**
     * 是否有效
     */
    private int isValid;
}
