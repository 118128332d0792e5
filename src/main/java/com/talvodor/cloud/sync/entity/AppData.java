/*
 * Bundles the data the app receives for a signed-in user: the User, their Account list, the
 * Product, a password-initialization flag, the manual sync interval, and today's timed-trigger
 * counts with the free quota. The two notice strings start empty and have getters only; each of
 * the other fields also has a setter. accountList, product and user stay null until set.
 */
package com.talvodor.cloud.sync.entity;

import java.io.Serializable;
import java.util.List;

public class AppData implements Serializable{
    public User getUser() {
        return user;
    }
    public void setUser(User user) {
        this.user = user;
    }

    public List<Account> getAccountList() {
        return accountList;
    }

    public void setAccountList(List<Account> accountList) {
        this.accountList = accountList;
    }

    public Product getProduct() {
        return product;
    }
    public void setProduct(Product product) {
        this.product = product;
    }

    public int getIsInitPasswd() {
        return isInitPasswd;
    }
    public void setIsInitPasswd(int isInitPasswd) {
        this.isInitPasswd = isInitPasswd;
    }
    public int getTickMin() {
        return tickMin;
    }
    public void setTickMin(int tickMin) {
        this.tickMin = tickMin;
    }

    public String getAppTopNotice() {
        return appTopNotice;
    }

    public int getCurDayTimingCount() {
        return curDayTimingCount;
    }

    public void setCurDayTimingCount(int curDayTimingCount) {
        this.curDayTimingCount = curDayTimingCount;
    }

    /**
     * curDayTimingCount, freeOs and timingOs are independent fields. Nothing in this class
     * computes one from another, so each holds exactly what was last set.
     */
    public int getFreeOs() {
        return freeOs;
    }

    public void setFreeOs(int freeOs) {
        this.freeOs = freeOs;
    }

    public int getTimingOs() {
        return timingOs;
    }

    public void setTimingOs(int timingOs) {
        this.timingOs = timingOs;
    }

    public String getSyncTopNotice() {
        return syncTopNotice;
    }

    private String appTopNotice="";

    private String syncTopNotice="";

    private int isInitPasswd;

    private List<Account> accountList;

    private Product product;
    /**
     * 手动同步时间间隔(分钟)
     */
    private int tickMin;

    /**
     * 当天已触发多少次定时
     */
    private int curDayTimingCount;

    /**
     * 当天剩余多次免费定时
     */
    private int freeOs;
    /**
     *  当前会员等级免费定时次数
     */
    private int timingOs;

    private User user;

}
