/*
 * Uploads local files to COS object storage through a lazily created singleton. upload first calls
 * ensureToken, which reuses the current credentials while they are younger than the configured
 * number of minutes. Otherwise it fetches a new token through CommonDAO and rebuilds the
 * CosXmlService in initCosService. Readiness is passed along as a string code: "1" when ready, "0"
 * with no application context and "-1" with no token. uploadAsync then puts the object
 * asynchronously and reports back through CosInterface.onComplete with the caller's index and
 * either the PutObjectResult or null on failure.
 */
package com.talvodor.page.utils.cos;

import com.talvodor.lib.BkApp;
import com.talvodor.lib.api.CommonDAO;
import com.talvodor.lib.bean.CosToken;
import com.talvodor.lib.listener.SInterface;
import com.talvodor.lib.utils.BLog;
import com.talvodor.lib.utils.SHARED;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.cos.xml.model.object.PutObjectResult;

/**
 * 远程存储
 */
public class RemoteStorage {
    /**
     * Log tag passed to every BLog call in this class.
     */
    final  Class tag = RemoteStorage.class;
    // 单例类
    private static volatile RemoteStorage instance;
    /**
     * Last fetched credentials, which also supply the bucket for uploads. ensureToken clears this
     * when it expires, which forces a refetch even though cosXmlService stays set.
     */
    private CosToken cosToken;
    private CosXmlService cosXmlService;
    /**
     * Time in milliseconds of the last successful initCosService. It stays 0 until the first
     * initialization, so the first ensureToken call treats the token as expired.
     */
    private long lastTokenTime = 0;

    // 获取单例
    public static RemoteStorage getInstance() {
        // The outer null check avoids taking the lock once the instance exists. The inner check,
        // under the class lock, keeps two threads from each creating an instance.
        if (instance == null) {
            synchronized (RemoteStorage.class) {
                if (instance == null) {
                    instance = new RemoteStorage();
                }
            }
        }
        return instance;
    }

    /**
     * index is only handed back in onComplete, so a caller running several uploads can match
     * results to requests. The upload starts only after ensureToken reports its status code.
     */
    public void upload(final int index, final String cosPath, final String filePath, final CosInterface cosFn){
        ensureToken(token -> uploadAsync(filePath, cosPath, cosFn, index, token));
    }

    private void uploadAsync(String path, String cosPath, CosInterface cosFn, int index,String cosToken) {
        BLog.d(tag, "Async上传 Path:"+ path+", CosPath:"+cosPath+", CosToken:"+cosToken);
        // Any code other than "1" (for example "0" without a context or "-1" without a token) ends
        // the upload here with a null result.
        if (!cosToken.equals("1")){
            //COS未就绪，直接返回null
            cosFn.onComplete(index, null);
            return;
        }

        // The bucket comes from the token stored by initCosService. cosPath is the object key and
        // path is the local file.
        PutObjectRequest putObjectRequest = new PutObjectRequest(this.cosToken.getBucket(), cosPath, path);
        cosXmlService.putObjectAsync(putObjectRequest, new CosXmlResultListener() {
            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                // 失败回调
                if(clientException != null){
                    clientException.printStackTrace();
                }
                if (serviceException != null){
                    serviceException.printStackTrace();
                }
                //访问异常，通知调用上下文
                BLog.error(tag, "COS上传异常:"+(clientException != null ? clientException.errorCode : null)+", "+(clientException != null ? clientException.getMessage() : null)+", ErrorCode:"+(serviceException != null ? serviceException.getErrorCode() : null) +", StatusCode:"+(serviceException != null ? serviceException.getStatusCode() : null));
                // Client and service failures end in the same null result, so callers cannot tell
                // them apart from COS not being ready.
                cosFn.onComplete(index, null);
            }

            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                // 成功回调
                PutObjectResult putObjectResult = (PutObjectResult)result;
                cosFn.onComplete(index, putObjectResult);
            }
        });
    }


    /**
     * Builds an HTTPS CosXmlService in the token's region, with credentials from the token. It
     * records the time for the expiry check and reports "1". A null token reports "-1" and leaves
     * the previous service and token in place.
     */
    private void initCosService (SInterface x, CosToken cosToken){
        BLog.info(tag, "初始化云存储COS密钥:"+(cosToken == null ? "null" : "***"));
        if (cosToken == null){
            x.onResult("-1");
            return;
        }
        this.cosToken = cosToken;
        CosSessionCredentialProvider tmpCredentialProvider = new CosSessionCredentialProvider(cosToken);
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                                            .setRegion(cosToken.getRegion())
                                            .isHttps(true)
                                            .builder();
        cosXmlService = new CosXmlService(BkApp.getContext(), serviceConfig, tmpCredentialProvider);
        BLog.info(tag, "cosXmlService:"+cosXmlService);
        lastTokenTime = System.currentTimeMillis();
        x.onResult("1");
    }

    public void ensureToken(SInterface x) {
        if (BkApp.getContext() == null) {
            x.onResult("0");
            return;
        }

        // The expiry window is getCosTokenMin minutes. For example, 30 gives 30 * 60000 =
        // 1,800,000 ms after lastTokenTime. The 60000L literal keeps the multiplication in long.
        if (System.currentTimeMillis() - lastTokenTime > (SHARED.getInstance().getCosTokenMin() * 60000L)){
            cosToken = null;
        }

        if (cosXmlService != null && cosToken != null) {
            x.onResult("1");
            return;
        }

        // Fetches a new token asynchronously, and x is answered from initCosService once the token
        // arrives.
        CommonDAO.fetchCosToken(token -> {
            initCosService(x, token);
        });
    }

}
