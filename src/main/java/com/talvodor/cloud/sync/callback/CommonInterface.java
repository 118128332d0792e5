package com.talvodor.cloud.sync.callback;

/**
 * 接口请求结果回调: 成功或失败, 各自带上服务端(或网络)的提示信息
 */
public interface CommonInterface {

    void Success(String message);

    void Failure(String message);
}
