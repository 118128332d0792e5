package com.talvodor.lib.bean.dto;

import java.io.Serializable;

/**
 * A stored file: url is its storage key, http its public address, privateUrl a signed address
 * for reading a private bucket.
 */
public class WtResVo implements Serializable {
    private String url;
    private String http;
    private String privateUrl;
    private String suffix;
    private String service;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHttp() {
        return http;
    }

    public void setHttp(String http) {
        this.http = http;
    }

    public String getPrivateUrl() {
        return privateUrl;
    }

    public void setPrivateUrl(String privateUrl) {
        this.privateUrl = privateUrl;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

}
