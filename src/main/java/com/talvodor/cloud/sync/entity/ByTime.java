/*
 * Wraps a single bytime text value in a serializable bean with one getter and one setter.
 */
package com.talvodor.cloud.sync.entity;

import java.io.Serializable;

public class ByTime implements Serializable {

    private String bytime;

    public String getBytime() {
        return bytime;
    }

    public void setBytime(String bytime) {
        this.bytime = bytime;
    }
}
