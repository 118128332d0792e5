// Stand-in for the Tencent Cloud COS Android SDK (com.qcloud.cos:cos-android, not served here): the result of an upload: the
// URL the stored object is read from (accessUrl, a public field) and its ETag.
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlResult;

public class PutObjectResult extends CosXmlResult {
    public String accessUrl;
    public String eTag;
}
