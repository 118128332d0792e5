package com.talvodor.lib.bean.rpa;

import java.io.Serializable;

/**
 * The category a node arrives at.
 */
public class EiNodeCatVo implements Serializable {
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
