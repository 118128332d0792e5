/*
 * Sends account, sub-account and /wb binding calls to the server. Each method builds a
 * RequestParams, joins a fixed path to SHARED.GET_APIURL() and issues a GET through AsyncHttpHelp
 * with the caller's handler. Most read the mobile from SHARED.GET_MODEL_USER() with no null check,
 * and weiboUserInfo also reads SHARED.GET_MAIN_ACCOUNT(), so both must be stored before those
 * calls. weiboUserInfo picks its path from its id, and checkMainWxHaoNext builds its params from a
 * log record.
 */
package com.talvodor.cloud.sync.db.api;

import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.gson.AsyncHttpHelp;
import com.talvodor.cloud.sync.entity.Account;
import com.talvodor.cloud.sync.entity.User;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.SystemUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class LinkApi {
    public static final String TAG = "LinkApi";

    public static void checkOnlineAider(AsyncHttpResponseHandler httpResponseHandler) {
        String url = SHARED.GET_APIURL() + "/account/checkOnlineAider";
        User user = SHARED.GET_MODEL_USER();
        RequestParams params = new RequestParams();
        params.put("mobile", user.getMobile());
        // The device id goes under the key devicedId here; weiboUserInfo and subAccountBind use
        // devicedid instead.
        params.put("devicedId", SHARED.GET_DEVICEID());
        AsyncHttpHelp.get(url, params, httpResponseHandler);
    }
	
    public static void urgeQrCode(AsyncHttpResponseHandler httpResponseHandler) {
        String url = SHARED.GET_APIURL() + "/account/urgeQrCode";
        RequestParams params = new RequestParams();
        params.put("mobile", SHARED.GET_MODEL_USER().getMobile());
        // Common.isVip is sent under the key vip here, while the album and dyna calls use isVip.
        params.put("vip", Common.isVip);
        AsyncHttpHelp.get(url, params, httpResponseHandler);
    }

    public static void setWeiXinMainAccount(String mWxhao, AsyncHttpResponseHandler handler) {
        User user = SHARED.GET_MODEL_USER();
        String url = SHARED.GET_APIURL() + "/account/setWeiXinMainAccount";
        RequestParams params = new RequestParams();
        // mWxhao is sent under its own name, beside the stored user's mobile.
        params.put("mWxhao", mWxhao);
        params.put("mobile", SHARED.GET_MODEL_USER().getMobile());
        AsyncHttpHelp.get(url, params, handler);
    }

    public static void mpwxEnterSubAccount(int mainid, int subId, String subWx, AsyncHttpResponseHandler handler) {
        User user = SHARED.GET_MODEL_USER();
        String url = SHARED.GET_APIURL() + "/account/mpwxEnterSubAccount";
        RequestParams params = new RequestParams();
        // subId is sent as id and mainid as given, and openid is always the fixed text android_ID
        // rather than a value read from the device.
        params.put("id", subId);
        params.put("mainid", mainid);
        params.put("subwx", subWx);
        params.put("mobile", SHARED.GET_MODEL_USER().getMobile());
        params.put("openid", "android_ID");
        AsyncHttpHelp.get(url, params, handler);
    }

    public static void updateMainAccountById(int isvaild, int id, AsyncHttpResponseHandler handler) {
        String url = SHARED.GET_APIURL() + "/account/updateMainAccountById";
        RequestParams params = new RequestParams();
        // Only id and isvaild are sent; no mobile or device id.
        params.put("id", id);
        params.put("isvaild", isvaild);
        AsyncHttpHelp.get(url, params, handler);
    }


    public static void checkMainWxHaoNext(AsyncHttpResponseHandler handler) {
        String tittle = "主号下一步";
        String url = SHARED.GET_APIURL() + "/user/checkMainWxHaoNext";
        // No RequestParams is built by hand: ApiCommon.tranParams converts the record that
        // SystemUtil.getTlog makes from the mobile, the fixed title and an empty string.
        RequestParams params = ApiCommon.tranParams(SystemUtil.getTlog(SHARED.GET_MODEL_USER().getMobile(), tittle, ""));
        AsyncHttpHelp.get(url, params, handler);
    }

    public static void weiboUserInfo(int id, String accessToken, final String uid, long expires_time, AsyncHttpResponseHandler handler) {
        String url = SHARED.GET_APIURL() + "/wb/updateChildAccount";
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("mobile", SHARED.GET_MODEL_USER().getMobile());
        // devicedid is always sent empty; the real device id appears only in the log line below.
        params.put("devicedid", "");
        // GET_MAIN_ACCOUNT() must return an account, since its id is read with no null check.
        params.put("bindaccountid", SHARED.GET_MAIN_ACCOUNT().getId());
        params.put("token", accessToken);
        params.put("uid", uid);
        params.put("expirestime", expires_time);
        GoLog.b(TAG, "api weibo id =" + id + " devicedid=" + SHARED.GET_DEVICEID());

        // The params are the same on both paths. For example, id 0 goes to /wb/weiboUserInfo,
        // while id 7 goes to /wb/updateChildAccount, and both still carry the id key.
        if (id < 1) {
            url = SHARED.GET_APIURL() + "/wb/weiboUserInfo";
        }

        AsyncHttpHelp.get(url, params, handler);
    }


    public static void delBindWeiboAccount(int id, AsyncHttpResponseHandler handler) {
        String url = SHARED.GET_APIURL() + "/wb/delBindWeiboAccount";
        RequestParams params = new RequestParams();
        // Only the id is sent, so this call does not read the stored user.
        params.put("id", id);
        AsyncHttpHelp.get(url, params, handler);
    }

    public static void updateSyncByMoblie(int sync, AsyncHttpResponseHandler httpResponseHandler) {
        String url = SHARED.GET_APIURL() + "/account/updateSyncByMoblie";
        RequestParams params = new RequestParams();
        params.put("mobile", SHARED.GET_MODEL_USER().getMobile());
        // This variant targets the stored user's mobile, while updateSyncById targets one account
        // id; both send the same sync key.
        params.put("sync", sync);
        AsyncHttpHelp.get(url, params, httpResponseHandler);
    }

    public static void updateSyncById(int id, int sync, AsyncHttpResponseHandler httpResponseHandler) {
        String url = SHARED.GET_APIURL() + "/account/updateSyncById";
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("sync", sync);
        AsyncHttpHelp.get(url, params, httpResponseHandler);
    }

    public static void updateAnti(int id, int isAnti, AsyncHttpResponseHandler handler) {
        String url = SHARED.GET_APIURL() + "/account/updateAnti";
        RequestParams params = new RequestParams();
        params.put("id", id);
        // isAnti is passed through with the id and the stored user's mobile.
        params.put("isAnti", isAnti);
        params.put("mobile", SHARED.GET_MODEL_USER().getMobile());
        AsyncHttpHelp.get(url, params, handler);
    }

    public static void editSubAccountAlias(String alias, int id, AsyncHttpResponseHandler handler) {
        String url = SHARED.GET_APIURL() + "/account/editSubAccountAlias";
        RequestParams params = new RequestParams();
        // Only alias and id are sent, so this call does not read the stored user.
        params.put("alias", alias);
        params.put("id", id);
        AsyncHttpHelp.get(url, params, handler);
    }

    public static void subAccountBind(Account ac, AsyncHttpResponseHandler handler) {
        String url = SHARED.GET_APIURL() + "/account/subAccountBind";
        RequestParams params = new RequestParams();
        // Most values come from the passed Account, which must not be null, but the mobile comes
        // from the stored user.
        params.put("id", ac.getId());
        params.put("mobile", SHARED.GET_MODEL_USER().getMobile());
        params.put("nikename", ac.getNikename());
        params.put("remarkname", ac.getRemarkname());
        params.put("devicedid", ac.getDevicedid());
        params.put("avatar", ac.getAvatar());
        params.put("prodid", ac.getProdid());
        params.put("bindaccountid", ac.getBindaccountid());
        params.put("isswitch", ac.getIsswitch());
        params.put("atype", ac.getAtype());
        // isvaild and lastruntime are always sent as 1, whatever the account holds.
        params.put("isvaild", 1);
        params.put("sync", ac.getSync());
        params.put("ismainaccou", 0);//倒入的都是子号
        params.put("lastruntime", 1);
        params.put("userid", ac.getUserid());
        AsyncHttpHelp.get(url, params, handler);
    }
	
}
