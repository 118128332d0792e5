package com.talvodor.lib.bean.dto;

import java.io.Serializable;

/**
 * The main WeChat account linked to the user.
 */
public class WtMainLinkVo implements Serializable {
    private Long id;
    private String nickName;
    private String avatar;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

}
