/*
 * Sends sync-rule updates and infos date queries to the server, all as GETs through AsyncHttpHelp.
 * The four rule methods write the stored user's mobile into the caller's SyncRule and convert that
 * object with ApiCommon.tranParams. The two query methods build their params by hand. All six read
 * SHARED.GET_MODEL_USER() without a null check, so a user must be stored first.
 */
package com.talvodor.cloud.sync.db.api;

import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.gson.AsyncHttpHelp;
import com.talvodor.cloud.sync.entity.SyncRule;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class InfosApi {
    public static final String TAG = "LinkApi";

    public static void updateTiming(SyncRule syncRule, AsyncHttpResponseHandler handler) {
        String apiName = SHARED.GET_APIURL() + "/rule/updateTiming";
        // The mobile is set on the rule before the conversion and stays on the caller's object
        // after the call. The same two steps repeat in updateGapTime, updateMark and
        // updateTextRule, with only the path changing.
        syncRule.setMobile(SHARED.GET_MODEL_USER().getMobile());
        AsyncHttpHelp.get(apiName, ApiCommon.tranParams(syncRule), handler);
    }

    public static void updateGapTime(SyncRule syncRule, AsyncHttpResponseHandler handler) {
        String apiName = SHARED.GET_APIURL() + "/rule/updateGapTime";
        syncRule.setMobile(SHARED.GET_MODEL_USER().getMobile());
        AsyncHttpHelp.get(apiName, ApiCommon.tranParams(syncRule), handler);
    }

    public static void updateMark(SyncRule syncRule, AsyncHttpResponseHandler handler) {
        String apiName = SHARED.GET_APIURL() + "/rule/updateMark";
        syncRule.setMobile(SHARED.GET_MODEL_USER().getMobile());
        AsyncHttpHelp.get(apiName, ApiCommon.tranParams(syncRule), handler);
    }

    public static void updateTextRule(SyncRule syncRule, AsyncHttpResponseHandler handler) {
        String apiName = SHARED.GET_APIURL() + "/rule/updateTextRule";
        syncRule.setMobile(SHARED.GET_MODEL_USER().getMobile());
        AsyncHttpHelp.get(apiName, ApiCommon.tranParams(syncRule), handler);
    }

    /*
     * 查询当前用户朋友圈数据时间
     */
    public static void queryDateByList(AsyncHttpResponseHandler handler) {
        // The path is /infos/queryInfoDateTime, not the method's name. The only param is the
        // mobile.
        String url = SHARED.GET_APIURL() + "/infos/queryInfoDateTime";
        RequestParams params = new RequestParams();
        params.put("mobile", SHARED.GET_MODEL_USER().getMobile());
        AsyncHttpHelp.get(url, params, handler);
    }

    /*
     * 朋友圈数据通过时间分组
     */
    public static void queryInfosListByDateTime(String datetime, AsyncHttpResponseHandler handler) {
        // datetime is passed through as given, the same way DynaApi.queryDynaInfoListByDateTime
        // sends its datetime.
        String url = SHARED.GET_APIURL() + "/infos/queryInfosListByDateTime";
        RequestParams params = new RequestParams();
        params.put("mobile", SHARED.GET_MODEL_USER().getMobile());
        params.put("datetime", datetime);
        AsyncHttpHelp.get(url, params, handler);
    }
}
