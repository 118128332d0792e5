package com.talvodor.lib.listener;

import com.talvodor.lib.bean.rpa.FileDTO;

import java.util.List;

/**
 * End of a batch download; each FileDTO carries its own result (fileName, msg, size, times).
 */
public interface CallBatchDown {

    void onFinished(List<FileDTO> fileList);
}
