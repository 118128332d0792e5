package com.talvodor.page.utils.cos;

import com.tencent.cos.xml.model.object.PutObjectResult;

/**
 * Answer of RemoteStorage.upload: the upload's index and its result, null when COS was not ready or
 * the upload failed.
 */
public interface CosInterface {

    void onComplete(int index, PutObjectResult result);
}
