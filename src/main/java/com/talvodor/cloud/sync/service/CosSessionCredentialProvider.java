/*
 * Supplies the Tencent COS SDK with session credentials built from the temporary key cached in
 * Common.cosToken. The SDK's lifecycle provider calls fetchNewCredentials when it needs new
 * credentials. The method copies the secret id, key, session token, start time and expiry time
 * into a SessionQCloudCredentials. It returns null while no token or credential set has been
 * cached, so the token has to be fetched and stored before COS requests run.
 */
package com.talvodor.cloud.sync.service;

import com.talvodor.cloud.sync.util.Common;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

public class CosSessionCredentialProvider extends BasicLifecycleCredentialProvider {

    @Override
    protected QCloudLifecycleCredentials fetchNewCredentials() {

        //从缓存的临时密钥中读取凭证
        if (Common.cosToken == null ||
                Common.cosToken.getCredentials() == null) return null;
        String tmpSecretId     = Common.cosToken.getCredentials().getTmpSecretId();
        String tmpSecretKey    = Common.cosToken.getCredentials().getTmpSecretKey();
        String sessionToken    = Common.cosToken.getCredentials().getSessionToken();
        long expiredTime    = Common.cosToken.getExpiredTime();
        long tokenStartTime = Common.cosToken.getStartTime();
        return new SessionQCloudCredentials(tmpSecretId,
                tmpSecretKey, sessionToken, tokenStartTime, expiredTime);
    }



}
