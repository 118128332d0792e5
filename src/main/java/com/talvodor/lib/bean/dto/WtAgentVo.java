package com.talvodor.lib.bean.dto;

import java.io.Serializable;

/**
 * An app bound on a device; status 1 runs, any other value is paused.
 */
public class WtAgentVo implements Serializable {
    private Long id;
    private String deviceId;
    private long appId;
    private long status;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }

}
