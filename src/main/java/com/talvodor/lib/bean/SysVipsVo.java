package com.talvodor.lib.bean;

import java.io.Serializable;

/**
 * The user's service subscription: active while status is 1 and endTime (ms) is ahead.
 */
public class SysVipsVo implements Serializable {
    private Long id;
    private String title;
    private Integer status;
    private Long endTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

}
