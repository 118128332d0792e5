/*
 * Client calls for the timedtask endpoints, which list, create, copy, reorder, reschedule and
 * delete timed items for a calendar day, and read or save each day's timing configuration. Every
 * method builds a new RequestParams with the same seven context fields: device id, user mobile,
 * app name, device brand, VIP flag, version name and version code. It then adds its own fields and
 * sends a GET through AsyncHttpHelp. Dates travel as separate year, month and day integers and
 * times as separate hour and minute, with no range checks here, and results come back only through
 * the handler passed in.
 */
package com.talvodor.cloud.sync.db.api2;

import com.talvodor.cloud.sync.MainApplication;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.gson.AsyncHttpHelp;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.SystemUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class TimedTaskAPI2 {

    /**
     * The checkedIndex argument goes out under the key os, so any change to that server key name
     * must be matched here.
     */
    public static void reNewAssignment(int tyear, int tmonth, int tday, int checkedIndex ,
                                       AsyncHttpResponseHandler handler){
        String url = SHARED.GET_APIURL() + "/api/timedtask/reNewAssignment";
        RequestParams paramstr = new RequestParams();
        // The seven shared context fields are repeated in each method of this class, in this
        // order. A field the server expects on every timed-task call has to be added to each
        // method separately.
        paramstr.put("deviceId",SHARED.GET_DEVICEID());
        paramstr.put("mobile",SHARED.GET_USER_MOBILE());
        paramstr.put("appName", Common.CACHE_APPNAME);
        // dModel carries the value of SystemUtil.getDeviceBrand().
        paramstr.put("dModel", SystemUtil.getDeviceBrand());
        paramstr.put("isVip", Common.isVip);
        // Version name and code are looked up through SystemUtil on every call, using the package
        // name of MainApplication's context. That context must already be available when any
        // method here runs.
        paramstr.put("appVer", SystemUtil.getLocalVersionName(MainApplication.getContext().getPackageName()));
        paramstr.put("appCode",SystemUtil.getLocalVersionCode(MainApplication.getContext().getPackageName()));
        paramstr.put("os",checkedIndex);
        paramstr.put("tyear",tyear);
        paramstr.put("tmonth",tmonth);
        paramstr.put("tday",tday);
        AsyncHttpHelp.get(url,paramstr,handler);
    }

    /**
     * ids is passed as one string, unchanged. Nothing here splits or validates it, so its format
     * is whatever the caller and server agree on. The target date comes as three separate
     * integers.
     */
    public static void copyTimedTaskToNewDate(int newYear, int newMonth, int newDay, String ids,
                                              AsyncHttpResponseHandler handler){
        String url = SHARED.GET_APIURL() + "/api/timedtask/copyTimedTaskToNewDate";
        RequestParams paramstr = new RequestParams();
        paramstr.put("deviceId",SHARED.GET_DEVICEID());
        paramstr.put("mobile",SHARED.GET_USER_MOBILE());
        paramstr.put("appName", Common.CACHE_APPNAME);
        paramstr.put("dModel", SystemUtil.getDeviceBrand());
        paramstr.put("isVip", Common.isVip);
        paramstr.put("appVer", SystemUtil.getLocalVersionName(MainApplication.getContext().getPackageName()));
        paramstr.put("appCode",SystemUtil.getLocalVersionCode(MainApplication.getContext().getPackageName()));
        paramstr.put("ids",ids);
        paramstr.put("newYear",newYear);
        paramstr.put("newMonth",newMonth);
        paramstr.put("newDay",newDay);
        AsyncHttpHelp.get(url,paramstr,handler);
    }

    /**
     * Sends all twelve scheduling arguments exactly as given, including id, albumId, skip and
     * tinterval. Note that sortIdx goes out under the lowercase key sortidx.
     */
    public static void saveTimingByAblumId(long id, int accountId, int tyear, int tmonth, int tday, int thour,
                                           int tmin, int sure, long albumId, int sortIdx,
                                           int skip, int tinterval, AsyncHttpResponseHandler handler){
        String url = SHARED.GET_APIURL() + "/api/timedtask/saveTimingByAblumId";
        RequestParams paramstr = new RequestParams();
        paramstr.put("deviceId",SHARED.GET_DEVICEID());
        paramstr.put("mobile",SHARED.GET_USER_MOBILE());
        paramstr.put("appName", Common.CACHE_APPNAME);
        paramstr.put("dModel", SystemUtil.getDeviceBrand());
        paramstr.put("isVip", Common.isVip);
        paramstr.put("appVer", SystemUtil.getLocalVersionName(MainApplication.getContext().getPackageName()));
        paramstr.put("appCode",SystemUtil.getLocalVersionCode(MainApplication.getContext().getPackageName()));
        paramstr.put("id", id);
        paramstr.put("accountId", accountId);
        paramstr.put("tyear", tyear);
        paramstr.put("tmonth",tmonth);
        paramstr.put("tday", tday);
        paramstr.put("thour", thour);
        paramstr.put("tmin", tmin);
        paramstr.put("sure", sure);
        paramstr.put("albumId", albumId);
        paramstr.put("sortidx", sortIdx);
        paramstr.put("skip", skip);
        paramstr.put("tinterval", tinterval);
        AsyncHttpHelp.get(url,paramstr,handler);
    }

    /**
     * The list for the given day is requested with pIdx and pSize both fixed at 0, so this method
     * has no way to ask for a particular page.
     */
    public static void getTimedTaskList(int tyear, int tmonth, int tday,
                                        AsyncHttpResponseHandler handler){
        String url = SHARED.GET_APIURL() + "/api/timedtask/getTimedTaskList";
        RequestParams paramstr = new RequestParams();
        paramstr.put("deviceId",SHARED.GET_DEVICEID());
        paramstr.put("mobile",SHARED.GET_USER_MOBILE());
        paramstr.put("appName", Common.CACHE_APPNAME);
        paramstr.put("dModel", SystemUtil.getDeviceBrand());
        paramstr.put("isVip", Common.isVip);
        paramstr.put("appVer", SystemUtil.getLocalVersionName(MainApplication.getContext().getPackageName()));
        paramstr.put("appCode",SystemUtil.getLocalVersionCode(MainApplication.getContext().getPackageName()));
        paramstr.put("tyear", tyear);
        paramstr.put("tmonth",tmonth);
        paramstr.put("tday", tday);
        paramstr.put("pIdx", 0);
        paramstr.put("pSize", 0);
        AsyncHttpHelp.get(url,paramstr,handler);
    }

    /**
     * Sends the id together with whatever date and time fields the caller passes. Nothing here
     * checks that they match the stored item.
     */
    public static void delTimingById(long id, int tyear, int tmonth, int tday,
                                     int thour, int tmin ,
                                     AsyncHttpResponseHandler handler){
        String url = SHARED.GET_APIURL() + "/api/timedtask/delTimingById";
        RequestParams paramstr = new RequestParams();
        paramstr.put("deviceId",SHARED.GET_DEVICEID());
        paramstr.put("mobile",SHARED.GET_USER_MOBILE());
        paramstr.put("appName", Common.CACHE_APPNAME);
        paramstr.put("dModel", SystemUtil.getDeviceBrand());
        paramstr.put("isVip", Common.isVip);
        paramstr.put("appVer", SystemUtil.getLocalVersionName(MainApplication.getContext().getPackageName()));
        paramstr.put("appCode",SystemUtil.getLocalVersionCode(MainApplication.getContext().getPackageName()));
        paramstr.put("id", id);
        paramstr.put("tyear", tyear);
        paramstr.put("tmonth",tmonth);
        paramstr.put("tday", tday);
        paramstr.put("thour", thour);
        paramstr.put("tmin", tmin);
        AsyncHttpHelp.get(url,paramstr,handler);
    }

    /**
     * Builds exactly the same parameters as delTimingById; only the endpoint path differs.
     */
    public static void updateTimingHm(long id, int tyear, int tmonth, int tday,
                                      int thour, int tmin ,
                                      AsyncHttpResponseHandler handler){
        String url = SHARED.GET_APIURL() + "/api/timedtask/updateTimingHm";
        RequestParams paramstr = new RequestParams();
        paramstr.put("deviceId",SHARED.GET_DEVICEID());
        paramstr.put("mobile",SHARED.GET_USER_MOBILE());
        paramstr.put("appName", Common.CACHE_APPNAME);
        paramstr.put("dModel", SystemUtil.getDeviceBrand());
        paramstr.put("isVip", Common.isVip);
        paramstr.put("appVer", SystemUtil.getLocalVersionName(MainApplication.getContext().getPackageName()));
        paramstr.put("appCode",SystemUtil.getLocalVersionCode(MainApplication.getContext().getPackageName()));
        paramstr.put("id", id);
        paramstr.put("tyear", tyear);
        paramstr.put("tmonth",tmonth);
        paramstr.put("tday", tday);
        paramstr.put("thour", thour);
        paramstr.put("tmin", tmin);
        AsyncHttpHelp.get(url,paramstr,handler);
    }

    /**
     * As in saveTimingByAblumId, the sortIdx argument is sent under the lowercase key sortidx.
     */
    public static void updateTimingSortIdx(long id, int tyear, int tmonth, int tday,
                                           int sortIdx , AsyncHttpResponseHandler handler){
        String url = SHARED.GET_APIURL() + "/api/timedtask/updateTimingSortIdx";
        RequestParams paramstr = new RequestParams();
        paramstr.put("deviceId",SHARED.GET_DEVICEID());
        paramstr.put("mobile",SHARED.GET_USER_MOBILE());
        paramstr.put("appName", Common.CACHE_APPNAME);
        paramstr.put("dModel", SystemUtil.getDeviceBrand());
        paramstr.put("isVip", Common.isVip);
        paramstr.put("appVer", SystemUtil.getLocalVersionName(MainApplication.getContext().getPackageName()));
        paramstr.put("appCode",SystemUtil.getLocalVersionCode(MainApplication.getContext().getPackageName()));
        paramstr.put("id", id);
        paramstr.put("tyear", tyear);
        paramstr.put("tmonth",tmonth);
        paramstr.put("tday", tday);
        paramstr.put("sortidx", sortIdx);
        AsyncHttpHelp.get(url,paramstr,handler);
    }

    public static void queryTimedConfigByYMD(int tyear, int tmonth, int tday,
                                             AsyncHttpResponseHandler handler){
        String url = SHARED.GET_APIURL() + "/api/timedtask/queryTimedConfigByYMD";
        RequestParams paramstr = new RequestParams();
        paramstr.put("deviceId",SHARED.GET_DEVICEID());
        paramstr.put("mobile",SHARED.GET_USER_MOBILE());
        paramstr.put("appName", Common.CACHE_APPNAME);
        paramstr.put("dModel", SystemUtil.getDeviceBrand());
        paramstr.put("isVip", Common.isVip);
        paramstr.put("appVer", SystemUtil.getLocalVersionName(MainApplication.getContext().getPackageName()));
        paramstr.put("appCode",SystemUtil.getLocalVersionCode(MainApplication.getContext().getPackageName()));
        paramstr.put("tyear", tyear);
        paramstr.put("tmonth",tmonth);
        paramstr.put("tday", tday);
        // curMills is the device clock in milliseconds at the moment of the call, so the server
        // receives the device's current time along with the day being queried.
        paramstr.put("curMills", System.currentTimeMillis());
        AsyncHttpHelp.get(url,paramstr,handler);
    }

    /**
     * id is a boxed Integer passed straight to RequestParams, unlike the primitive ids elsewhere
     * in this class. startTime and endTime are strings sent unchanged.
     */
    public static void saveTimedConfigByYMD(int tyear, int tmonth, int tday, Integer id, int tcType,
                                            int interval, String startTime, String endTime, int autoAllocation,
                                            int i4, AsyncHttpResponseHandler handler){
        String url = SHARED.GET_APIURL() + "/api/timedtask/saveTimedConfigByYMD";
        RequestParams paramstr = new RequestParams();
        paramstr.put("deviceId",SHARED.GET_DEVICEID());
        paramstr.put("mobile",SHARED.GET_USER_MOBILE());
        paramstr.put("appName", Common.CACHE_APPNAME);
        paramstr.put("dModel", SystemUtil.getDeviceBrand());
        paramstr.put("isVip", Common.isVip);
        paramstr.put("appVer", SystemUtil.getLocalVersionName(MainApplication.getContext().getPackageName()));
        paramstr.put("appCode",SystemUtil.getLocalVersionCode(MainApplication.getContext().getPackageName()));
        paramstr.put("tyear", tyear);
        paramstr.put("tmonth",tmonth);
        paramstr.put("tday", tday);
        paramstr.put("id", id);
        paramstr.put("tcType", tcType);
        paramstr.put("interval",interval);
        paramstr.put("startTime",startTime);
        paramstr.put("endTime",endTime);
        paramstr.put("autoAllocation",autoAllocation);
        paramstr.put("i4", i4);
        // i5 is always sent as 1; of the two, only i4 comes from the caller's arguments.
        paramstr.put("i5", 1);
        AsyncHttpHelp.get(url,paramstr,handler);
    }

}
