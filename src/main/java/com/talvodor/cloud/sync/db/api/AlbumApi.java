/*
 * Builds the album and message requests to the server. Each static method joins
 * SHARED.GET_APIURL() with a fixed path and fills a RequestParams with the caller's arguments, and
 * most also add the device id, Common.CACHE_APPNAME and a mobile. The request is handed with the
 * caller's handler to AsyncHttpHelp. No state is kept, and replies reach only that handler. Only
 * sendSNS and sendMessage post; the rest use GET. sendSNS and sendMessage also pick their endpoint
 * from their input.
 */
package com.talvodor.cloud.sync.db.api;

import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.gson.AsyncHttpHelp;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.HDPictureUtil;
import com.talvodor.cloud.sync.util.SystemUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;

public class AlbumApi {
    private static final String TAG = "AlbumApi";

    /**
     * uid is sent under the mobile key, and isVip is whatever Common.isVip holds at call time,
     * read fresh on each request.
     */
    public static void getCosSecretToken(String uid, AsyncHttpResponseHandler handler) {
        String url = SHARED.GET_APIURL() + "/album/getCosSecretToken";
        RequestParams params = new RequestParams();
        params.put("deviceId", SHARED.GET_DEVICEID());
        params.put("appName", Common.CACHE_APPNAME);
        params.put("dModel", SystemUtil.getDeviceBrand());
        params.put("mobile", uid);
        params.put("isVip", Common.isVip);
        AsyncHttpHelp.get(url, params, handler);
    }

    /**
     * albumId and taskTime are passed through unchanged; the device brand from SystemUtil goes
     * under dModel.
     */
    public static void sendSyncTask(String uid, long albumId, long taskTime, AsyncHttpResponseHandler handler) {
        String url = SHARED.GET_APIURL() + "/album/sendSyncTask";
        RequestParams params = new RequestParams();
        params.put("deviceId", SHARED.GET_DEVICEID());
        params.put("appName", Common.CACHE_APPNAME);
        params.put("dModel", SystemUtil.getDeviceBrand());
        params.put("mobile", uid);
        params.put("albumId", albumId);
        params.put("taskTime", taskTime);
        AsyncHttpHelp.get(url, params, handler);
    }

    /**
     * No dModel is sent here, unlike getCosSecretToken and sendSyncTask. id and i1 go out as
     * given.
     */
    public static void updateAlbumInfoFeatured(String uid, long id, int i1, AsyncHttpResponseHandler handler) {
        String url = SHARED.GET_APIURL() + "/album/updateAlbumInfoFeatured";
        RequestParams params = new RequestParams();
        params.put("deviceId", SHARED.GET_DEVICEID());
        params.put("appName", Common.CACHE_APPNAME);
        params.put("mobile", uid);
        params.put("id", id);
        params.put("i1", i1);
        AsyncHttpHelp.get(url, params, handler);
    }

    /**
     * No deviceId or appName is sent.
     */
    public static void delAlbumInfoData(String mobile, String tid, long id, long infoId, long commentId, int isAuto, AsyncHttpResponseHandler handler) {
        String url = SHARED.GET_APIURL() + "/album/delAlbumInfoData";
        RequestParams params = new RequestParams();
        // Every argument goes out under its own name, and the mobile comes from the caller rather
        // than from the stored user.
        params.put("mobile", mobile);
        params.put("tid", tid);
        params.put("id", id);
        params.put("infoId", infoId);
        params.put("commentId", commentId);
        params.put("isAuto", isAuto);
        AsyncHttpHelp.get(url, params, handler);
    }

    /**
     * This is a POST, unlike most calls here. isAuto is always 1.
     */
    public static void sendSNS(String mobile, String ctxt, String urls, int isLook, long id, long albumId, long infoId,
                               long commentId, String tid, int i1, final int itype, long taskTime, String comment, AsyncHttpResponseHandler handler) {
        String url = SHARED.GET_APIURL() + "/album/sendSNS";
        RequestParams params = new RequestParams();
        params.put("deviceId", SHARED.GET_DEVICEID());
        params.put("mobile", mobile);
        params.put("ctxt", ctxt);
        params.put("isLook", isLook);
        params.put("itype", itype);
        params.put("comment", comment);
        params.put("appName", Common.CACHE_APPNAME);
        params.put("i1", i1);
        params.put("id", id);
        params.put("isAuto", 1);
        // The caller's urls string is sent under the key imgUrls, and comment and ctxt are sent as
        // given on both endpoints.
        params.put("imgUrls", urls);
        params.put("taskTime", taskTime);
        // A positive id switches the call to editSNS and adds the album, info and comment ids.
        // When id is 0 or less it stays sendSNS and these keys are left out, though "id" is
        // still sent.
        if (id > 0) {
            {
                // The extra braces only form a block and do not change which keys are sent.
                params.put("albumId", albumId);
            }
            params.put("infoId", infoId);
            params.put("commentId", commentId);
            params.put("tid", tid);
            url = SHARED.GET_APIURL() + "/album/editSNS";
        }
        AsyncHttpHelp.post(url, params, handler);
    }

    /**
     * The search text goes under the key keys, the same key DynaApi.searchDynaInfoList uses.
     */
    public static void searchAlbumList(String uid, String title, AsyncHttpResponseHandler handler) {
        String url = SHARED.GET_APIURL() + "/album/searchAlbumList";
        RequestParams params = new RequestParams();
        params.put("deviceId", SHARED.GET_DEVICEID());
        params.put("appName", Common.CACHE_APPNAME);
        params.put("mobile", uid);
        params.put("keys", title);
        AsyncHttpHelp.get(url, params, handler);
    }

    /**
     * likeInt is sent as i1, and the paging values as pIdx and pSize. The endpoint path ends in
     * ByPages although the method name ends in ByPage.
     */
    public static void queryAlbumInfoListByPage(String uid, int likeInt, int pageIndex, int pageSize, AsyncHttpResponseHandler handler) {
        String url = SHARED.GET_APIURL() + "/album/queryAlbumInfoListByPages";
        RequestParams params = new RequestParams();
        params.put("deviceId", SHARED.GET_DEVICEID());
        params.put("appName", Common.CACHE_APPNAME);
        params.put("mobile", uid);
        params.put("i1", likeInt);
        params.put("pIdx", pageIndex);
        params.put("pSize", pageSize);
        AsyncHttpHelp.get(url, params, handler);
    }

    public static void queryAlbumInfoList(AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // With no stored user the request is still sent, with an empty mobile. GET_MODEL_USER() is
        // read twice, so both reads must return the same user. Nothing else, not even the device
        // id, is sent.
        params.put("mobile", SHARED.GET_MODEL_USER() != null ? SHARED.GET_MODEL_USER().getMobile() : "");
        String url = SHARED.GET_APIURL() + "/album/queryAlbumInfoList";

        AsyncHttpHelp.get(url, params, handler);
    }

    /**
     * The device brand goes under "source" rather than "dModel".
     */
    public static void dynaInfoSaveToAlbum(String mobile, long dynaId, long infoId, String tid, AsyncHttpResponseHandler handler) {
        // dynaId, infoId and tid are passed through unchanged, together with the caller's mobile.
        String url = SHARED.GET_APIURL() + "/album/dynaInfoSaveToAlbum";
        RequestParams params = new RequestParams();
        params.put("deviceId", SHARED.GET_DEVICEID());
        params.put("appName", Common.CACHE_APPNAME);
        params.put("source", SystemUtil.getDeviceBrand());
        params.put("mobile", mobile);
        params.put("dynaId", dynaId);
        params.put("tid", tid);
        params.put("infoId", infoId);
        AsyncHttpHelp.get(url, params, handler);
    }

    /**
     * isVip is sent here too, but appName and the device brand are not.
     */
    public static void sendMessage(String uid, String uuid, String content, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("mobile", uid);
        params.put("deviceId", SHARED.GET_DEVICEID());
        params.put("msg", content);
        params.put("isVip", Common.isVip);
        String url = SHARED.GET_APIURL() + "/wkwork/sendText";
        try {
            // uuid doubles as an image reference. Only when it is longer than 10 characters is it
            // passed to HDPictureUtil.getCompressFile, and a non-null file is attached as file1
            // and switches the path to /wkwork/sendImageText. For example, a 10-character uuid, or
            // one for which no file comes back, posts text only to /wkwork/sendText.
            if (uuid.length() > 10) {
                File file = HDPictureUtil.getCompressFile(uuid);
                if (file != null) {
                    params.put("file1", file);
                    url = SHARED.GET_APIURL() + "/wkwork/sendImageText";
                }
            }
        } catch (Exception e) {
            GoLog.r(TAG, e.getMessage());
            e.printStackTrace();
        }
        AsyncHttpHelp.post(url, params, handler);
    }
}
