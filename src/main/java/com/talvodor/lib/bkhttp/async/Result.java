package com.talvodor.lib.bkhttp.async;

import java.io.Serializable;

/**
 * The server's reply envelope {code, msg, data}. data is kept as the raw JSON text of the data
 * value (see ApiCommon.getFromJson), so each caller parses it into its own type.
 */
public class Result implements Serializable {
    /** 成功 */
    public static final int SUCCESS = 200;
    /** 失败 */
    public static final int ERROR = 500;

    private int code;
    private String msg;
    private String data;

    public Result() {
    }

    public Result(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
