package com.talvodor.lib.bean;

import java.io.Serializable;

/**
 * The signed-in user. A team member has the main account's userId as parentId.
 */
public class SysUserVo implements Serializable {
    private Long userId;
    private String userName;    //登录账号
    private String nickName;
    private String phonenumber;
    private Long parentId;    //主账号ID

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

}
