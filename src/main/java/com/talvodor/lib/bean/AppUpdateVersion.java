package com.talvodor.lib.bean;

import java.io.Serializable;

/**
 * Reply of /wetools/config/updateVersion (plain JSON, not the Result envelope):
 * code 0 means a newer version exists, forced 1 means it must be installed.
 */
public class AppUpdateVersion implements Serializable {
    private int code;
    private int forced;
    private String msg;
    private String modifyContent;
    private String downloadUrl;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getForced() {
        return forced;
    }

    public void setForced(int forced) {
        this.forced = forced;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getModifyContent() {
        return modifyContent;
    }

    public void setModifyContent(String modifyContent) {
        this.modifyContent = modifyContent;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

}
