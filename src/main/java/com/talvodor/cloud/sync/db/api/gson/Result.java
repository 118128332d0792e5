package com.talvodor.cloud.sync.db.api.gson;

import java.io.Serializable;

/**
 * 接口返回的统一结构 {code, message, data}; data 以文本保存, 对象或数组时为其 JSON 文本
 */
public class Result implements Serializable {

    private int code;
    private String message;
    private String data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
