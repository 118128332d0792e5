// Stand-in for the Tencent Cloud COS Android SDK (com.qcloud.cos:cos-android, not served here): the object
// storage client. putObjectAsync uploads the request's file with a plain HTTP PUT (okhttp) to
// <endpoint>/<bucket>/<cosPath> on a background thread, where the endpoint is the system property
// "cos.endpoint" or http://api.cloudsync.example:58138/cos (the API server stand-in stores it there); the
// listener gets a PutObjectResult whose accessUrl is that URL. The config's region and https switch only
// matter for Tencent's own hosts, so the stand-in does not use them.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.cos.xml.model.object.PutObjectResult;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CosXmlService {
    private static final String DEFAULT_ENDPOINT = "http://api.cloudsync.example:58138/cos";
    private static final OkHttpClient HTTP = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .build();
    private static final ExecutorService UPLOADS = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "cos-upload");
        thread.setDaemon(true);
        return thread;
    });

    private final CosXmlServiceConfig config;
    private final QCloudCredentialProvider credentialProvider;

    public CosXmlService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider credentialProvider) {
        this.config = config;
        this.credentialProvider = credentialProvider;
    }

    public void putObjectAsync(final PutObjectRequest request, final CosXmlResultListener listener) {
        UPLOADS.execute(() -> {
            try {
                listener.onSuccess(request, putObject(request));
            } catch (CosXmlClientException e) {
                listener.onFail(request, e, null);
            } catch (CosXmlServiceException e) {
                listener.onFail(request, null, e);
            }
        });
    }

    private PutObjectResult putObject(PutObjectRequest request) throws CosXmlClientException, CosXmlServiceException {
        String bucket = request.getBucket();
        String cosPath = request.getCosPath();
        if (bucket == null || bucket.isEmpty() || cosPath == null || cosPath.isEmpty()) {
            throw new CosXmlClientException(CosXmlClientException.INVALID_ARGUMENT, "bucket and cosPath must be set", null);
        }
        File file = request.getSrcPath() == null ? null : new File(request.getSrcPath());
        if (file == null || !file.isFile()) {
            throw new CosXmlClientException(CosXmlClientException.INVALID_ARGUMENT, "no such file: " + request.getSrcPath(), null);
        }
        QCloudLifecycleCredentials credentials = credentialProvider == null ? null : credentialProvider.getCredentials();
        if (credentials == null || !credentials.isValid()) {
            throw new CosXmlClientException(CosXmlClientException.INVALID_CREDENTIALS, "no valid credentials", null);
        }

        String endpoint = System.getProperty("cos.endpoint", DEFAULT_ENDPOINT);
        HttpUrl base = HttpUrl.parse(endpoint);
        if (base == null) {
            throw new CosXmlClientException(CosXmlClientException.INVALID_ARGUMENT, "bad endpoint: " + endpoint, null);
        }
        HttpUrl url = base.newBuilder()
                .addPathSegment(bucket)
                .addPathSegments(cosPath.startsWith("/") ? cosPath.substring(1) : cosPath)
                .build();
        Request.Builder http = new Request.Builder()
                .url(url)
                .put(RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .header("x-cos-secret-id", credentials.getSecretId());
        if (credentials instanceof SessionQCloudCredentials) {
            String token = ((SessionQCloudCredentials) credentials).getToken();
            if (token != null) {
                http.header("x-cos-security-token", token);
            }
        }
        try (Response response = HTTP.newCall(http.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new CosXmlServiceException(response.code(), "HTTP " + response.code(),
                        "upload of " + cosPath + " refused: " + response.code() + " " + response.message());
            }
            PutObjectResult result = new PutObjectResult();
            result.httpCode = response.code();
            result.accessUrl = url.toString();
            result.eTag = response.header("ETag");
            return result;
        } catch (IOException e) {
            throw new CosXmlClientException(CosXmlClientException.IO_ERROR, "upload of " + cosPath + " failed: " + e.getMessage(), e);
        }
    }
}
