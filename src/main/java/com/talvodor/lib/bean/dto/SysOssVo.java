package com.talvodor.lib.bean.dto;

import java.io.Serializable;

/**
 * A stored file of a moment.
 */
public class SysOssVo implements Serializable {
    private Long ossId;
    private String fileName;
    private String url;

    public Long getOssId() {
        return ossId;
    }

    public void setOssId(Long ossId) {
        this.ossId = ossId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
