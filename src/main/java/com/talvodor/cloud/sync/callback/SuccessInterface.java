package com.talvodor.cloud.sync.callback;

/**
 * 弹窗选择回调: "1" 为确定, "" 为取消
 */
public interface SuccessInterface {

    void ok(String data);
}
