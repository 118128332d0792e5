/*
 * Uploads local files to a Tencent COS bucket through one CosXmlService shared in Common.
 * initCosXmlService builds that service only when Common.cosToken holds credentials and a region.
 * While the service is still null, requestCosTokenIfMissing and syncUpload call
 * InItDAO.initCosCredentialToken instead of uploading. syncUpload sends an asynchronous put and
 * reports back through CosInterface with the caller's index, passing the PutObjectResult on
 * success or null on failure.
 */
package com.talvodor.cloud.sync.util;

import android.text.TextUtils;

import com.talvodor.cloud.sync.MainApplication;
import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.listener.CosInterface;
import com.talvodor.cloud.sync.service.CosSessionCredentialProvider;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.cos.xml.model.object.PutObjectResult;

public class CosUploadFile {
    static String TAG = "CosUploadFile";

    public static void initCosXmlService() {
        //创建临时密钥对象
        CosSessionCredentialProvider myCredentialProvider = new CosSessionCredentialProvider();
        GoLog.logInfo(TAG, "myCredentialProvider:" + myCredentialProvider);
        // Without credentials or a region there is nothing to configure, so Common.cosXmlService
        // is left unchanged and later uploads keep asking for a token.
        if (Common.cosToken == null || Common.cosToken.getCredentials() == null || TextUtils.isEmpty(Common.cosToken.getRegion())) {
            return;
        }
        //创建 CosXmlServiceConfig 对象，根据需求修改默认的配置参数
        CosXmlServiceConfig mCosXmlServiceConfig = new CosXmlServiceConfig.Builder()
                .setRegion(Common.cosToken.getRegion())
                .isHttps(true) //使用 HTTPS 请求
                .builder();

        // Replaces any earlier service, so uploads started after this point use the new region and
        // credential provider.
        Common.cosXmlService = new CosXmlService(MainApplication.getContext(), mCosXmlServiceConfig, myCredentialProvider);
        GoLog.logWarn(TAG, "Cos Xml Service:" + Common.cosXmlService);
    }

    /**
     * Only asks for a token; it does not build the service itself.
     */
    public static void requestCosTokenIfMissing() {
        GoLog.logInfo(TAG, "2 Cos Xml Service:" + Common.cosXmlService);
        if (Common.cosXmlService == null) {
            InItDAO.initCosCredentialToken();
        }
    }

    /**
     * 上传
     *
     * @param index    标识符
     * @param CosFile  云端文件路径
     * @param LocFile  本地文件路径
     * @param callback 回调
     */
    public static void syncUpload(final int index, final String CosFile, String LocFile, final CosInterface callback) {
        // With no service the upload is dropped and the callback is never called, so the caller
        // must retry once the token has arrived.
        if (Common.cosXmlService == null) {
            InItDAO.initCosCredentialToken();
            return;
        }
        GoLog.logInfo(TAG, "本地 Path:" + LocFile);
        // CosFile is the object key inside the bucket named by Common.CACHE_COS_BUCKETNAME.
        PutObjectRequest PutRequest = new PutObjectRequest(Common.CACHE_COS_BUCKETNAME, CosFile, LocFile);

        Common.cosXmlService.putObjectAsync(PutRequest, new CosXmlResultListener() {

            @Override
            public void onFail(CosXmlRequest cosXmlRequest, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                // 客户端异常与服务端异常通常只有一个不为空
                if (clientException != null) {
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    serviceException.printStackTrace();
                }
                // Missing parts print as null, so every failure logs the same three fields.
                GoLog.logError(TAG, (clientException != null ? clientException.errorCode + ", " + clientException.getMessage() : "null, null")
                        + ", ErrorCode:" + (serviceException != null ? serviceException.getErrorCode() : null)
                        + ", StatusCode:" + (serviceException != null ? String.valueOf(serviceException.getStatusCode()) : null));
                // A null result tells the caller this index failed.
                callback.result(index, null);
            }

            @Override
            public void onSuccess(CosXmlRequest cosXmlRequest, CosXmlResult result) {
                // The cast holds because this listener only serves a put request.
                PutObjectResult PutResult = ((PutObjectResult) result);
                callback.result(index, PutResult);
            }
        });
    }
}
