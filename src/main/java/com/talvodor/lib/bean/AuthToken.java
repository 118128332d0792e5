package com.talvodor.lib.bean;

import java.io.Serializable;

/**
 * Login reply data; access_token is sent as "Authorization: Bearer <token>".
 */
public class AuthToken implements Serializable {
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

}
