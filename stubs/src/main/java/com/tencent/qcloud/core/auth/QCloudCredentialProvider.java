// Stand-in for the Tencent Cloud COS Android SDK (com.qcloud.cos:cos-android, not served here): the source of the
// credentials that CosXmlService signs its requests with.
package com.tencent.qcloud.core.auth;

public interface QCloudCredentialProvider {
    /** The current credentials, or null when none can be had. */
    QCloudLifecycleCredentials getCredentials();
}
