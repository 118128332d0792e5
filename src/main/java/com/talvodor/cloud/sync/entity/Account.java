/*
 * Holds one linked account record as a serializable bean: record, user, bound-account and product
 * ids, names, mobile, device id, password and request token, flags such as validity, main-account
 * and online, and timestamps. Each field is read and written through a plain getter and setter
 * pair, except syncnum, which has a getter alone. The online field can be reached through two
 * pairs of accessors. Java serialization derives this class's stream id from its structure, so
 * adding, removing or retyping fields stops older serialized copies from being read back.
 */
package com.talvodor.cloud.sync.entity;

import java.io.Serializable;

/**
 *  用户帐号
 */
public class Account implements Serializable {

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getNikename() {
        return nikename;
    }
    public void setNikename(String nikename) {
        this.nikename = nikename;
    }
    public String getAccountname() {
        return accountname;
    }
    public void setAccountname(String accountname) {
        this.accountname = accountname;
    }
    public int getIsswitch() {
        return isswitch;
    }
    public void setIsswitch(int isswitch) {
        this.isswitch = isswitch;
    }
    /**
     * Reads userid, which is a separate field from id even though both carry the same label below;
     * a value set through setId never shows up here.
     */
    public int getUserid() {
        return userid;
    }
    public void setUserid(int userid) {
        this.userid = userid;
    }
    public int getIsvaild() {
        return isvaild;
    }
    public void setIsvaild(int isvaild) {
        this.isvaild = isvaild;
    }
    public int getProdid() {
        return prodid;
    }
    public void setProdid(int prodid) {
        this.prodid = prodid;
    }
    public String getMobile() {
        return mobile;
    }
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    public int getAtype() {
        return atype;
    }
    public void setAtype(int atype) {
        this.atype = atype;
    }
    public String getRemarkname() {
        return remarkname;
    }
    public void setRemarkname(String remarkname) {
        this.remarkname = remarkname;
    }
    public int getSync() {
        return sync;
    }
    public void setSync(int sync) {
        this.sync = sync;
    }
    public int getBindaccountid() {
        return bindaccountid;
    }
    public void setBindaccountid(int bindaccountid) {
        this.bindaccountid = bindaccountid;
    }
    public int getIsmainaccount() {
        return ismainaccount;
    }
    public void setIsmainaccount(int ismainaccount) {
        this.ismainaccount = ismainaccount;
    }
    public String getDevicedid() {
        return devicedid;
    }
    public void setDevicedid(String devicedid) {
        this.devicedid = devicedid;
    }
    public String getAccountpasswd() {
        return accountpasswd;
    }
    public void setAccountpasswd(String accountpasswd) {
        this.accountpasswd = accountpasswd;
    }
    public String getToken() {
        return token;
    }
    public void setToken(String token) {
        this.token = token;
    }
    public Long getCtime() {
        return ctime;
    }
    public void setCtime(Long ctime) {
        this.ctime = ctime;
    }
    public Long getUtime() {
        return utime;
    }
    public void setUtime(Long utime) {
        this.utime = utime;
    }

    public long getLastruntime() {
        return lastruntime;
    }
    public void setLastruntime(long lastruntime) {
        this.lastruntime = lastruntime;
    }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }

    public int getRandcode() {  return randcode;  }
    public void setRandcode(int randcode) {  this.randcode = randcode;    }

    public int getWorkphoneid() {
        return workphoneid;
    }
    public void setWorkphoneid(int workphoneid) {
        this.workphoneid = workphoneid;
    }
    public int getOnline() {
        return online;
    }
    public void setOnline(int online) {
        this.online = online;
    }

    /**
     * 旧版页面的写法, 与 getOnline 同一字段: 1=在线 -1=离线
     */
    public int getIsonline() {
        return online;
    }
    /**
     * Writes the same field as setOnline, so the two setters overwrite each other and whichever
     * runs last decides what getOnline and getIsonline both return.
     */
    public void setIsonline(int isonline) {
        this.online = isonline;
    }
    public String getOffDesc() {
        return offDesc;
    }
    public void setOffDesc(String offDesc) {
        this.offDesc = offDesc;
    }
    public int getSyncnum() {
        return syncnum;
    }

    /**
     * 用户ID
     */
    private int id;
    /**
     * 用户昵称
     */
    private String nikename;
    /**
     * 用户帐号
     */
    private String accountname;
    /**
     * 是否切换
     */
    private int isswitch;
    /**
     * 用户ID
     */
    private int userid;
    /**
     * 是否有效
     */
    private int isvaild;

    /**
     * Primitive int fields such as prodid, atype, sync, randcode and workphoneid read 0 when never
     * set, so a stored 0 cannot be told apart from an unset value.
     */
    private int prodid;

    private String mobile;

    private int atype;

    private String remarkname;

    private int sync;
    /**
     * 绑定帐号ID
     */
    private int bindaccountid;
    /**
     * 是否主帐号
     */
    private int ismainaccount;
    /**
     * 设备标识码
     */
    private String devicedid;
    /**
     * 登录密码
     */
    private String accountpasswd;
    /**
     * 后台请求凭据
     */
    private String token;

    /**
     * ctime and utime are boxed Long, so they can be null, and unboxing a null into a long throws
     * NullPointerException.
     */
    private Long ctime;

    private Long utime;

    /**
     * Unlike ctime and utime, lastruntime is a primitive long, so an unset value reads 0 rather
     * than null.
     */
    private long lastruntime;

    private String avatar;

    private int randcode;

    private int workphoneid;

    /**
     * Defaults to 0 until set, and 0 is neither of the two states listed on getIsonline.
     */
    private int online;
    /**
     * 离线原因
     */
    private String offDesc;
    /**
     * 已同步的数量
     */
    private int syncnum;
}
