/*
 * Asks the server to turn image file names into URLs and gives the listener the reply as a new
 * list, or the input list unchanged when nothing can be sent or the reply contains no "http".
 */
package com.talvodor.lib.db;

import android.text.TextUtils;

import com.talvodor.lib.api.OkHttpBase;
import com.talvodor.lib.bean.ImageViewInfo;
import com.talvodor.lib.listener.TransPrivateListener;
import com.talvodor.lib.utils.SHARED;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsDAO {


    public static void transPrivateUrls(List<ImageViewInfo> imageViewInfoList, TransPrivateListener listener){
        if (imageViewInfoList.isEmpty()){
            listener.onResult(imageViewInfoList);
            return;
        }

        List<String> fileNames = new ArrayList<>();
        for (ImageViewInfo info:imageViewInfoList) {
            // Entries without a file name are left out of the request, and the size tags are
            // stripped, so "a_c200.jpg" is sent as "a.jpg".
            if (!TextUtils.isEmpty(info.getFileName())){
                fileNames.add(info.getFileName().replace("_c200", "").replace("_c150", "").replace("_c300", ""));
            }
        }

        if (fileNames.isEmpty()){
            listener.onResult(imageViewInfoList);
            return;
        }
        String url = SHARED.buildUrl("/wetools/material/transPrivaeUrl");
        Map<String, String> map = new HashMap<>();
        map.put("fileNames", String.join(",", fileNames));
        OkHttpBase.postWithListener(url, map, data -> {
            if (data == null || !data.contains("http")){
                listener.onResult(imageViewInfoList);
                return;
            }
            String[] rets = data.split(",");
            if (rets.length < 1){
                listener.onResult(imageViewInfoList);
                return;
            }
            // The result comes only from the reply, one ImageViewInfo per comma-separated entry,
            // so its size can differ from the input's.
            List<ImageViewInfo> list = new ArrayList<>();
            for (String ret : rets) {
                list.add(new ImageViewInfo(ret));
            }
            listener.onResult(list);
        });
    }

}
