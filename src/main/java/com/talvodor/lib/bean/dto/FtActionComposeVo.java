package com.talvodor.lib.bean.dto;

import java.io.Serializable;

/**
 * An action composed of steps.
 */
public class FtActionComposeVo implements Serializable {
    private Long id;
    private String title;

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

}
