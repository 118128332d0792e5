package com.talvodor.cloud.sync.entity;

import java.io.Serializable;

/**
 * 腾讯云COS临时密钥
 */
public class CosToken implements Serializable {

    private String bucket;
    private String cosHttp;
    private String region;
    private Credentials credentials;
    /**
     * 有效期起止(秒)
     */
    private long startTime;
    private long expiredTime;

    public String getBucket() {
        return bucket;
    }

    public String getCosHttp() {
        return cosHttp;
    }

    public String getRegion() {
        return region;
    }

    public Credentials getCredentials() {
        return credentials;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public static class Credentials implements Serializable {
        private String tmpSecretId;
        private String tmpSecretKey;
        private String sessionToken;

        public String getTmpSecretId() {
            return tmpSecretId;
        }

        public String getTmpSecretKey() {
            return tmpSecretKey;
        }

        public String getSessionToken() {
            return sessionToken;
        }
    }
}
