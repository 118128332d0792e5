/*
 * Builds and sends the HTTP GET calls for the tDynaInfo endpoints: search, paged listing, single
 * lookup, per-mobile listing and two kinds of sync restart. Each static method appends its path to
 * the base address from SHARED.GET_APIURL(). It fills a fresh RequestParams with the caller's
 * arguments plus identity values read from SHARED and Common at call time, then hands both to
 * AsyncHttpHelp.get. Calls return at once, and the server reply reaches the caller only through
 * the supplied handler.
 */
package com.talvodor.cloud.sync.db.api2;

import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.gson.AsyncHttpHelp;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.GoLog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class DynaAPI2 {
    /**
     * Sends keys unchanged, together with the same mobile, device, VIP and app-name fields as the
     * paged query.
     */
    public static void searchDynaInfoList(String keys , AsyncHttpResponseHandler handler){
        String url = SHARED.GET_APIURL() + "/api/tDynaInfo/searchDynaInfoList";
        RequestParams paramstr = new RequestParams();
        paramstr.put("mobile", SHARED.GET_USER_MOBILE());
        paramstr.put("deviceId", SHARED.GET_DEVICEID());
        paramstr.put("isVip", Common.isVip);
        paramstr.put("appName", Common.CACHE_APPNAME);
        paramstr.put("keys", keys);
        AsyncHttpHelp.get(url,paramstr,handler);
    }

    /**
     * pageIndex and pageSize go out unchecked as pIdx and pSize. dtype is always sent as 0, so
     * this method cannot ask for any other dtype value.
     */
    public static void queryDynaInfoListByPages(int pageIndex, int pageSize, AsyncHttpResponseHandler handler){
        String url = SHARED.GET_APIURL() + "/api/tDynaInfo/queryDynaInfoListByPages";
        RequestParams paramstr = new RequestParams();
        paramstr.put("mobile", SHARED.GET_USER_MOBILE());
        paramstr.put("deviceId", SHARED.GET_DEVICEID());
        paramstr.put("isVip", Common.isVip);
        paramstr.put("appName", Common.CACHE_APPNAME);
        paramstr.put("dtype", 0);
        paramstr.put("pIdx", pageIndex);
        paramstr.put("pSize", pageSize);
        AsyncHttpHelp.get(url,paramstr,handler);
    }

    /**
     * Unlike the list calls, this sends no appName. The URL and id are logged before the request
     * is made.
     */
    public static void queryDynaInfoById(long dynaId, AsyncHttpResponseHandler handler){
        String url = SHARED.GET_APIURL() + "/api/tDynaInfo/queryDynaInfoById";
        GoLog.logInfo("TAG" , url + ", dynaId:"+ dynaId);
        RequestParams paramstr = new RequestParams();
        paramstr.put("mobile", SHARED.GET_USER_MOBILE());
        paramstr.put("deviceId", SHARED.GET_DEVICEID());
        paramstr.put("isVip", Common.isVip);
        paramstr.put("dynaId", dynaId);
        AsyncHttpHelp.get(url,paramstr,handler);
    }

    public static void queryDynaInfoListByMobile(AsyncHttpResponseHandler handler){
        String url = SHARED.GET_APIURL() + "/api/tDynaInfo/queryDynaInfoListByMobile";
        RequestParams paramstr = new RequestParams();
        paramstr.put("mobile", SHARED.GET_USER_MOBILE());
        paramstr.put("deviceId", SHARED.GET_DEVICEID());
        paramstr.put("isVip", Common.isVip);
        AsyncHttpHelp.get(url,paramstr,handler);
    }

    /**
     * The deviceId sent here is the dynaId joined as text in front of the stored device id: dynaId
     * 42 and device id abc give 42abc, so the key differs for each item. isVip and appName are not
     * sent.
     */
    public static void reStartSyncByDptIdNew(long dynaId, long dptId, int istatus, int accountId, long lastruntime,
                                             int dtype, AsyncHttpResponseHandler handler){
        String url = SHARED.GET_APIURL() + "/api/tDynaInfo/reStartSyncByDptIdNew";
        RequestParams paramstr = new RequestParams();
        paramstr.put("dynaId", dynaId);
        paramstr.put("dptId", dptId);
        paramstr.put("istatus", istatus);
        paramstr.put("mobile", SHARED.GET_USER_MOBILE());
        paramstr.put("deviceType", "Android");
        paramstr.put("deviceId", dynaId + SHARED.GET_DEVICEID());
        paramstr.put("accountId", accountId);
        paramstr.put("lastruntime", lastruntime);
        paramstr.put("dtype", dtype);
        GoLog.logError("TAG" , "URL:" + url);
        AsyncHttpHelp.get(url,paramstr,handler);
    }

    /**
     * The istatus argument goes out under the key reType. deviceId is built the same way as in
     * reStartSyncByDptIdNew.
     */
    public static void reStartMultipleSync(long dynaId, int istatus, AsyncHttpResponseHandler handler){
        String url = SHARED.GET_APIURL() + "/api/tDynaInfo/reStartMultipleSync";
        RequestParams paramstr = new RequestParams();
        paramstr.put("dynaId", dynaId);
        paramstr.put("reType", istatus);
        paramstr.put("mobile", SHARED.GET_USER_MOBILE());
        paramstr.put("deviceType", "Android");
        paramstr.put("deviceId", dynaId + SHARED.GET_DEVICEID());
        AsyncHttpHelp.get(url,paramstr,handler);
    }
}
