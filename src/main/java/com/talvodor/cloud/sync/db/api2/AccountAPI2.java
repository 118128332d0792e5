/*
 * Request builders for the account endpoints. Each method joins SHARED.GET_APIURL() with a fixed
 * path, fills a RequestParams with call-specific fields plus the device id and user mobile, and
 * sends it through AsyncHttpHelp.get. Results reach the caller only through its handler. Many
 * methods read the mobile from SHARED.GET_MODEL_USER(), which must be non-null, while others use
 * SHARED.GET_USER_MOBILE(). Nothing is cached, so each call sends the shared state as it is at
 * that moment.
 */
package com.talvodor.cloud.sync.db.api2;

import com.talvodor.cloud.sync.MainApplication;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.gson.AsyncHttpHelp;
import com.talvodor.cloud.sync.entity.Account;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.SystemUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class AccountAPI2 {
    //更新子账号绑定状态
    public static void updateSubStatus(int status,int id,String devicedid,
                                       AsyncHttpResponseHandler response) {
        // status (0 clears pending syncs, 1 suspends, 2 sets idle) goes out as osType and id as
        // bindId. The device id comes from the caller instead of SHARED.
        String url =  SHARED.GET_APIURL() + "/api/account/updateSubStatus";
        RequestParams p = new RequestParams();
        p.put("dBrand", SystemUtil.getDeviceBrand());
        p.put("mobile", SHARED.GET_MODEL_USER().getMobile());
        p.put("deviceId", devicedid);
        // The current Common.isVip flag is sent as isVip with each request.
        p.put("isVip",Common.isVip);
        p.put("bindId",id);
        p.put("osType",status);

        AsyncHttpHelp.get(url, p, response);
    }

    //获取所有主微信集合信息;
    public static void queryAllLinkMainAccount(AsyncHttpResponseHandler response) {
        String url =  SHARED.GET_APIURL() + "/api/account/queryAllLinkMainAccount";
        RequestParams p = new RequestParams();
        // Here the device brand goes out under the key dModel, while updateSubStatus and
        // queryAllSubStatusInfo send it as dBrand.
        p.put("dModel", SystemUtil.getDeviceBrand());
        p.put("isVip",Common.isVip);
        p.put("mobile", SHARED.GET_MODEL_USER().getMobile());
        p.put("deviceId", SHARED.GET_DEVICEID());
        AsyncHttpHelp.get(url, p, response);
    }
    //移动主账号
    public static void changeMainAccout(String subWxHao,int newMainId,AsyncHttpResponseHandler response) {
        String url =  SHARED.GET_APIURL() + "/api/account/changeMainAccout";
        RequestParams p = new RequestParams();
        p.put("dModel", SystemUtil.getDeviceBrand());
        p.put("isVip",Common.isVip);
        p.put("mobile", SHARED.GET_MODEL_USER().getMobile());
        p.put("deviceId", SHARED.GET_DEVICEID());
        // subWxHao is sent as wxhao and newMainId as aId.
        p.put("wxhao",subWxHao);
        p.put("aId",newMainId);
        AsyncHttpHelp.get(url, p, response);
    }

    //获取所有子账号状态信息
    public static void queryAllSubStatusInfo(AsyncHttpResponseHandler response) {
        String url =  SHARED.GET_APIURL() + "/api/account/queryAllSubStatusInfo";
        RequestParams p = new RequestParams();
        p.put("dBrand", SystemUtil.getDeviceBrand());
        p.put("mobile", SHARED.GET_MODEL_USER().getMobile());
        p.put("deviceId", SHARED.GET_DEVICEID());
        AsyncHttpHelp.get(url, p, response);
    }

    //根据设备Id获取子账号状态信息,附带任务时间 lastruntime
    public static void querySubStatusInfoByDeviceId(String devicedid, long taskruntime,AsyncHttpResponseHandler response) {
        String url = SHARED.GET_APIURL() + "/api/account/querySubStatusInfoByDeviceId";
        RequestParams p = new RequestParams();
        p.put("dBrand", SystemUtil.getDeviceBrand());
        p.put("mobile", SHARED.GET_MODEL_USER().getMobile());
        // Unlike queryAllSubStatusInfo, the device id comes from the caller and the task time is
        // added as lastruntime.
        p.put("deviceId", devicedid);
        p.put("lastruntime",taskruntime);
        AsyncHttpHelp.get(url, p, response);
    }

    //更改账号的防封设置
    public static void updateAntiById(int subId,int antiValue,AsyncHttpResponseHandler response) {
        String url =SHARED.GET_APIURL() + "/api/account/updateAntiById";
        RequestParams p = new RequestParams();
        // Only the id, the anti value, the mobile and the device id are sent, with no device brand
        // or VIP flag.
        p.put("id", subId);
        p.put("anti", antiValue);
        p.put("mobile", SHARED.GET_MODEL_USER().getMobile());
        p.put("deviceId", SHARED.GET_DEVICEID());
        AsyncHttpHelp.get(url, p, response);
    }
    //更改子账号的新别名
    public static void editSubAccountAlias(String newAlias,int subId,AsyncHttpResponseHandler response){
        String url =SHARED.GET_APIURL() + "/api/account/editSubAccountAlias";
        RequestParams p = new RequestParams();
        p.put("alias", newAlias);
        p.put("id", subId);
        p.put("mobile", SHARED.GET_MODEL_USER().getMobile());
        p.put("deviceId", SHARED.GET_DEVICEID());
        AsyncHttpHelp.get(url, p, response);
    }
    //取消绑定
    public static void unBindAccount(Account a,AsyncHttpResponseHandler response) {

        // This call goes to the bindSubAccount path and echoes the Account's fields. isvaild is
        // fixed at 1, ismainaccou at 0 and lastruntime at 1, whatever the Account holds.
        String url =  SHARED.GET_APIURL() + "/api/account/bindSubAccount";
        RequestParams p = new RequestParams();
        p.put("id", a.getId());
        p.put("mobile", SHARED.GET_MODEL_USER().getMobile());
        p.put("nikename", a.getNikename());
        p.put("remarkname", a.getRemarkname());
        // The device id is read from the Account itself, not from SHARED.
        p.put("devicedid", a.getDevicedid());//动作设备号
        p.put("avatar", a.getAvatar());
        p.put("prodid", a.getProdid());
        p.put("bindaccountid", a.getBindaccountid());
        p.put("isswitch", a.getIsswitch());
        p.put("atype", a.getAtype());
        p.put("isvaild",1);//解绑
        p.put("sync",a.getSync());
        p.put("ismainaccou",0);
        p.put("lastruntime", 1);
        p.put("userid",a.getUserid());
        AsyncHttpHelp.get(url, p, response);

    }
    public static void updateSyncById(int subId,int status,AsyncHttpResponseHandler response) {
        String url =SHARED.GET_APIURL() + "/api/account/updateSyncById";
        RequestParams p = new RequestParams();
        // No mobile is sent, only the account id, the sync value and the device id.
        p.put("id", subId);
        p.put("sync", status);
        p.put("deviceId", SHARED.GET_DEVICEID());
        AsyncHttpHelp.get(url, p, response);
    }


    public static void updateSyncByMoblie( int status,AsyncHttpResponseHandler response) {
        // No account id is sent, so the request is identified only by the device id and the
        // mobile.
        String url =SHARED.GET_APIURL() + "/api/account/updateSyncByMoblie";
        RequestParams p = new RequestParams();
        p.put("deviceId", SHARED.GET_DEVICEID());
        p.put("mobile", SHARED.GET_MODEL_USER().getMobile());
        p.put("sync", status);
        AsyncHttpHelp.get(url, p, response);
    }
    //申请下载
    public static void verifyToSubAccountDownPage( AsyncHttpResponseHandler response) {
        String url = SHARED.GET_APIURL() + "/api/account/verifyToSubAccountDownPage";
        RequestParams p = new RequestParams();
        p.put("deviceId", SHARED.GET_DEVICEID());
        // The mobile comes from SHARED.GET_USER_MOBILE() here, not from the user model.
        p.put("mobile", SHARED.GET_USER_MOBILE());
        p.put("appName", Common.CACHE_APPNAME);
        p.put("dModel", SystemUtil.getDeviceBrand());
        p.put("isVip", Common.isVip);
        // The version name and version code are read afresh from the installed package on every
        // call.
        p.put("appVer", SystemUtil.getLocalVersionName(MainApplication.getContext().getPackageName()));
        p.put("appCode", SystemUtil.getLocalVersionCode(MainApplication.getContext().getPackageName()));
        AsyncHttpHelp.get(url, p, response);
    }

    //解绑/删除账号
    public static void delBindWeiboAccount( int id,AsyncHttpResponseHandler response) {

        String url =SHARED.GET_APIURL() +"/api/account/delBindWeiboAccount";
        RequestParams p = new RequestParams();
        // Only the id, the device id and the mobile are sent.
        p.put("id", id);
        p.put("deviceId", SHARED.GET_DEVICEID());
        p.put("mobile", SHARED.GET_USER_MOBILE());
        AsyncHttpHelp.get(url, p, response);
    }

    //id<1:新增
    public static void updateWeiBoAccount( int id,
                                           String token,
                                           String uid,
                                           long expirestime,
                                           AsyncHttpResponseHandler response) {
        String url = "";
        url = SHARED.GET_APIURL() + "/api/account/updateWeiBoAccount";
        // The endpoint depends on id: id 0 goes to weiboUserInfo, id 5 to updateWeiBoAccount. The
        // id itself is sent in both cases.
        if (id<1) url = SHARED.GET_APIURL() +"/api/account/weiboUserInfo";
        RequestParams p = new RequestParams();
        p.put("id", id);
        p.put("mobile", SHARED.GET_MODEL_USER().getMobile());
        // devicedid is always an empty string. bindaccountid comes from SHARED.GET_MAIN_ACCOUNT(),
        // which must be set before this call.
        p.put("devicedid", "");
        p.put("bindaccountid",SHARED.GET_MAIN_ACCOUNT().getId());
        p.put("token", token);
        p.put("uid", uid);
        p.put("expirestime", expirestime);

        AsyncHttpHelp.get(url, p, response);
    }
    //判断主微信是否可以解绑
    public static void queryCanUnBindMainWeXin(int id,AsyncHttpResponseHandler response) {
        String url = SHARED.GET_APIURL() + "/api/account/queryCanUnBindMainWeXin";
        RequestParams p = new RequestParams();
        p.put("id", id);
        p.put("deviceId",SHARED.GET_DEVICEID());
        p.put("mobile",SHARED.GET_USER_MOBILE());
        AsyncHttpHelp.get(url, p, response);
    }
    //更新账号数据（主账号）
    public static void updateMainAccountById(int isvaild, int id,AsyncHttpResponseHandler response) {

        String url = SHARED.GET_APIURL() + "/api/account/updateMainAccountById";
        RequestParams p = new RequestParams();
        p.put("id",id);
        // isvaild is passed through from the caller without any check.
        p.put("isvaild", isvaild);
        p.put("mobile", SHARED.GET_USER_MOBILE());
        p.put("deviceId", SHARED.GET_DEVICEID());
        AsyncHttpHelp.get(url, p, response);
    }
    //进入小程序子账号
    public static void mpwxEnterSubAccount(int subId,int mainId,String subWx,AsyncHttpResponseHandler response){
        String url = SHARED.GET_APIURL() + "/api/account/mpwxEnterSubAccount";
        RequestParams p = new RequestParams();
        // subId is sent as id and subWx as subwx. openid is always the literal "android_ID".
        p.put("id", subId);
        p.put("mainid", mainId);
        p.put("subwx", subWx);
        p.put("mobile", SHARED.GET_USER_MOBILE());
        p.put("openid", "android_ID");
        p.put("deviceId", SHARED.GET_DEVICEID());
        AsyncHttpHelp.get(url, p, response);
    }

    //设置实际的微信主账号
    public static void setWeiXinMainAccount(String mWxhao,AsyncHttpResponseHandler response){
        String url = SHARED.GET_APIURL() + "/api/account/setWeiXinMainAccount";
        RequestParams p = new RequestParams();
        p.put("deviceId", SHARED.GET_DEVICEID());
        // The main account handle is sent as mWxhao together with the device id and the mobile.
        p.put("mWxhao", mWxhao);
        p.put("mobile",SHARED.GET_USER_MOBILE());
        AsyncHttpHelp.get(url, p, response);
    }
}
