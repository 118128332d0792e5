// Stand-in for the Tencent Cloud COS Android SDK (com.qcloud.cos:cos-android, not served here): the base of the results,
// with the HTTP status of the answer.
package com.tencent.cos.xml.model;

public abstract class CosXmlResult {
    public int httpCode;
}
