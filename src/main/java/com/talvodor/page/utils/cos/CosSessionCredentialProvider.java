package com.talvodor.page.utils.cos;

import com.talvodor.lib.bean.CosToken;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

/**
 * COS credentials from the temporary key the server gave (CosToken); valid between its start and
 * expiry time.
 */
public class CosSessionCredentialProvider extends BasicLifecycleCredentialProvider {

    private final CosToken cosToken;

    public CosSessionCredentialProvider(CosToken cosToken) {
        this.cosToken = cosToken;
    }

    /**
     * null while the token has no credentials.
     */
    @Override
    protected QCloudLifecycleCredentials fetchNewCredentials() {
        if (cosToken == null || cosToken.getCredentials() == null) {
            return null;
        }
        CosToken.Credentials credentials = cosToken.getCredentials();
        return new SessionQCloudCredentials(credentials.getTmpSecretId(), credentials.getTmpSecretKey(),
                credentials.getSessionToken(), cosToken.getStartTime(), cosToken.getExpiredTime());
    }
}
