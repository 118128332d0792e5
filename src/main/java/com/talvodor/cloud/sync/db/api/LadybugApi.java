package com.talvodor.cloud.sync.db.api;

import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.gson.AsyncHttpHelp;
import com.talvodor.cloud.sync.util.FileUtil;
import com.talvodor.cloud.sync.util.GoLog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class LadybugApi {
    private static final String TAG = "LadybugApi";



    /**
     * from_id is sent as a query parameter on a GET request.
     */
    public static void queryImageById(long from_id, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("from_id", from_id);
        AsyncHttpHelp.get(ApiCommon.URL_LADYBUG_INFO + "/queryImageById", params, responseHandler);
    }

    public static void updateImageByFromId(long from_id, String wUrl, AsyncHttpResponseHandler responseHandler) {
        GoLog.s(TAG, "from_id=" + from_id + ", wUrl=" + wUrl);
        RequestParams params = new RequestParams();
        params.put("from_id", from_id);
        params.put("idesc", wUrl);
        AsyncHttpHelp.post(ApiCommon.URL_LADYBUG_INFO + "/updateImageByFromId", params, responseHandler);
    }

    /**
     * If the file does not exist, the exception is only printed and the request still goes out
     * without file1.
     */
    public static void addWeiboLink(long from_id, String filePath, String wUrl, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        try {
            params.put("file1", new File(filePath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // This throws NullPointerException if GET_MODEL_USER returns null.
        params.put("mobile", SHARED.GET_MODEL_USER().getMobile());
        params.put("idesc", wUrl);
        params.put("fromId", from_id);
        AsyncHttpHelp.post(ApiCommon.URL_LADYBUG_INFO + "/addWeiboLink", params, responseHandler);
    }

    public static void updateAvatarById(File image, int id, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        try {
            params.put("file1", image);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        params.put("id", id);
        AsyncHttpHelp.post(ApiCommon.URL_LADYBUG_INFO + "/updateAvatarById", params, responseHandler);
    }

    public static void addBigdata(long info_id, String content, List<String> imageList, String wxId, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("mobile", SHARED.GET_MODEL_USER().getMobile());
        params.put("info_id", info_id);
        params.put("stext", content);
        params.put("accountId", wxId);
        // idx counts only files that exist and are non-empty, so slots stay numbered from file1
        // with no gaps. With three paths where the second is missing, the request holds file1 and
        // file2.
        int idx = 0;
        for (int i = 0; i < imageList.size(); i++) {
            File file = new File(imageList.get(i));
            if (file.exists() && file.length() > 0) {
                try {
                    params.put("file" + (idx + 1), file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                idx++;
            }
        }

        // the remaining slots up to file10 are filled with a placeholder image
        File fail = FileUtil.getImageFromAssetsFile();

        // Fills slots file(idx+1) through file10. With idx = 2, that means file3 to file10. When
        // idx is 10 or more, the loop does not run.
        for (int i = idx; i < 10; i++) {
            try {
                params.put("file" + (i + 1), fail);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        GoLog.s(TAG, "上传" + idx + "张图片");
        GoLog.s(TAG, " info_id= " + info_id);
        // An info_id above 0 updates an existing record. Zero or a negative value creates a new
        // one, and both use the same parameters.
        if (info_id > 0) {
            AsyncHttpHelp.post(ApiCommon.URL_LADYBUG_INFO + "/updateBigdata", params, responseHandler);
        } else {
            AsyncHttpHelp.post(ApiCommon.URL_LADYBUG_INFO + "/addBigdata", params, responseHandler);
        }

    }

}
