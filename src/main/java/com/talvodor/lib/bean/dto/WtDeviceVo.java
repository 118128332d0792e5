package com.talvodor.lib.bean.dto;

import java.io.Serializable;

/**
 * A team member's device.
 */
public class WtDeviceVo implements Serializable {
    private Long id;
    private String deviceId;
    private String title;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
