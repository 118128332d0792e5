/*
 * Static calls to the app's backend: fetching app configuration, logging in by password, SMS code
 * or QR code, requesting an SMS code, and logging out. Every endpoint path goes through
 * SHARED.buildUrl. Configuration and logout are handed to the OkHttpBase helpers and the silent
 * logout to BkHttps. The login and SMS-code calls build OkHttpUtils requests themselves with fixed
 * header flags and long timeouts, then turn the body into a Result with ApiCommon.getFromJson. The
 * only state shared between calls is the log tag, which also keys the rate limit on config
 * loading.
 */
package com.talvodor.lib.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.talvodor.lib.bean.LoginBody;
import com.talvodor.lib.bkhttp.api.Callback;
import com.talvodor.lib.bkhttp.async.ApiCommon;
import com.talvodor.lib.bkhttp.async.Result;
import com.talvodor.lib.utils.BLog;
import com.talvodor.lib.utils.BkUtils;
import com.talvodor.lib.utils.SHARED;
import com.talvodor.lib.utils.SystemUtil;
import com.xuexiang.xui.utils.XToastUtils;
import com.xuexiang.xutil.net.JsonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class UserAPI {
    /**
     * Passed as the tag to every BLog call here and as the owner key of the interval check in
     * loadAppInfo.
     */
    private static final Class logTag = UserAPI.class;

    /**
     * 注销登录
     */
    public static void logoutUser() {
        // Sends an empty parameter map with no callback, so the outcome never reaches the caller.
        BkHttps.requestSilently(false, "/data/app/appUserOut", new HashMap<>(), null);
    }

    /**
     * 获取应用配置信息
     */
    public static void loadAppInfo(final Callback callback) {
        // 限制调用频率, 间隔内重复调用直接返回
        if (!BkUtils.checkInterval(logTag, "initAppInfo", 1500)) return;
        // The request body is the device's system info converted by ApiCommon.trans, and the reply
        // arrives as a raw string in the listener.
        OkHttpBase.postWithListener(SHARED.buildUrl("/data/app/config"), ApiCommon.trans(SystemUtil.getSysInfo()), response -> {
            // With no callback the response is dropped. Otherwise the caller gets null for an
            // empty body, for a body that getFromJson cannot turn into a Result, or for a Result
            // with no usable data. Only a Result carrying real data is passed on.
            if (callback == null) return;
            if (TextUtils.isEmpty(response)) {
                callback.onResult(null);
            } else {
                Result result = ApiCommon.getFromJson(response);
                if (result == null) {
                    callback.onResult(null);
                } else {
                    // The literal string "null" is not empty, so TextUtils.isEmpty alone would let
                    // it through; the equals test rejects it as well.
                    if (!TextUtils.isEmpty(result.getData()) && !result.getData().equals("null")) {
                        callback.onResult(result);
                    } else {
                        callback.onResult(null);
                    }
                }
            }
        });
    }

    /**
     * 用户名密码登录
     */
    public static void loginByPassword(String username, String password, final Callback callback) {
        // The client id is read once and used for both the body and the clientid header, so the
        // two always match.
        String clientId = SystemUtil.getClientId();
        LoginBody loginBody = new LoginBody();
        loginBody.setClientId(clientId);
        loginBody.setGrantType("password");
        loginBody.setUuid(SHARED.getDeviceId());
        loginBody.setTenantId("935818");
        loginBody.setUsername(username);
        loginBody.setPassword(password);
        loginBody.setRememberMe(false);
        // System info goes in as a JSON string inside sysJson, so the serialized body carries it
        // double-encoded.
        loginBody.setSysJson(JsonUtil.toJson(SystemUtil.getSysInfo()));

        String json = JsonUtil.toJson(loginBody);
        // The three flags are sent as header values holding the text "false".
        Map<String, String> headersMap = new HashMap<>();
        headersMap.put("isToken", String.valueOf(false));
        headersMap.put("isEncrypt", String.valueOf(false));
        headersMap.put("repeatSubmit", String.valueOf(false));

        PostStringBuilder postStringBuilder = OkHttpUtils.postString();
        postStringBuilder.url(SHARED.buildUrl("/data/app/loginByPasswd"));
        postStringBuilder.content(json);
        postStringBuilder.addHeader("Content-Type", "application/json;charset=utf-8");
        postStringBuilder.addHeader("clientid", clientId);
        postStringBuilder.headers(headersMap);
        RequestCall requestCall = postStringBuilder.build();
        // Each timeout is 240000 ms, which is 4 minutes.
        requestCall.readTimeOut(240000L);
        requestCall.writeTimeOut(240000L);
        requestCall.connTimeOut(240000L);
        requestCall.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                BLog.debug(logTag, "id:" + id + ", response:" + e.getLocalizedMessage());
                callback.onError(e);
            }

            @Override
            public void onResponse(String response, int id) {
                // A null body, or one shorter than 10 characters, counts as a failed login. An
                // error toast is shown and the callback is not called, so the caller gets neither
                // onResult nor onError. Otherwise the parsed Result goes to onResult without a
                // null check.
                if (response != null && response.length() >= 10)
                    callback.onResult(ApiCommon.getFromJson(response));
                else XToastUtils.error("登录请求失败!");
            }
        });
    }

    /**
     * 扫码, 验证码登录
     */
    public static void loginByCode(final int loginType, String mobile, int code, final Callback callback) {
        BLog.info(logTag, "mobile:" + mobile + ", 登录类型:" + loginType);
        // Builds the same body and headers as loginByPassword, except that the mobile number fills
        // both username and phonenumber and the code is set twice, as code and as smsCode.
        LoginBody loginBody = new LoginBody();
        loginBody.setClientId(SystemUtil.getClientId());
        loginBody.setGrantType("password");
        loginBody.setUuid(SHARED.getDeviceId());
        loginBody.setTenantId("935818");
        loginBody.setUsername(mobile);
        loginBody.setPhonenumber(mobile);
        loginBody.setCode(code);
        loginBody.setRememberMe(false);
        loginBody.setSmsCode(code);
        loginBody.setUserType("sys_user");
        loginBody.setSysJson(JsonUtil.toJson(SystemUtil.getSysInfo()));

        String json = JsonUtil.toJson(loginBody);
        Map<String, String> headersMap = new HashMap<>();
        headersMap.put("isToken", String.valueOf(false));
        headersMap.put("isEncrypt", String.valueOf(false));
        headersMap.put("repeatSubmit", String.valueOf(false));

        String s = SHARED.buildUrl("/data/app/loginBySms");
        // A loginType of 2 selects the QR-code endpoint; any other value, including 0 or 1, keeps
        // the SMS endpoint.
        if (loginType == 2) s = SHARED.buildUrl("/data/app/loginByQrCode");

        PostStringBuilder postStringBuilder = OkHttpUtils.postString();
        postStringBuilder.url(s);
        postStringBuilder.content(json);
        postStringBuilder.addHeader("Content-Type", "application/json;charset=utf-8");
        postStringBuilder.addHeader("clientid", SystemUtil.getClientId());
        postStringBuilder.headers(headersMap);
        RequestCall requestCall = postStringBuilder.build();
        requestCall.readTimeOut(240000L);
        requestCall.writeTimeOut(240000L);
        requestCall.connTimeOut(240000L);
        requestCall.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                BLog.debug(logTag, "id:" + id + ", response:" + e.getLocalizedMessage());
                callback.onError(e);
            }

            @Override
            public void onResponse(String response, int id) {
                if (response != null && response.length() >= 10)
                    callback.onResult(ApiCommon.getFromJson(response));
                else XToastUtils.error("登录请求失败!");
            }
        });
    }

    /**
     * 用户注销,退出登录
     */
    public static void logout(@NonNull final Callback callback) {
        // The inner Callback forwards both outcomes unchanged. The caller's callback is invoked
        // directly, so it must be non-null.
        OkHttpBase.postRequest(SHARED.buildUrl("/data/app/logout"), ApiCommon.trans(SystemUtil.getSysInfo()), new Callback() {
            @Override
            public void onResult(Result object) {
                callback.onResult(object);
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onError(throwable);
            }
        });
    }

    /**
     * 发送短信验证码
     */
    public static void sendSmsCode(String mobile, final Callback callback) {
        // Once a user is logged in, no request is sent and the callback is never called.
        if (SHARED.isLoggedIn()) {
            BLog.debug(logTag, "===============================> " + mobile + ", 已登录, 禁止重复发送验证码。");
            return;
        }

        BLog.info(logTag, "发送验证码 mobile:" + mobile);
        String clientId = SystemUtil.getClientId();

        // These three values go out as query parameters of the GET rather than as a body.
        Map<String, String> map = new HashMap<>();
        map.put("clientId", clientId);
        map.put("phonenumber", mobile);
        map.put("deviceId", SHARED.getDeviceId());
        BLog.debug(logTag, "clientId:" + clientId);

        GetBuilder getBuilder = OkHttpUtils.get();
        getBuilder.addHeader("Content-Type", "application/json;charset=utf-8");
        getBuilder.addHeader("clientId", clientId);
        getBuilder.addHeader("isToken", String.valueOf(false));
        getBuilder.addHeader("isEncrypt", String.valueOf(false));
        getBuilder.addHeader("repeatSubmit", String.valueOf(false));
        getBuilder.url(SHARED.buildUrl("/data/app/smsCode"));
        getBuilder.params(map);
        RequestCall call = getBuilder.build();

        call.readTimeOut(240000L);
        call.writeTimeOut(240000L);
        call.connTimeOut(240000L);
        call.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                BLog.debug(logTag, "id:" + id + ", response:" + e.getLocalizedMessage());
                callback.onError(e);
            }

            @Override
            public void onResponse(String response, int id) {
                BLog.verbose(logTag, "response:" + response);
                // Uses the same 10-character threshold as the logins: a shorter or null body shows
                // an error toast and skips the callback.
                if (response != null && response.length() >= 10)
                    callback.onResult(ApiCommon.getFromJson(response));
                else XToastUtils.error("发送验证码失败!", 3000);
            }
        });
    }
}
