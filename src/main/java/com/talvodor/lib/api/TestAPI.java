package com.talvodor.lib.api;

/**
 * <p>功能:对接当前项目的返回Result数据进行解析</p>
 *
 */
public class TestAPI {
    static final Class logTag = TestAPI.class;
}
