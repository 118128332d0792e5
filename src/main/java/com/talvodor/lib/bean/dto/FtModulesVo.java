/*
 * Holds one module record as a serializable bean: every field is private and reached only through
 * its plain getter and setter, with no checks, defaults or derived values. All numeric fields
 * except engine are boxed Long and start as null, so callers that unbox them must handle a missing
 * value.
 */
package com.talvodor.lib.bean.dto;

import java.io.Serializable;

public class FtModulesVo implements Serializable {
    private Long appId;
    private Long parentId;        //父模块id
    private String title;            //模块标题
    private String realTitle;
    private String avatar;            //模块图标
    private String detail;        //模块详情
    private String s1;        //扩展字段
    private String s2;        //扩展字段
    private Long i1;    //扩展字段
    private Long i2;    //扩展字段
    private String actionCode;
    /**
     * engine is the only primitive field: it starts at 0 rather than null, and its getter and
     * setter use long, so a null can never be stored here.
     */
    private long engine;
    private Long orderNum;            //显示排序
    private Long status;            //状态
    private Long hide;            //是否隐藏
    private Long id;
    private Long stars;
    private Long likes;

    public String getActionCode() {
        return actionCode;
    }

    public Long getAppId() {
        return appId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDetail() {
        return detail;
    }

    /**
     * Returns a primitive long, so this value never needs a null check, unlike getStatus or
     * getHide.
     */
    public long getEngine() {
        return engine;
    }

    public Long getHide() {
        return hide;
    }

    public Long getI1() {
        return i1;
    }

    public Long getI2() {
        return i2;
    }

    /**
     * id stays null until setId is called; unboxing the result into a long before then throws
     * NullPointerException.
     */
    public Long getId() {
        return id;
    }

    public Long getLikes() {
        return likes;
    }

    public Long getOrderNum() {
        return orderNum;
    }

    /**
     * Returns the boxed value as stored, so a record whose parentId was never set gives null here.
     */
    public Long getParentId() {
        return parentId;
    }

    public String getRealTitle() {
        return realTitle;
    }

    public String getS1() {
        return s1;
    }

    public String getS2() {
        return s2;
    }

    public Long getStars() {
        return stars;
    }

    public Long getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public void setActionCode(String actionCode) {
        this.actionCode = actionCode;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * Takes a primitive long; a null Long passed by a caller is unboxed and throws
     * NullPointerException before the field is touched.
     */
    public void setEngine(long engine) {
        this.engine = engine;
    }

    public void setHide(Long hide) {
        this.hide = hide;
    }

    public void setI1(Long i1) {
        this.i1 = i1;
    }

    public void setI2(Long i2) {
        this.i2 = i2;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLikes(Long likes) {
        this.likes = likes;
    }

    public void setOrderNum(Long orderNum) {
        this.orderNum = orderNum;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setRealTitle(String realTitle) {
        this.realTitle = realTitle;
    }

    public void setS1(String s1) {
        this.s1 = s1;
    }

    public void setS2(String s2) {
        this.s2 = s2;
    }

    public void setStars(Long stars) {
        this.stars = stars;
    }

    public void setStatus(Long status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
