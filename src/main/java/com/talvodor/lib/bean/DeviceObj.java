package com.talvodor.lib.bean;

import java.io.Serializable;

/**
 * 设备信息, sent as request parameters through ApiCommon.trans (one parameter per getter).
 * title carries a free text such as the subject of an operation log.
 */
public class DeviceObj implements Serializable {
    private String deviceId;
    private String brand;
    private String model;
    private String sysVersion;
    private String appVersion;
    private long versionCode;
    private String title;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSysVersion() {
        return sysVersion;
    }

    public void setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
