package com.talvodor.cloud.sync.entity;

import java.io.Serializable;

/**
 * 版本更新实体
 */

public class AppInfo implements Serializable {
    private int id;
    private User user;
    private SyncRule syncRule;
    private String appname;
    private int appversioncode;
    private String appversionname;
    private String appdesc;
    private int isvalid;
    private String downurl;
    private long ctime;
    private int installnum;
    private int isforceupdate; //0否、1是
    private int isInitPasswd;//是否是初始密码 默认0，1为初始密码
    private int forceAiderSetup; //强制安装ADMIN 弹窗
    private int openServiceWechat;//是否开启WECHAT服务 1是 0否
    private int forceWsyncSetup; //强制安装WSYNC 弹窗
    private String serviceEmail; //服务邮箱
    private String installTipWsync; //安装WSYNC提示
    private String installTipAider; //安装ADMIN提示
    private String wbAppKey; //微博应用KEY
    private String wbRedirectUrl; //回调地址
    private String website; //网址
    private String apiImgUrl;//图床API地址
    private String urlTryFree;//试用跳转地址
    private String urlDlwnAider;//下载ADMIN跳转地址
    private String urlYaoQing;//邀请有礼跳转地址
    private String urlContact;// 联系我们
    private int freeUnbindDay; //免费用户N天后允许重新绑定
    private int aliveSound;// 默认为0，1开启声音提示
    private String appTopNotice;// 顶部公告

    public int getId() {
        return id;
    }


    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public SyncRule getSyncRule() {
        return syncRule;
    }

    public void setSyncRule(SyncRule syncRule) {
        this.syncRule = syncRule;
    }

    public String getAppname() {
        return appname;
    }

    public int getAppversioncode() {
        return appversioncode;
    }

    public String getAppversionname() {
        return appversionname;
    }

    public String getAppdesc() {
        return appdesc;
    }

    public int getIsvalid() {
        return isvalid;
    }

    public String getDownurl() {
        return downurl;
    }

    public long getCtime() {
        return ctime;
    }


    public int getInstallnum() {
        return installnum;
    }


    public int getIsforceupdate() {
        return isforceupdate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public void setAppversioncode(int appversioncode) {
        this.appversioncode = appversioncode;
    }

    public void setAppversionname(String appversionname) {
        this.appversionname = appversionname;
    }

    public void setAppdesc(String appdesc) {
        this.appdesc = appdesc;
    }

    public void setIsvalid(int isvalid) {
        this.isvalid = isvalid;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }


    public void setInstallnum(int installnum) {
        this.installnum = installnum;
    }

    public void setIsforceupdate(int isforceupdate) {
        this.isforceupdate = isforceupdate;
    }

    public int getIsInitPasswd() {
        return isInitPasswd;
    }

    public void setIsInitPasswd(int isInitPasswd) {
        this.isInitPasswd = isInitPasswd;
    }

    public int getForceAiderSetup() {
        return forceAiderSetup;
    }

    public void setForceAiderSetup(int forceAiderSetup) {
        this.forceAiderSetup = forceAiderSetup;
    }

    public int getOpenServiceWechat() {
        return openServiceWechat;
    }

    public void setOpenServiceWechat(int openServiceWechat) {
        this.openServiceWechat = openServiceWechat;
    }

    public int getForceWsyncSetup() {
        return forceWsyncSetup;
    }

    public void setForceWsyncSetup(int forceWsyncSetup) {
        this.forceWsyncSetup = forceWsyncSetup;
    }

    public String getServiceEmail() {
        return serviceEmail;
    }

    public void setServiceEmail(String serviceEmail) {
        this.serviceEmail = serviceEmail;
    }

    public String getInstallTipWsync() {
        return installTipWsync;
    }

    public void setInstallTipWsync(String installTipWsync) {
        this.installTipWsync = installTipWsync;
    }

    public String getInstallTipAider() {
        return installTipAider;
    }

    public void setInstallTipAider(String installTipAider) {
        this.installTipAider = installTipAider;
    }

    public String getWbAppKey() {
        return wbAppKey;
    }

    public void setWbAppKey(String wbAppKey) {
        this.wbAppKey = wbAppKey;
    }

    public String getWbRedirectUrl() {
        return wbRedirectUrl;
    }

    public void setWbRedirectUrl(String wbRedirectUrl) {
        this.wbRedirectUrl = wbRedirectUrl;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getApiImgUrl() {
        return apiImgUrl;
    }

    public void setApiImgUrl(String apiImgUrl) {
        this.apiImgUrl = apiImgUrl;
    }

    public String getUrlTryFree() {
        return urlTryFree;
    }

    public void setUrlTryFree(String urlTryFree) {
        this.urlTryFree = urlTryFree;
    }

    public String getUrlDlwnAider() {
        return urlDlwnAider;
    }

    public void setUrlDlwnAider(String urlDlwnAider) {
        this.urlDlwnAider = urlDlwnAider;
    }

    public String getUrlYaoQing() {
        return urlYaoQing;
    }

    public void setUrlYaoQing(String urlYaoQing) {
        this.urlYaoQing = urlYaoQing;
    }

    public String getUrlContact() {
        return urlContact;
    }

    public void setUrlContact(String urlContact) {
        this.urlContact = urlContact;
    }

    public int getFreeUnbindDay() {
        return freeUnbindDay;
    }

    public void setFreeUnbindDay(int freeUnbindDay) {
        this.freeUnbindDay = freeUnbindDay;
    }

    public int getAliveSound() {
        return aliveSound;
    }

    public void setAliveSound(int aliveSound) {
        this.aliveSound = aliveSound;
    }

    public String getAppTopNotice() {
        return appTopNotice;
    }

    public void setAppTopNotice(String appTopNotice) {
        this.appTopNotice = appTopNotice;
    }
}
