package com.talvodor.cloud.sync.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 登录用户
 */
public class User implements Serializable {

    /**
     * 手机号(账号)
     */
    private String mobile;
    /**
     * 登录密码
     */
    private String passwd;
    /**
     * 注册时间(毫秒)
     */
    private long ctime;
    /**
     * 扩展3: 主号发圈状态
     */
    private int i3;
    /**
     * 有效的关联账号
     */
    private List<Account> accountYesList;
    private List<Account> account10List;
    /**
     * 无效的关联账号
     */
    private List<Account> accountNoList;
    /**
     * 购买的会员产品
     */
    private List<Product> productList;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public long getCtime() {
        return ctime;
    }

    public int getI3() {
        return i3;
    }

    public List<Account> getAccountYesList() {
        return accountYesList;
    }

    public void setAccountYesList(List<Account> accountYesList) {
        this.accountYesList = accountYesList;
    }

    public List<Account> getAccount10List() {
        return account10List;
    }

    public List<Account> getAccountNoList() {
        return accountNoList;
    }

    public List<Product> getProductList() {
        return productList;
    }
}
