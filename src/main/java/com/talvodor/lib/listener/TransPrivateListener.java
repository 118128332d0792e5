package com.talvodor.lib.listener;

import com.talvodor.lib.bean.ImageViewInfo;

import java.util.List;

/**
 * Answer of a private-url translation: the images to show.
 */
public interface TransPrivateListener {

    void onResult(List<ImageViewInfo> imageViewInfoList);
}
