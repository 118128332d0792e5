// Stand-in for the Tencent Cloud COS Android SDK (com.qcloud.cos:cos-android, not served here): temporary credentials (secret
// id/key + session token) with a start and an expiry time in Unix seconds.
package com.tencent.qcloud.core.auth;

public class SessionQCloudCredentials implements QCloudLifecycleCredentials {
    private final String secretId;
    private final String secretKey;
    private final String token;
    private final long startTime;
    private final long expiredTime;

    public SessionQCloudCredentials(String secretId, String secretKey, String token, long startTime, long expiredTime) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.token = token;
        this.startTime = startTime;
        this.expiredTime = expiredTime;
    }

    @Override
    public String getSecretId() {
        return secretId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getToken() {
        return token;
    }

    @Override
    public boolean isValid() {
        long now = System.currentTimeMillis() / 1000;
        return secretId != null && secretKey != null && now < seconds(expiredTime) && now >= seconds(startTime) - 60;
    }

    /** The times are Unix seconds; a value in milliseconds is read as such. */
    private static long seconds(long time) {
        return time > 100_000_000_000L ? time / 1000 : time;
    }
}
