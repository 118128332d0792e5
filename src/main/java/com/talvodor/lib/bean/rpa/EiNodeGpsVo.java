package com.talvodor.lib.bean.rpa;

import java.io.Serializable;

/**
 * A location a node needs.
 */
public class EiNodeGpsVo implements Serializable {
    private Double latitude;
    private Double longitude;
    private String address;

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

}
