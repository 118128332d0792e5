/*
 * Refreshes the session from the server and fills the SHARED caches that AccountDAO reads.
 * checkVersionUpdate, throttled by Utils.mayRun, first clears the cached user, accounts, product
 * and main account. On a usable reply it parses AppData, stores user, product and accounts for
 * codes 200 and 300, and broadcasts a status code to the caller's class. initAppConfig loads the
 * app config and VIP price list. initCosCredentialToken fetches storage credentials once, and
 * isValidLogin gates calls on network state plus a cached mobile and password.
 */
package com.talvodor.cloud.sync.db;

import android.text.TextUtils;

import com.talvodor.cloud.sync.aider.two.Aider2Fragment;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.db.api.gson.GsonUtils;
import com.talvodor.cloud.sync.db.api.gson.Result;
import com.talvodor.cloud.sync.db.api2.AlbumAPI2;
import com.talvodor.cloud.sync.db.api2.UserAPI2;
import com.talvodor.cloud.sync.entity.AppConfig;
import com.talvodor.cloud.sync.entity.AppData;
import com.talvodor.cloud.sync.entity.CosToken;
import com.talvodor.cloud.sync.entity.User;
import com.talvodor.cloud.sync.listener.MListener;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.CosUploadFile;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.Utils;
import com.talvodor.cloud.sync.wsync.tools.WebViewFixFragment;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class InItDAO {
    private static String TAG = "InItDAO";
    public static void checkVersionUpdate(final Class clazz) {

        // When Utils.mayRun refuses this key, no request is made and no broadcast is sent.
        if (!Utils.mayRun("InItDAO_checkVersionUpdate", 1800)) {
            return;
        }

        UserAPI2.checkUserInfo(new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode,
                                  Header[] headers, byte[] responseBody) {

                Result result = ApiCommon.getFromJson(responseBody);

                try {
                    // Runs before the reply is examined, so even a failed reply leaves the caches
                    // cleared and the password dropped; isValidLogin then stays false until a user
                    // is stored again.
                    clearCacheIsNUll(InItDAO.getValidMobile());

                    // A reply is usable only if it is non-null, its code is not 500 and its data
                    // is longer than 10 characters; anything else broadcasts -1.
                    if (result != null && result.getCode() != 500
                            && result.getData() != null && result.getData().length() > 10) {
                        Common.CACHE_APPDATA = GsonUtils.fromJson(result.getData(), AppData.class);
                        // initConfig copies from SHARED.APPCONFIG(), the config from
                        // initAppConfig, not from the AppData just parsed.
                        initConfig();
                        // Codes map to broadcasts: 100 to 0, 200 or 300 to 1 after storing data,
                        // 400 to -2, any other to -5.
                        if (result.getCode() == 100) {
                            MListener.getInstance().sendBroadcast(clazz, 0, result.getMessage());
                        } else if (result.getCode() == 200 || result.getCode() == 300) {
                            User user = Common.CACHE_APPDATA.getUser();
                            if (user != null) {
                                SHARED.PUT_MODEL_USER(user);
                            }
                            loadAccountLit(Common.CACHE_APPDATA);
                            MListener.getInstance().sendBroadcast(clazz, 1, result.getMessage());
                        } else if (result.getCode() == 400) {
                            MListener.getInstance().sendBroadcast(clazz, -2, result.getMessage());
                        }else {
                            //未知错误
                            MListener.getInstance().sendBroadcast(clazz, -5, result.getMessage());
                        }
                    } else {
                        //登录失败
                        MListener.getInstance().sendBroadcast(clazz, -1, result != null ? result.getMessage() : "失败!");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the catch even for a failed login, so Common.isVip drops to 0 when
                // the caches were cleared and not refilled.
                Common.isVip = AccountDAO.ins().getVipLevel(1);
                MListener.getInstance().sendBroadcast(WebViewFixFragment.class, 1, "");
            }

            @Override
            public void onFailure(int statusCode,
                                  Header[] headers, byte[] responseBody, Throwable error) {

                // Caches are not cleared on this path, since clearCacheIsNUll runs only in
                // onSuccess.
                Properties.getInstance().checkApiUrl();
                MListener.getInstance().sendBroadcast(clazz, -4, "失败!");

            }
        });
    }

    private static void initConfig() {
        SHARED.PUT_WEBSITE(SHARED.APPCONFIG().getWebsite());
        SHARED.PUT_WB_APPKEY(SHARED.APPCONFIG().getWbAppKey());
        SHARED.PUT_WB_REDIRECT_URL(SHARED.APPCONFIG().getWbRedirectUrl());
    }


    /**
     * 加载微信列表
     *
     */
    private static void loadAccountLit(AppData appData) {

        // Without a user nothing is stored; otherwise the list comes from Common.CACHE_APPDATA,
        // which checkVersionUpdate set to this same appData, and getMainAccount then picks the
        // main account from it.
        User user = appData.getUser();
        if (user != null) {
            SHARED.PUT_MODEL_USER(user);
            SHARED.PUT_PRODUCT(appData.getProduct());
            SHARED.PUT_LIST_ALL_ACCOUNT(Common.CACHE_APPDATA.getAccountList());
            AccountDAO.ins().getMainAccount();
        }

    }

    public static void clearCacheIsNUll(String cMobile) {
        User user = new User();
        user.setMobile(cMobile);
        // The new User keeps only cMobile, so the cached password is lost.
        SHARED.PUT_MODEL_USER(user);
        SHARED.PUT_LIST_ALL_ACCOUNT(null);
        SHARED.PUT_PRODUCT(null);
        SHARED.PUT_MAIN_ACCOUNT(null);
        SHARED.GET_USER_MOBILE();
    }


    /**
     * 助手端初始化: 已登录时从服务端刷新用户、账号和会员数据(LinksDao 读取的各个列表),
     * 成功后 Aider2Fragment 收到 1 并刷新界面
     */
    public static void initAPP() {
        if (isValidLogin()) {
            // checkVersionUpdate can still return early through its own Utils.mayRun check.
            checkVersionUpdate(Aider2Fragment.class);
        }
    }

    /**
     * 判断是否已经登录
     */
    public static boolean isValidLogin() {

        // Without network this reports false even when a full user is cached.
        if (!Common.NETWORK_CONNECTION_STATUS) {
            return false;
        }

        User user = SHARED.GET_MODEL_USER();
        if (user != null && !TextUtils.isEmpty(user.getMobile()) && !TextUtils.isEmpty(user.getPasswd())) {
            return true;
        }
        return false;
    }

    private static String getValidMobile() {

        if (SHARED.GET_MODEL_USER() != null)
            return SHARED.GET_MODEL_USER().getMobile();

        return "";

    }

    /**
     * 记录所发生的日志
     */
    public static void addLogs(String atype, String message) {

        UserAPI2.addLogs(atype, message, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                GoLog.logError(TAG, "网络错误! addLogs");
            }
        });
    }


    public static void initAppConfig() {
        // A separate throttle key from checkVersionUpdate's.
        if (!Utils.mayRun("InItDAO_initAppConfig_1", 1000)) {
            return;
        }
        SHARED.APPCONFIG();
        UserAPI2.appConfig(new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                Result result = ApiCommon.getFromJson(responseBody);
                // The cached config and price list are replaced only on code 200 with a parseable
                // body; otherwise previous values stay.
                if (result != null && result.getCode() == 200) {
                    AppConfig appConfig = GsonUtils.fromJson(result.getData(), AppConfig.class);
                    if (appConfig != null) {
                        SHARED.PUT_APPCONFIG(appConfig);
                        SHARED.PUT_VIPPRICE(appConfig.getViplist());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                GoLog.logError(TAG, "网络错误! initAppConfig");
            }
        });
    }


    public static void initCosCredentialToken() {

        if (!isValidLogin()) return;

        // Runs only until Common.cosXmlService exists, so later calls make no request.
        if (Common.cosXmlService != null) {
            return;
        }

        AlbumAPI2.getCosSecretToken( SHARED.GET_MODEL_USER().getMobile(), new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                Result result = ApiCommon.getFromJson(responseBody);
                if (result == null) return;

                if (result.getCode() == 200) {
                    Common.cosToken = GsonUtils.fromJson(result.getData(), CosToken.class);
                    if (Common.cosToken == null) return;

                    // Bucket and HTTP values are copied to Common before
                    // CosUploadFile.initCosXmlService is called; an unparseable token returns
                    // without logging.
                    Common.CACHE_COS_BUCKETNAME = Common.cosToken.getBucket();
                    Common.CACHE_COS_HTTP = Common.cosToken.getCosHttp();

                    CosUploadFile.initCosXmlService();
                } else {
                    GoLog.logError(TAG, "CosToken 没有获取到~");
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                GoLog.logError(TAG, "网络错误! initCosCredentialToken");
            }
        });
    }


}
