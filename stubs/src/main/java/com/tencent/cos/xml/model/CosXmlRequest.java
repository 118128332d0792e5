// Stand-in for the Tencent Cloud COS Android SDK (com.qcloud.cos:cos-android, not served here): the base of the requests,
// naming the bucket.
package com.tencent.cos.xml.model;

public abstract class CosXmlRequest {
    private final String bucket;

    protected CosXmlRequest(String bucket) {
        this.bucket = bucket;
    }

    public String getBucket() {
        return bucket;
    }
}
