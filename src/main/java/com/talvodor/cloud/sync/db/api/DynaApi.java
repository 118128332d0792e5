/*
 * Issues the server calls for dyna records and related lookups. Each static method builds a
 * RequestParams, joins a fixed path to SHARED.GET_APIURL() and sends a GET through AsyncHttpHelp
 * with the caller's handler. Several methods read the mobile straight from SHARED.GET_MODEL_USER()
 * with no null check, so a stored user must exist first. queryDynaInfoList also clears the shared
 * Common.CACHE_REFRESH_DYNALIST flag.
 */
package com.talvodor.cloud.sync.db.api;

import com.talvodor.cloud.sync.db.ProductDao;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.gson.AsyncHttpHelp;
import com.talvodor.cloud.sync.entity.Account;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.SystemUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class DynaApi {
    private static final String TAG = "DynaApi";

    /**
     * The search text goes under keys, and the caller's mobile is used rather than the stored
     * user's.
     */
    public static void searchDynaInfoList(String mobile, String title, AsyncHttpResponseHandler handler) {
        String url = SHARED.GET_APIURL() + "/dyna/searchDynaInfoList";
        RequestParams params = new RequestParams();
        params.put("deviceId", SHARED.GET_DEVICEID());
        params.put("appName", Common.CACHE_APPNAME);
        params.put("mobile", mobile);
        params.put("keys", title);
        AsyncHttpHelp.get(url, params, handler);
    }

    /**
     * dtype is passed through, and paging uses the same pIdx and pSize keys as the album paging
     * call.
     */
    public static void queryDynaInfoListByPages(String mobile, int dtype, int pageIndex, int pageSize, AsyncHttpResponseHandler handler) {
        String url = SHARED.GET_APIURL() + "/dyna/queryDynaInfoListByPages";
        RequestParams params = new RequestParams();
        params.put("deviceId", SHARED.GET_DEVICEID());
        params.put("appName", Common.CACHE_APPNAME);
        params.put("mobile", mobile);
        params.put("dtype", dtype);
        params.put("pIdx", pageIndex);
        params.put("pSize", pageSize);
        AsyncHttpHelp.get(url, params, handler);
    }

    /**
     * The path sits under /info rather than /dyna, and the device brand is sent as deviceType with
     * the id as dynaId.
     */
    public static void addTestSnsToUser(long id, AsyncHttpResponseHandler handler) {
        String url = SHARED.GET_APIURL() + "/info/addTestSnsToUser";
        RequestParams params = new RequestParams();
        params.put("mobile", SHARED.GET_MODEL_USER().getMobile());
        params.put("deviceType", SystemUtil.getDeviceBrand());
        params.put("dynaId", id);
        AsyncHttpHelp.get(url, params, handler);
    }

    public static void queryDynaInfoList(String mobile, AsyncHttpResponseHandler handler) {
        // The flag is cleared when the request is issued, before any reply, so it stays false even
        // if the call fails.
        Common.CACHE_REFRESH_DYNALIST = false;
        String url = SHARED.GET_APIURL() + "/dyna/queryDynaInfoList";
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        AsyncHttpHelp.get(url, params, handler);
    }

    public static void querySnsInfoById(long infoId, AsyncHttpResponseHandler handler) {
        String url = SHARED.GET_APIURL() + "/dyna/querySnsInfoById";
        RequestParams params = new RequestParams();
        params.put("mobile", SHARED.GET_MODEL_USER().getMobile());
        params.put("deviceId", SHARED.GET_DEVICEID());
        params.put("isVip", Common.isVip);
        params.put("infoId", infoId);
        // When getLocalAccount returns null, wkid is sent as 0 instead of being left out, so the
        // key is present on every request.
        Account ac = ProductDao.getLocalAccount(1);
        params.put("wkid", ac != null ? ac.getWorkphoneid() : 0);
        AsyncHttpHelp.get(url, params, handler);
    }

    public static void queryDynaInfoListByLmt(AsyncHttpResponseHandler handler) {
        String url = SHARED.GET_APIURL() + "/dyna/queryDynaInfoListByLmt";
        RequestParams params = new RequestParams();
        params.put("mobile", SHARED.GET_MODEL_USER().getMobile());
        // flag is always sent as 1 by this method; only the stored user's mobile varies.
        params.put("flag", 1);
        AsyncHttpHelp.get(url, params, handler);
    }

    public static void queryDynaInfoById(long id, AsyncHttpResponseHandler handler) {
        // Only the id is sent, with no mobile or device id, so this lookup does not read the
        // stored user.
        String url = SHARED.GET_APIURL() + "/dyna/queryDynaInfoById";
        RequestParams params = new RequestParams();
        params.put("id", id);
        AsyncHttpHelp.get(url, params, handler);
    }

    /**
     * Only the stored user's mobile is sent; grouping is left to the server.
     */
    public static void queryDynaInfoListGroup(AsyncHttpResponseHandler handler) {
        String url = SHARED.GET_APIURL() + "/dyna/queryDynaInfoListGroup";
        RequestParams params = new RequestParams();
        params.put("mobile", SHARED.GET_MODEL_USER().getMobile());
        AsyncHttpHelp.get(url, params, handler);
    }

    /**
     * deviceType is the literal "Android", while addTestSnsToUser sends the device brand.
     */
    public static void reStartSyncByTaskId(long id, long taskId, int istatus, AsyncHttpResponseHandler handler) {
        String url = SHARED.GET_APIURL() + "/dyna/reStartSyncByTaskId";
        RequestParams params = new RequestParams();
        // The id argument goes out as dynaId, and taskId and istatus are passed through unchanged.
        params.put("dynaId", id);
        params.put("taskId", taskId);
        params.put("istatus", istatus);
        params.put("mobile", SHARED.GET_MODEL_USER().getMobile());
        params.put("deviceType", "Android");
        AsyncHttpHelp.get(url, params, handler);
    }


    public static void queryDynaInfoListByDateTime(String datetime, AsyncHttpResponseHandler handler) {
        // datetime is sent as the caller gives it; no format is checked or applied here.
        String url = SHARED.GET_APIURL() + "/dyna/queryDynaInfoListByDateTime";
        RequestParams params = new RequestParams();
        params.put("mobile", SHARED.GET_MODEL_USER().getMobile());
        params.put("datetime", datetime);
        AsyncHttpHelp.get(url, params, handler);
    }
}
