// Stand-in for the Tencent Cloud COS Android SDK (com.qcloud.cos:cos-android, not served here): a credential provider that
// fetches new credentials (fetchNewCredentials, written by the app) whenever it has none or they expired.
package com.tencent.qcloud.core.auth;

public abstract class BasicLifecycleCredentialProvider implements QCloudCredentialProvider {
    private QCloudLifecycleCredentials credentials;

    /** Fetches fresh credentials; null when none can be had. */
    protected abstract QCloudLifecycleCredentials fetchNewCredentials();

    @Override
    public synchronized QCloudLifecycleCredentials getCredentials() {
        if (credentials == null || !credentials.isValid()) {
            credentials = fetchNewCredentials();
        }
        return credentials;
    }
}
