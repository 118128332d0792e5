/*
 * Holds start-up values as plain strings: wbAppKey, wbRedirectUrl, apiTalvodor, apiImgUrl and
 * website, each with a getter and setter. None has an initializer, so every field is null until
 * set.
 */
package com.talvodor.cloud.sync.entity;

import java.io.Serializable;

public class InitBean implements Serializable{
    /**
     * wbAppKey, wbRedirectUrl and website share names with AppConfig fields, but the two classes
     * are separate: these fields carry setters, and they get no defaults.
     */
    private String wbAppKey;
    private String wbRedirectUrl;
    private String apiTalvodor;
    private String apiImgUrl;
    private String website;

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getWbAppKey() {
        return wbAppKey;
    }

    public void setWbAppKey(String wbAppKey) {
        this.wbAppKey = wbAppKey;
    }

    public String getWbRedirectUrl() {
        return wbRedirectUrl;
    }

    public void setWbRedirectUrl(String wbRedirectUrl) {
        this.wbRedirectUrl = wbRedirectUrl;
    }

    public String getApiTalvodor() {
        return apiTalvodor;
    }

    public void setApiTalvodor(String apiTalvodor) {
        this.apiTalvodor = apiTalvodor;
    }

    public String getApiImgUrl() {
        return apiImgUrl;
    }

    public void setApiImgUrl(String apiImgUrl) {
        this.apiImgUrl = apiImgUrl;
    }
}
