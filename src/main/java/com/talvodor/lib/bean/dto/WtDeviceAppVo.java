/*
 * A mutable, serializable holder for one device-app record. It has private fields, each with a
 * getter and a setter that read or assign the field directly, with no checks or conversions. The
 * numeric fields are primitive long, so an unset one reads as 0 rather than null. Text fields, the
 * lastOnline date and the nested task detail read as null until set. Because no field is
 * transient, every field type, WtTaskDetailVo included, must itself be serializable for an
 * instance to serialize.
 */
package com.talvodor.lib.bean.dto;

import java.io.Serializable;
import java.util.Date;

public class WtDeviceAppVo implements Serializable {

    private String accountId;

    /**
     * Stored separately from accountId, and nothing here keeps the two values in step.
     */
    private String accountIdRaw;

    private String accountPasswd;

    private long appId;

    private String avatar;

    /**
     * Any long is accepted, and no allowed range is checked here; the same holds for multiOpen and
     * status.
     */
    private long bind;

    private String detail;

    private String deviceId;

    private long id;

    /**
     * Kept as raw text; this class never parses or validates it as JSON.
     */
    private String jsonRule;

    /**
     * Held by reference: getLastOnline returns the same Date that setLastOnline stored, so
     * changing that object from outside also changes this record.
     */
    private Date lastOnline;

    private long limitMin;

    private long linkCode;

    private long mainId;

    private String modulesTip;

    private long multiOpen;

    private String nikeName;

    private long status;

    /**
     * A nested object that stays null until set, and is shared by reference like lastOnline.
     */
    private WtTaskDetailVo taskVo;

    private String title;

    private String token;

    private long userId;

    private long wuId;

    /**
     * Getters return the stored value unchanged, so a String or object field that was never set
     * comes back as null, and a long comes back as 0.
     */
    public String getAccountId() {
        return accountId;
    }

    public String getAccountIdRaw() {
        return accountIdRaw;
    }

    public String getAccountPasswd() {
        return accountPasswd;
    }

    public long getAppId() {
        return appId;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getBind() {
        return bind;
    }

    public String getDetail() {
        return detail;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public long getId() {
        return id;
    }

    public String getJsonRule() {
        return jsonRule;
    }

    public Date getLastOnline() {
        return lastOnline;
    }

    public long getLimitMin() {
        return limitMin;
    }

    public long getLinkCode() {
        return linkCode;
    }

    public long getMainId() {
        return mainId;
    }

    public String getModulesTip() {
        return modulesTip;
    }

    public long getMultiOpen() {
        return multiOpen;
    }

    public String getNikeName() {
        return nikeName;
    }

    public long getStatus() {
        return status;
    }

    public WtTaskDetailVo getTaskVo() {
        return taskVo;
    }

    public String getTitle() {
        return title;
    }

    public String getToken() {
        return token;
    }

    public long getUserId() {
        return userId;
    }

    public long getWuId() {
        return wuId;
    }

    /**
     * Setters store the argument as given, null included, and return void, so calls cannot be
     * chained.
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAccountIdRaw(String accountIdRaw) {
        this.accountIdRaw = accountIdRaw;
    }

    public void setAccountPasswd(String accountPasswd) {
        this.accountPasswd = accountPasswd;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBind(long bind) {
        this.bind = bind;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setJsonRule(String jsonRule) {
        this.jsonRule = jsonRule;
    }

    public void setLastOnline(Date lastOnline) {
        this.lastOnline = lastOnline;
    }

    public void setLimitMin(long limitMin) {
        this.limitMin = limitMin;
    }

    public void setLinkCode(long linkCode) {
        this.linkCode = linkCode;
    }

    public void setMainId(long mainId) {
        this.mainId = mainId;
    }

    public void setModulesTip(String modulesTip) {
        this.modulesTip = modulesTip;
    }

    public void setMultiOpen(long multiOpen) {
        this.multiOpen = multiOpen;
    }

    public void setNikeName(String nikeName) {
        this.nikeName = nikeName;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public void setTaskVo(WtTaskDetailVo taskVo) {
        this.taskVo = taskVo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setWuId(long wuId) {
        this.wuId = wuId;
    }
}
