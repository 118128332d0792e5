/*
 * Holds one recording session's metadata as a mutable serializable bean: identifiers, device and
 * app details, screen metrics, timing and status. Each value is read and written through a plain
 * getter and setter, with no checks or derived values. Numeric fields are boxed Long, so each may
 * be null until set.
 */
package com.talvodor.lib.bean.aiwork;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding, removing
 * or retyping a field makes earlier serialized instances unreadable.
 */
public class AiRecSessionVo implements Serializable {
    private Long id;
    /**
     * Boxed Long like the other numeric fields, and the class assigns no default, so an unset
     * value reads back as null rather than 0.
     */
    private Long deleted;
    private String name;
    private String sessionId;
    /**
     * 开始时间
     */
    private String startTime;
    /**
     * Kept as text like startTime; nothing here parses it or checks that it comes after startTime.
     */
    private String endTime;
    /**
     * 设备型号
     */
    private String deviceModel;
    /**
     * 设备品牌
     */
    private String deviceBrand;
    /**
     * Stored independently of startTime and endTime; this class never computes it from them or
     * reconciles it with them.
     */
    private Long durationMs;
    /**
     * 应用包名
     */
    private String appPackage;
    /**
     * 应用版本
     */
    private String appVersion;
    /**
     * 扩展
     */
    private String ext;
    /**
     * The screen fields from here down are stored as given without range checks, so zero, negative
     * or null values pass through unchanged.
     */
    private Long screenW;
    private Long screenH;
    private Long density;
    private Long dpi;
    private Long sdkInt;
    private Long status;

    public String getAppPackage() {
        return appPackage;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public Long getDeleted() {
        return deleted;
    }

    public Long getDensity() {
        return density;
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public Long getDpi() {
        return dpi;
    }

    public Long getDurationMs() {
        return durationMs;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getExt() {
        return ext;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Long getScreenH() {
        return screenH;
    }

    public Long getScreenW() {
        return screenW;
    }

    public Long getSdkInt() {
        return sdkInt;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getStartTime() {
        return startTime;
    }

    public Long getStatus() {
        return status;
    }

    /**
     * Setters assign the argument directly, including null, and the getters hand back that same
     * reference.
     */
    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeleted(Long deleted) {
        this.deleted = deleted;
    }

    public void setDensity(Long density) {
        this.density = density;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDpi(Long dpi) {
        this.dpi = dpi;
    }

    public void setDurationMs(Long durationMs) {
        this.durationMs = durationMs;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScreenH(Long screenH) {
        this.screenH = screenH;
    }

    public void setScreenW(Long screenW) {
        this.screenW = screenW;
    }

    public void setSdkInt(Long sdkInt) {
        this.sdkInt = sdkInt;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatus(Long status) {
        this.status = status;
    }
}
