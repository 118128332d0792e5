package com.talvodor.lib.bean.dto;

import java.io.Serializable;

/**
 * The task an app on a device is running.
 */
public class WtTaskDetailVo implements Serializable {
    private Long id;
    private String title;
    private Long status;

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

    public Long getStatus() {
        return status;
    }

    public void setStatus(Long status) {
        this.status = status;
    }

}
