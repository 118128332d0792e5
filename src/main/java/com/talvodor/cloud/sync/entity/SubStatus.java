/*
 * Carries the status of one bound device or account for a mobile number as a serializable bean
 * with plain accessors. Some values appear twice, once as an int and once as text (online and
 * txtOnline, wks and txtWks). Each setter writes only its own field, so callers must keep each
 * pair consistent themselves.
 */
package com.talvodor.cloud.sync.entity;

import java.io.Serializable;
import java.util.Map;

public class SubStatus implements Serializable {
    private int bindId;
    private int online;
    private int wks;
    private String txtWks;
    private String mobile;
    private String txtDesc;
    /**
     * The setter stores the caller's map reference without copying it, so later changes to that
     * map show through getMapItem.
     */
    private Map<String, String> mapItem;
    /**
     * ct and no are plain ints with no range check, and both read 0 until set.
     */
    private int ct;
    private int no;
    private String txtOnline;
    private String txtNumber;
    /**
     * deviceId is camelCase here, while the other beans in this package spell their device field
     * devicedid, so name-based mapping between them needs an explicit rename.
     */
    private String deviceId;

    public int getBindId() {
        return bindId;
    }

    public void setBindId(int bindId) {
        this.bindId = bindId;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getWks() {
        return wks;
    }

    public void setWks(int wks) {
        this.wks = wks;
    }

    public String getTxtWks() {
        return txtWks;
    }

    public void setTxtWks(String txtWks) {
        this.txtWks = txtWks;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTxtDesc() {
        return txtDesc;
    }

    public void setTxtDesc(String txtDesc) {
        this.txtDesc = txtDesc;
    }

    public Map<String, String> getMapItem() {
        return mapItem;
    }

    public void setMapItem(Map<String, String> mapItem) {
        this.mapItem = mapItem;
    }

    public int getCt() {
        return ct;
    }

    public void setCt(int ct) {
        this.ct = ct;
    }

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public String getTxtOnline() {
        return txtOnline;
    }

    public void setTxtOnline(String txtOnline) {
        this.txtOnline = txtOnline;
    }

    public String getTxtNumber() {
        return txtNumber;
    }

    public void setTxtNumber(String txtNumber) {
        this.txtNumber = txtNumber;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
