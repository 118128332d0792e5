/*
 * Describes one working device as a serializable bean. It holds a device id, a type, brand, model
 * and system version, a validity flag, create and update times, two totals, the strings putsite
 * and broadband, a full flag, a QR code string and wxhao. Getters are grouped before setters, and
 * each pair just reads or writes its field with no checks or derived values.
 */
package com.talvodor.cloud.sync.entity;

import java.io.Serializable;

public class WorkPhone implements Serializable {
    private int id;
    private String devicedid;
    private int wtype;
    private String phoneband;
    private String systemmodel;
    /**
     * systemverion and phoneband keep those spellings in their accessors, so name-based mappers
     * must use them as written.
     */
    private String systemverion;
    private int isvalid;
    /**
     * ctime and utime are longs set only by callers, and no ordering between them is enforced.
     */
    private long ctime;
    private long utime;
    /**
     * infototal is a long while bindtotal is an int, and neither is incremented here, so both
     * change only through their setters.
     */
    private long infototal;
    private int bindtotal;
    private String putsite;
    private String broadband;
    /**
     * isfull is an int flag, and nothing here sets it from bindtotal or any other field.
     */
    private int isfull;
    private String qrcode;
    private String wxhao;

    public String getWxhao() {
        return wxhao;
    }

    public void setWxhao(String wxhao) {
        this.wxhao = wxhao;
    }

    public int getId() {
        return id;
    }

    public String getDevicedid() {
        return devicedid;
    }

    public int getWtype() {
        return wtype;
    }

    public String getPhoneband() {
        return phoneband;
    }

    public String getSystemmodel() {
        return systemmodel;
    }

    public String getSystemverion() {
        return systemverion;
    }

    public int getIsvalid() {
        return isvalid;
    }

    public long getCtime() {
        return ctime;
    }

    public long getUtime() {
        return utime;
    }

    public long getInfototal() {
        return infototal;
    }

    public int getBindtotal() {
        return bindtotal;
    }

    public String getPutsite() {
        return putsite;
    }

    public String getBroadband() {
        return broadband;
    }

    public int getIsfull() {
        return isfull;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDevicedid(String devicedid) {
        this.devicedid = devicedid;
    }

    public void setWtype(int wtype) {
        this.wtype = wtype;
    }

    public void setPhoneband(String phoneband) {
        this.phoneband = phoneband;
    }

    public void setSystemmodel(String systemmodel) {
        this.systemmodel = systemmodel;
    }

    public void setSystemverion(String systemverion) {
        this.systemverion = systemverion;
    }

    public void setIsvalid(int isvalid) {
        this.isvalid = isvalid;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public void setUtime(long utime) {
        this.utime = utime;
    }

    public void setInfototal(long infototal) {
        this.infototal = infototal;
    }

    public void setBindtotal(int bindtotal) {
        this.bindtotal = bindtotal;
    }

    public void setPutsite(String putsite) {
        this.putsite = putsite;
    }

    public void setBroadband(String broadband) {
        this.broadband = broadband;
    }

    public void setIsfull(int isfull) {
        this.isfull = isfull;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }
}
