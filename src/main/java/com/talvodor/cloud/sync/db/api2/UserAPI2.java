/*
 * Client calls for account, login, messaging, app configuration, update checks and crash-log
 * upload. Most methods build RequestParams by hand or from a log object made by SystemUtil.getTlog
 * and flattened by ApiCommon.tranParams. The message and crash-log calls send with
 * AsyncHttpHelp.post, and the rest use GET. User identity is read from SHARED at call time, and
 * every result arrives only through the caller's handler.
 */
package com.talvodor.cloud.sync.db.api2;

import android.text.TextUtils;

import com.talvodor.cloud.sync.MainApplication;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.db.api.gson.AsyncHttpHelp;
import com.talvodor.cloud.sync.db.api.gson.AsyncHttpPro;
import com.talvodor.cloud.sync.entity.User;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.HDPictureUtil;
import com.talvodor.cloud.sync.util.SystemUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

public class UserAPI2 {
    private static final String TAG = "UserAPI2";
    /**
     * Uses AsyncHttpPro rather than AsyncHttpHelp and sends the caller's full URL with no
     * parameters, so the base address from SHARED is not applied.
     */
    public static void initBean(String apiUrl , AsyncHttpResponseHandler handler){
        AsyncHttpPro.get(apiUrl , handler);
    }

    public static void addLogs(String mobile, String msg, AsyncHttpResponseHandler handler){
        String url = SHARED.GET_APIURL() + "/api/tUser/addLogs";
        // The log object is built from the stored user's mobile plus the mobile and message given,
        // then flattened into parameters. A null current user throws here.
        RequestParams paramstr = ApiCommon.tranParams(SystemUtil.getTlog(SHARED.GET_MODEL_USER().getMobile(),mobile,msg));
        AsyncHttpHelp.get(url, paramstr, handler);
    }

    public static void appConfig(AsyncHttpResponseHandler handler){
        String url = SHARED.GET_APIURL() + "/api/tUser/appConfig";
        RequestParams paramstr = new RequestParams();
        paramstr.put("mobile" , SHARED.GET_USER_MOBILE());
        paramstr.put("deviceType" , "Android");
        // The VIP flag goes out under the key vipLevel, and appModel is fixed at 0.
        paramstr.put("vipLevel" , Common.isVip);
        paramstr.put("appModel" , 0);
        AsyncHttpHelp.get(url,  paramstr, handler);
    }

    public static void logoutUser(String mobile, AsyncHttpResponseHandler handler){
        String url = SHARED.GET_APIURL() + "/api/tUser/logoutUser";
        // The parameters come from a log entry for the given mobile, with a fixed label and empty
        // extra text.
        RequestParams paramstr = ApiCommon.tranParams(SystemUtil.getTlog(mobile,"用户注销账号",""));
        AsyncHttpHelp.get(url, paramstr, handler);
    }

    public static void modifyPassword(String password, AsyncHttpResponseHandler handler){
        String url = SHARED.GET_APIURL() + "/api/tUser/modifyPassword";
        RequestParams paramstr = new RequestParams();
        paramstr.put("mobile" , SHARED.GET_USER_MOBILE());
        paramstr.put("passwd" , password);
        AsyncHttpHelp.get(url,  paramstr, handler);
    }

    public static void loginByCode(String mobile , int code , AsyncHttpResponseHandler handler){
        String url = SHARED.GET_APIURL() + "/api/tUser/loginByCode";
        RequestParams paramstr = ApiCommon.tranParams(SystemUtil.getTlog(mobile,"登录",""));
        // The numeric code is added after tranParams, on top of the log-entry fields.
        paramstr.put("code", code);
        AsyncHttpHelp.get(url, paramstr, handler);
    }

    public static void sendSmSCode(String mobile, AsyncHttpResponseHandler handler){
        String url = SHARED.GET_APIURL() + "/api/tUser/sendSmSCode";
        RequestParams paramstr = ApiCommon.tranParams(SystemUtil.getTlog(mobile,"获取短信验证码",""));
        AsyncHttpHelp.get(url, paramstr, handler);
    }

    public static void loginByPasswd(String mobile , String passwd , String extra, AsyncHttpResponseHandler handler){
        String url = SHARED.GET_APIURL() + "/api/tUser/loginByPasswd";
        RequestParams paramstr = ApiCommon.tranParams(SystemUtil.getTlog(mobile,"登录",""));
        // passwd is added on top of the log-entry fields, the same way loginByCode adds its code.
        paramstr.put("passwd", passwd);
        AsyncHttpHelp.get(url, paramstr, handler);
    }

    public static void checkUserInfo(AsyncHttpResponseHandler handler){
        String url = SHARED.GET_APIURL() + "/api/tUser/checkUserInfo";
        RequestParams paramstr = ApiCommon.tranParams(SystemUtil.getTlog(SHARED.GET_USER_MOBILE(),"检测用户信息",""));
        // Sends the password held in the stored user object, so this call needs a non-null user
        // from GET_MODEL_USER().
        paramstr.put("passwd", SHARED.GET_MODEL_USER().getPasswd());
        AsyncHttpHelp.get(url, paramstr, handler);
    }

    public static void queryMessageList(AsyncHttpResponseHandler handler){
        String url = SHARED.GET_APIURL() + "/api/customer/queryMessageList";
        RequestParams paramstr = new RequestParams();
        paramstr.put("mobile" , SHARED.GET_USER_MOBILE());
        paramstr.put("deviceId" , SHARED.GET_DEVICEID());
        paramstr.put("deviceType" , "Android");
        paramstr.put("isVip" , Common.isVip);
        paramstr.put("appName" , Common.CACHE_APPNAME);
        // Sent by POST, like sendNewMessage and collectExptionLogs, while the other calls in this
        // class use GET.
        AsyncHttpHelp.post(url,  paramstr, handler);
    }

    /**
     * Starts as a text message to addNewMessage and switches to addNewFileMessage only when an
     * image file is attached. The URL is reassigned after the put, so if attaching fails the
     * request still goes to the text endpoint without a file.
     */
    public static void sendNewMessage(String imgPath , String msg, AsyncHttpResponseHandler handler){
        RequestParams paramstr = new RequestParams();
        paramstr.put("mobile" , SHARED.GET_USER_MOBILE());
        paramstr.put("deviceId" , SHARED.GET_DEVICEID());
        paramstr.put("deviceType" , "Android");
        paramstr.put("msgText" , msg);
        paramstr.put("isVip" , Common.isVip);
        paramstr.put("appName" , Common.CACHE_APPNAME);
        paramstr.put("httpUrl" , "");
        paramstr.put("author" , SHARED.GET_USER_NIKENAME());
        String url = SHARED.GET_APIURL() + "/api/customer/addNewMessage";
        try {
            // Paths of 10 characters or fewer count as no image. A null imgPath throws inside the
            // try, the exception is logged, and the text message is still posted.
            if(imgPath.length()>10){
                File f = HDPictureUtil.getCompressFile(imgPath);
                if(f!=null){
                    paramstr.put("imgFile" , f);
                    url = SHARED.GET_APIURL() + "/api/customer/addNewFileMessage";
                }
            }
        } catch (Exception e) {
            GoLog.logError(TAG , e.getMessage());
            e.printStackTrace();
        }

        AsyncHttpHelp.post(url,paramstr, handler);
    }

    public static void getAppNewVersion(AsyncHttpResponseHandler handler){
        // Falls back to this built-in site unless SHARED holds a non-empty website string that
        // contains http.
        String webSite = "http://www.appsite.example/";
        if(!TextUtils.isEmpty(SHARED.GET_WEBSITE()) && SHARED.GET_WEBSITE().contains("http")){
            webSite = SHARED.GET_WEBSITE();
        }
        AsyncHttpHelp.get( webSite + "/config/updateversion_wsync.json", handler);
    }

    public static void collectExptionLogs(String exFilePath, AsyncHttpResponseHandler handler) {
        String url = SHARED.GET_APIURL() + "/api/tLogs/collectExptionLogs";
        RequestParams paramstr = new RequestParams();
        User user = SHARED.GET_MODEL_USER();
        // A missing stored user sends an empty mobile instead of failing.
        paramstr.put("mobile" , user!=null?user.getMobile():"");
        String appVerName = SystemUtil.getLocalVersionName(MainApplication.getContext().getPackageName());
        // mband packs device brand and model, the Android version and the app version name into
        // one string with fixed labels.
        String mband = SystemUtil.getDeviceBrand() + "-"+SystemUtil.getSystemModel()
                        +", 安卓:" + SystemUtil.getSystemVersion() + ", APP" + appVerName;
        paramstr.put("mband" , mband);
        paramstr.put("deviceId" , SHARED.GET_DEVICEID());

        File file = new File(exFilePath);
        // The file is attached only if it exists and is non-empty. Otherwise the request is still
        // posted, with only the mobile, mband and deviceId fields.
        if(file.exists()){
            if(file.length()>0){
                try {
                    if(file.exists())
                        paramstr.put("errfile", file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        GoLog.logInfo(TAG,"上传APP异常日志文件:"+exFilePath);
        AsyncHttpHelp.post(url, paramstr, handler);
    }

}
