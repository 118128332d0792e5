package com.talvodor.lib.api;

/**
 * <p>功能:对接当前项目的返回Result数据进行解析</p>
 *
 */
public class EncRequestAPI {
    static final Class logTag = EncRequestAPI.class;
}
