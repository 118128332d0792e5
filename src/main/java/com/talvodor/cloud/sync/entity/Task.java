/*
 * Carries one task record as a serializable bean: ids, an execution time and a success time,
 * account and device references, a token, paths, message and comment text, a list of strings and a
 * nested Info object. Members are plain accessors with no checks, so fields may be set in any
 * order and an unset instance holds zero or null.
 */
package com.talvodor.cloud.sync.entity;

import java.io.Serializable;
import java.util.List;

public class Task implements Serializable {
    /**
     * id and text_id are longs while account_id is an int, so account numbers above
     * Integer.MAX_VALUE cannot be held.
     */
    private long id;
    private long text_id;
    /**
     * exe_time and succeed_time are longs set only by callers, and nothing here orders them or
     * sets succeed_time when istatus changes.
     */
    private long exe_time;
    private int atype;
    private int tmode;
    private int account_id;
    private String mobile;
    private String ctext;
    private String devicedid;
    /**
     * The field and its accessors are spelled isvaild, and bean mappers bind by that spelling, so
     * a source property named isvalid will not fill it.
     */
    private int isvaild;
    private int istatus;
    private String sdesc;
    private long succeed_time;
    private String token;
    private String ipath;
    private String mid;
    private String wbid;
    /**
     * iList is read and written through getiList and setiList with a lowercase i, and bean
     * introspection names that property iList, so name-based mapping must use the same case; the
     * setter keeps the caller's list reference without copying it.
     */
    private List<String> iList;
    /**
     * info is a nested object reference stored exactly as given, and it is null until setInfo is
     * called.
     */
    private Info info;
    private long msgId;//聊天ID
    private String appName; //应用名
    private String actionCode; //操作码
    private String msgText1;//信息通知
    private String msgText2;
    /**
     * msgText1, msgText2 and comment are independent strings, and no setter here combines or trims
     * them.
     */
    private String comment;//评论

    public long getId() {
        return id;
    }

    public long getText_id() {
        return text_id;
    }

    public long getExe_time() {
        return exe_time;
    }

    public int getAccount_id() {
        return account_id;
    }

    public String getDevicedid() {
        return devicedid;
    }

    public int getIsvaild() {
        return isvaild;
    }

    public int getIstatus() {
        return istatus;
    }

    public String getSdesc() {
        return sdesc;
    }

    public long getSucceed_time() {
        return succeed_time;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setText_id(long text_id) {
        this.text_id = text_id;
    }

    public void setExe_time(long exe_time) {
        this.exe_time = exe_time;
    }

    public void setAccount_id(int account_id) {
        this.account_id = account_id;
    }

    public void setDevicedid(String devicedid) {
        this.devicedid = devicedid;
    }

    public void setIsvaild(int isvaild) {
        this.isvaild = isvaild;
    }

    public void setIstatus(int istatus) {
        this.istatus = istatus;
    }

    public void setSdesc(String sdesc) {
        this.sdesc = sdesc;
    }

    public void setSucceed_time(long succeed_time) {
        this.succeed_time = succeed_time;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIpath() {
        return ipath;
    }

    public void setIpath(String ipath) {
        this.ipath = ipath;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getWbid() {
        return wbid;
    }

    public void setWbid(String wbid) {
        this.wbid = wbid;
    }

    public int getTmode() {
        return tmode;
    }

    public void setTmode(int tmode) {
        this.tmode = tmode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getAtype() {
        return atype;
    }

    public void setAtype(int atype) {
        this.atype = atype;
    }

    public String getCtext() {
        return ctext;
    }

    public void setCtext(String ctext) {
        this.ctext = ctext;
    }

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public List<String> getiList() {
        return iList;
    }

    public void setiList(List<String> iList) {
        this.iList = iList;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getActionCode() {
        return actionCode;
    }

    public void setActionCode(String actionCode) {
        this.actionCode = actionCode;
    }

    public String getMsgText1() {
        return msgText1;
    }

    public void setMsgText1(String msgText1) {
        this.msgText1 = msgText1;
    }

    public String getMsgText2() {
        return msgText2;
    }

    public void setMsgText2(String msgText2) {
        this.msgText2 = msgText2;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
