package com.talvodor.cloud.sync.db.api;

import android.text.TextUtils;

import com.talvodor.cloud.sync.MainApplication;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.gson.AsyncHttpHelp;
import com.talvodor.cloud.sync.db.api.gson.AsyncHttpPro;
import com.talvodor.cloud.sync.entity.User;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.SystemUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qmuiteam.qmui.util.QMUIPackageHelper;

public class UserApi {

    public static final String TAG = "UserApi";

    /**
     * 购买VIP记录
     *
     * @param mobile     手机号
     * @param payCount   订单数量
     * @param payMoney   订单总价
     * @param payMonth   购买月份
     * @param payDesc    订单详情
     */
    public static void bugVIP(String mobile,
                              int payCount,int payMoney,
                              int payMonth,int isPayUpdate, String payDesc,
                              AsyncHttpResponseHandler responseHandler) {
        String url = SHARED.GET_APIURL() + "/user/bugVIP1522";
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("payCount", payCount);
        params.put("payMoney", payMoney);
        params.put("payMonth", payMonth);
        params.put("deviceType", "Android_"+SHARED.GET_APPMODEL_LOGIN()+"_"+SystemUtil.getDeviceBrand()+"_"+SystemUtil.getSystemModel()+"_"+ QMUIPackageHelper.getAppVersion(MainApplication.getContext()));
        params.put("isPayUpdate", isPayUpdate);
        params.put("deviceId", SHARED.GET_DEVICEID());
        params.put("payDesc", payDesc);
        AsyncHttpHelp.get(url, params, responseHandler);
    }

    /**
     *  用户注销账号
     */
    public static void logoutUserAccount(String mobile,
                                         AsyncHttpResponseHandler responseHandler) {
        String url = SHARED.GET_APIURL() + "/user/logoutUserAccount";
        String remark="用户注销账号";
        RequestParams params = ApiCommon.tranParams(SystemUtil.getTlog(mobile, remark, ""));
        AsyncHttpHelp.get(url, params, responseHandler);
    }

    // 分配二维码
    public static void assignQrCode(
            AsyncHttpResponseHandler responseHandler) {
        String mobile = SHARED.GET_MODEL_USER().getMobile();
        String url = SHARED.GET_APIURL() + "/user/assignQrCode";
        String remark = "分配一个二维码";
        RequestParams params = ApiCommon.tranParams(SystemUtil.getTlog(mobile, remark, ""));
        params.put("ulevel", Common.isVip);
        AsyncHttpHelp.get(url, params, responseHandler);
    }


    // 重新绑定主号
    public static void reBindMain(
            AsyncHttpResponseHandler responseHandler) {
        String mobile = SHARED.GET_MODEL_USER().getMobile();
        String url = SHARED.GET_APIURL() + "/user/reBindMain";
        String remark = "重新绑定主号";
        RequestParams params = ApiCommon.tranParams(SystemUtil.getTlog(mobile, remark, ""));
        params.put("ulevel", Common.isVip);
        AsyncHttpHelp.get(url, params, responseHandler);
    }

    /**
     * 修改密码
     */
    public static void modifyPassword(
            String passwd,  AsyncHttpResponseHandler responseHandler) {
        String url = SHARED.GET_APIURL() + "/user/modifyPassword";
        RequestParams params = new RequestParams();
        params.put("mobile", SHARED.GET_MODEL_USER().getMobile());
        params.put("passwd", passwd);
        AsyncHttpHelp.get(url, params, responseHandler);
    }

    /**
     * 检测新版本 和 登录密码
     */
    public static void checkVersionUpdate(
            AsyncHttpResponseHandler responseHandler) {
        String mobile = SHARED.GET_MODEL_USER().getMobile();
        String url = SHARED.GET_APIURL() + "/user/checkVersionUpdate";
        GoLog.b("UserApi", "API URL(" + url + ")");
        String remark = "检测新版本和密码";
        RequestParams params = ApiCommon.tranParams(SystemUtil.getTlog(mobile, remark, ""));
        params.put("passwd", SHARED.GET_MODEL_USER().getPasswd());
        AsyncHttpHelp.get(url, params, responseHandler);
    }

     /**
     * 添加日志
     * @param remark 操作动作
     * @param desc 操作结果描述
     */
    public static void addLogs(String remark, String desc,
                               AsyncHttpResponseHandler responseHandler) {
        String mobile = SHARED.GET_MODEL_USER().getMobile();
        String url = SHARED.GET_APIURL() + "/user/addLogs";
        RequestParams params = ApiCommon.tranParams(SystemUtil.getTlog(mobile, remark, desc));
        AsyncHttpHelp.get(url, params, responseHandler);
    }

    public static void customerReceived(AsyncHttpResponseHandler responseHandler) {
        User user=SHARED.GET_MODEL_USER();
        String mobile="";
        if(user!=null) mobile=user.getMobile();
        String url = SHARED.GET_APIURL() + "/wkwork/customerReceived";
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("deviceId", SHARED.GET_DEVICEID());
        params.put("appName", Common.CACHE_APPNAME);
        params.put("dModel", SystemUtil.getSystemModel());
        params.put("retime",System.currentTimeMillis());
        AsyncHttpHelp.get(url, params, responseHandler);
    }

    public static void getAppNewVersion(AsyncHttpResponseHandler responseHandler) {
        String website = "http://www.cloudsync.example/";
        if (!TextUtils.isEmpty(SHARED.GET_WEBSITE()) && SHARED.GET_WEBSITE().contains("http")) website = SHARED.GET_WEBSITE();
        String path = "/config/updateversion_wsync.json";
        AsyncHttpHelp.get(website + path, responseHandler);
    }

    public static void getImeNewVersion(AsyncHttpResponseHandler responseHandler) {
        String website = "http://www.cloudsync.example/";
        if (!TextUtils.isEmpty(SHARED.GET_WEBSITE()) && SHARED.GET_WEBSITE().contains("http")) website = SHARED.GET_WEBSITE();
        String path = "/config/install_ime.json";
        AsyncHttpHelp.get(website + path, responseHandler);
    }
    public static void appConfig(AsyncHttpResponseHandler responseHandler) {
        String url = SHARED.GET_APIURL() + "/user/appConfig";
        RequestParams params = new RequestParams();
        User user = SHARED.GET_MODEL_USER();
        String mobile="";
        if (user != null) mobile = user.getMobile();
        params.put("mobile", mobile);
        params.put("deviceType", "Android");
        params.put("vipLevel", Common.isVip);
        params.put("appModel", SHARED.GET_APPMODEL_LOGIN());
        AsyncHttpHelp.get(url, params, responseHandler);
    }

    public static void queryIsValidMobile(String mobile, AsyncHttpResponseHandler responseHandler) {
        String url = SHARED.GET_APIURL() + "/user/queryIsValidMobile";
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        AsyncHttpHelp.get(url, params, responseHandler);
    }

    // 认证用户 注册
    public static void userRegister(String mobile, String passwd,
                                    AsyncHttpResponseHandler responseHandler) {
        String url = SHARED.GET_APIURL() + "/user/userRegister";
        String remark = "用户注册";
        RequestParams params = ApiCommon.tranParams(SystemUtil.getTlog(mobile, remark, ""));
        params.put("passwd", passwd);
        AsyncHttpHelp.get(url, params, responseHandler);
    }

    // 认证用户登录
    public static void userLogin(String mobile, String passwd, String remark,
                                 AsyncHttpResponseHandler responseHandler) {
        String url = SHARED.GET_APIURL() + "/user/userLogin";
        String _remark = "登录";
        RequestParams params = ApiCommon.tranParams(SystemUtil.getTlog(mobile, _remark, remark));
        params.put("passwd", passwd);
        AsyncHttpHelp.get(url, params, responseHandler);
    }

    // 或者验证码自动登录
    public static void codeLogin(String mobile,
                                 AsyncHttpResponseHandler responseHandler) {
        String url = SHARED.GET_APIURL() + "/user/codeLogin";
        String _remark = "登录";
        RequestParams params = ApiCommon.tranParams(SystemUtil.getTlog(mobile, _remark, ""));
        AsyncHttpHelp.get(url, params, responseHandler);
    }

    /**
     * 获取短信验证码
     */
    public static void sendLoginCode_new(String mobile,
                                         AsyncHttpResponseHandler responseHandler) {
        String url = SHARED.GET_APIURL() + "/user/sendLoginCode_new";
        String remark = "获取短信验证码";
        RequestParams params = ApiCommon.tranParams(SystemUtil.getTlog(mobile, remark, ""));
        AsyncHttpHelp.get(url, params, responseHandler);
    }

    public static void sendMobileCheckCode(String mobile,
                                           AsyncHttpResponseHandler responseHandler) {
        String url = SHARED.GET_APIURL() + "/user/sendMobileCheckCode_new";
        String remark = "注册时发送短信验证码";
        RequestParams params = ApiCommon.tranParams(SystemUtil.getTlog(mobile, remark, ""));
        AsyncHttpHelp.get(url, params, responseHandler);
    }

    public static void initBean(String uurl, AsyncHttpResponseHandler responseHandler) {
        AsyncHttpPro.get(uurl, responseHandler);
    }
}
