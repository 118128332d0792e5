/*
 * Fetches a temporary CosToken by POSTing only the common device parameters to a fixed path. The
 * result goes to a CredentialListener. Every failure (no result, the ERROR code, unparsable data
 * or a weak session token) is reported as null with no toast, and each callback path calls the
 * listener once.
 */
package com.talvodor.lib.api;

import com.talvodor.lib.bean.CosToken;
import com.talvodor.lib.bkhttp.api.Callback;
import com.talvodor.lib.bkhttp.async.ApiCommon;
import com.talvodor.lib.bkhttp.async.Result;
import com.talvodor.lib.listener.CredentialListener;
import com.talvodor.lib.utils.GsonUtils;
import com.talvodor.lib.utils.SHARED;
import com.talvodor.lib.utils.SystemUtil;

import java.util.Map;

public class CommonDAO {


    /**
     * credentialListener is called without a null check on every path, so it must not be null.
     */
    public static void fetchCosToken(CredentialListener credentialListener) {
        String api = "/wetools/config/getCosSecretToken";
        String url = SHARED.buildUrl(api);
        Map<String, String> headers = ApiCommon.trans(SystemUtil.getCommonParams());
        OkHttpBase.postRequest(url, headers, new Callback() {

            @Override
            public void onResult(Result result) {
                // The ERROR code and missing data are both collapsed into the same null
                // credential.
                if (result == null || result.getCode() == Result.ERROR || result.getData() == null) {
                    credentialListener.onCredential(null);
                    return;
                }
                CosToken cosToken = GsonUtils.fromJson(result.getData(), CosToken.class);
                // A session token shorter than 10 characters, such as an empty string or "null",
                // is rejected as unusable.
                if (cosToken == null || cosToken.getCredentials() == null || cosToken.getCredentials().getSessionToken() == null || cosToken.getCredentials().getSessionToken().length() < 10) {
                    credentialListener.onCredential(null);
                    return;
                }
                credentialListener.onCredential(cosToken);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // Network errors print their stack trace and still answer the listener, so a
                // waiting caller is not left hanging.
                credentialListener.onCredential(null);
            }
        });
    }


}
