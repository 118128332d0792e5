package com.talvodor.lib.bean.rpa;

import java.io.Serializable;

/**
 * A resource a node uses.
 */
public class EiNodeRes implements Serializable {
    private Long id;
    private String url;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
