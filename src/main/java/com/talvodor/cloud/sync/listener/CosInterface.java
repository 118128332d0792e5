/*
 * Callback contract for a COS upload, receiving a result code and the PutObjectResult.
 */
package com.talvodor.cloud.sync.listener;

import com.tencent.cos.xml.model.object.PutObjectResult;

public interface CosInterface {

    void result(int code , PutObjectResult result);

}
