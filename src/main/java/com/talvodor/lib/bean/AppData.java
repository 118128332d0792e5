/*
 * Serializable container for a block of app and account data: lists of agent and module entries, a
 * main link, the user, the VIP record and a few numeric and string settings. It only stores values
 * through plain getters and setters, with no checks or derived values.
 */
package com.talvodor.lib.bean;

import com.talvodor.lib.bean.dto.WtAgentVo;
import com.talvodor.lib.bean.dto.WtMainLinkVo;
import com.talvodor.lib.bean.rpa.EiWorkUserVo;

import java.io.Serializable;
import java.util.List;

public class AppData implements Serializable {
    /**
     * Reference fields start as null and int fields start as 0 until a setter runs or a
     * deserializer fills them.
     */
    private List<WtAgentVo> bindDaList;
    private String bingHelpUrl;
    private int cosTokenMin;
    private String imageStoreType;
    private WtMainLinkVo mainWechat;
    private List<EiWorkUserVo> modules;
    private int shielding;
    private int showCLub;
    private SysUserVo userVo;
    private SysVipsVo vip;

    /**
     * Getters hand back the stored list itself rather than a copy, so changes the caller makes
     * show up in this object.
     */
    public List<WtAgentVo> getBindDaList() {
        return bindDaList;
    }

    public String getBingHelpUrl() {
        return bingHelpUrl;
    }

    public int getCosTokenMin() {
        return cosTokenMin;
    }

    public String getImageStoreType() {
        return imageStoreType;
    }

    public WtMainLinkVo getMainWechat() {
        return mainWechat;
    }

    public List<EiWorkUserVo> getModules() {
        return modules;
    }

    public int getShielding() {
        return shielding;
    }

    public int getShowCLub() {
        return showCLub;
    }

    public SysUserVo getUserVo() {
        return userVo;
    }

    public SysVipsVo getVip() {
        return vip;
    }

    /**
     * Setters accept any value, including null, and keep the given list reference.
     */
    public void setBindDaList(List<WtAgentVo> bindDaList) {
        this.bindDaList = bindDaList;
    }

    public void setBingHelpUrl(String bingHelpUrl) {
        this.bingHelpUrl = bingHelpUrl;
    }

    public void setCosTokenMin(int cosTokenMin) {
        this.cosTokenMin = cosTokenMin;
    }

    public void setImageStoreType(String imageStoreType) {
        this.imageStoreType = imageStoreType;
    }

    public void setMainWechat(WtMainLinkVo mainWechat) {
        this.mainWechat = mainWechat;
    }

    public void setModules(List<EiWorkUserVo> modules) {
        this.modules = modules;
    }

    public void setShielding(int shielding) {
        this.shielding = shielding;
    }

    public void setShowCLub(int showCLub) {
        this.showCLub = showCLub;
    }

    public void setUserVo(SysUserVo userVo) {
        this.userVo = userVo;
    }

    public void setVip(SysVipsVo vip) {
        this.vip = vip;
    }
}
