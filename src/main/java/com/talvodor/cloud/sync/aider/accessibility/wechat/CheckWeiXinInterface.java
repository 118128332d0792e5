package com.talvodor.cloud.sync.aider.accessibility.wechat;

/**
 * Answer of CheckWeiXinAccessibility.getWeixinStatus.
 */
public interface CheckWeiXinInterface {
    /**
     * @param values values[0] = 微信昵称, values[1] = 微信号
     */
    void onSuccess(String[] values);

    /**
     * @param msg why it failed; "" when nothing needs telling
     */
    void onFaild(String msg);
}
