/*
 * Holds one client log entry for a mobile number and device as a serializable bean: creation time,
 * app name, status, text and a snapshot of the device environment such as root flag, versions,
 * brand, model, language, permission flags and IP address. Unlike the other beans in this package,
 * every numeric field uses a wrapper type. Each of them may therefore be null, and an unset
 * instance holds null everywhere rather than zero.
 */
package com.talvodor.cloud.sync.entity;

import java.io.Serializable;

public class Tlogs implements Serializable {

    /**
     * id and ctime are Long, not long, so assigning their getter results to a primitive unboxes
     * them and throws NullPointerException when the value was never set.
     */
    private Long id;

    private String mobile;

    private String devicedid;
    private Long ctime;
    private String appname;

    /**
     * istatus is an Integer that may be null, so compare it with equals or after a null check; ==
     * on two Integer objects compares references outside the small cached range.
     */
    private Integer istatus;

    private String phrase;

    private String ldesc;
    /**
     * isroot, isaccessset and isfloatwin are Integer flags, not booleans, and carry no range
     * check.
     */
    private Integer isroot;
    /**
     * Two version pairs are kept, each as an Integer code plus a String name (wxversioncode with
     * wxversionname, txyouvercode with txyouvername), and nothing keeps a code in step with its
     * name.
     */
    private Integer wxversioncode;
    private String wxversionname;
    private Integer txyouvercode;
    private String txyouvername;
    private String devicebrand;
    private String systemmodel;
    private String systemlanguage;
    private String systemversion;
    private Integer isaccessset;
    private Integer isfloatwin;
    private String ipaddress;
    /**
     * appversioncode is paired with a name field spelled appsersionname, and its accessors keep
     * that spelling, so mappers must bind to appsersionname.
     */
    private Integer appversioncode;
    private String appsersionname;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDevicedid() {
        return devicedid;
    }

    public void setDevicedid(String devicedid) {
        this.devicedid = devicedid;
    }

    public Long getCtime() {
        return ctime;
    }

    public void setCtime(Long ctime) {
        this.ctime = ctime;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public Integer getIstatus() {
        return istatus;
    }

    public void setIstatus(Integer istatus) {
        this.istatus = istatus;
    }

    public String getPhrase() {
        return phrase;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }

    public String getLdesc() {
        return ldesc;
    }

    public void setLdesc(String ldesc) {
        this.ldesc = ldesc;
    }

    public Integer getIsroot() {
        return isroot;
    }

    public void setIsroot(Integer isroot) {
        this.isroot = isroot;
    }

    public Integer getWxversioncode() {
        return wxversioncode;
    }

    public void setWxversioncode(Integer wxversioncode) {
        this.wxversioncode = wxversioncode;
    }

    public String getWxversionname() {
        return wxversionname;
    }

    public void setWxversionname(String wxversionname) {
        this.wxversionname = wxversionname;
    }

    public Integer getTxyouvercode() {
        return txyouvercode;
    }

    public void setTxyouvercode(Integer txyouvercode) {
        this.txyouvercode = txyouvercode;
    }

    public String getTxyouvername() {
        return txyouvername;
    }

    public void setTxyouvername(String txyouvername) {
        this.txyouvername = txyouvername;
    }

    public String getDevicebrand() {
        return devicebrand;
    }

    public void setDevicebrand(String devicebrand) {
        this.devicebrand = devicebrand;
    }

    public String getSystemmodel() {
        return systemmodel;
    }

    public void setSystemmodel(String systemmodel) {
        this.systemmodel = systemmodel;
    }

    public String getSystemlanguage() {
        return systemlanguage;
    }

    public void setSystemlanguage(String systemlanguage) {
        this.systemlanguage = systemlanguage;
    }

    public String getSystemversion() {
        return systemversion;
    }

    public void setSystemversion(String systemversion) {
        this.systemversion = systemversion;
    }

    public Integer getIsaccessset() {
        return isaccessset;
    }

    public void setIsaccessset(Integer isaccessset) {
        this.isaccessset = isaccessset;
    }

    public Integer getIsfloatwin() {
        return isfloatwin;
    }

    public void setIsfloatwin(Integer isfloatwin) {
        this.isfloatwin = isfloatwin;
    }

    public String getIpaddress() {
        return ipaddress;
    }

    public void setIpaddress(String ipaddress) {
        this.ipaddress = ipaddress;
    }

    public Integer getAppversioncode() {
        return appversioncode;
    }

    public void setAppversioncode(Integer appversioncode) {
        this.appversioncode = appversioncode;
    }

    public String getAppsersionname() {
        return appsersionname;
    }

    public void setAppsersionname(String appsersionname) {
        this.appsersionname = appsersionname;
    }
}
