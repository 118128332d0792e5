// Stand-in for the Tencent Cloud COS Android SDK (com.qcloud.cos:cos-android, not served here): credentials that are valid for
// a time window.
package com.tencent.qcloud.core.auth;

public interface QCloudLifecycleCredentials {
    String getSecretId();

    /** Whether now lies inside the credentials' time window. */
    boolean isValid();
}
