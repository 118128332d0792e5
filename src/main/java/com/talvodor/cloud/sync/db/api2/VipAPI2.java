/*
 * Sends a membership refill request. It builds a form from the stored user mobile and device id,
 * the app name, the four payment arguments, the running app's version and the device brand and
 * model. It then posts that form asynchronously to the refill path under the configured API base.
 * The call returns at once, and the outcome reaches the caller only through the handler.
 */
package com.talvodor.cloud.sync.db.api2;

import com.talvodor.cloud.sync.MainApplication;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.gson.AsyncHttpHelp;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.SystemUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * API接口--会员充值
 */
public class VipAPI2 {

    public static void refill(int isPayUpdate,int payPrice, int payMon,int payNumber,AsyncHttpResponseHandler handler){
        String url = SHARED.GET_APIURL() + "/api/vip/refill";
        RequestParams params = new RequestParams();
        params.put("mobile", SHARED.GET_USER_MOBILE());
        params.put("deviceId", SHARED.GET_DEVICEID());
        params.put("appName", Common.CACHE_APPNAME);
        params.put("isPayUpdate", isPayUpdate);
        params.put("payPrice", payPrice);
        params.put("payMon", payMon);
        params.put("payNumber", payNumber);
        // Both version values are looked up by the running app's own package name, so the server
        // receives the installed build's name and code.
        params.put("appVersion", SystemUtil.getLocalVersionName(MainApplication.getContext().getPackageName()));
        params.put("appCode", SystemUtil.getLocalVersionCode(MainApplication.getContext().getPackageName()));
        params.put("dBrand", SystemUtil.getDeviceBrand());
        params.put("sModel", SystemUtil.getSystemModel());
        AsyncHttpHelp.post(url, params, handler);
    }

}
