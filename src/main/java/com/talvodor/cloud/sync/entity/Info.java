package com.talvodor.cloud.sync.entity;

import java.io.Serializable;

/**
 * 文本内容(说说正文或评论)
 */
public class Info implements Serializable {

    private long id;
    /**
     * 文本内容
     */
    private String ctxt;

    public long getId() {
        return id;
    }

    public String getCtxt() {
        return ctxt;
    }
}
