package com.talvodor.cloud.sync.entity;

import java.io.Serializable;

/**
 * 网站上的版本文件(updateversion_wsync.json)
 */
public class VUpdate implements Serializable {

    private String new_version;

    public String getNew_version() {
        return new_version;
    }
}
