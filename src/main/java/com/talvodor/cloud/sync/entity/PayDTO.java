package com.talvodor.cloud.sync.entity;

import java.io.Serializable;

/**
 * 服务端生成的支付订单
 */
public class PayDTO implements Serializable {

    private String title;
    private String description;
    /**
     * 订单金额
     */
    private double fee;
    /**
     * 开通后的有效期
     */
    private String expDate;
    /**
     * 已签名的支付宝订单串
     */
    private String codeUrl;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public double getFee() {
        return fee;
    }

    public String getExpDate() {
        return expDate;
    }

    public String getCodeUrl() {
        return codeUrl;
    }
}
