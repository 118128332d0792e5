/*
 * Sends HTTP GET and POST requests through OkHttpUtils with read, write and connect timeouts of
 * 240000 ms, which is four minutes. The two listener methods add no headers and hand the raw body,
 * or an empty string on failure, to an SInterface. getRequest, postRequest and request first read
 * the token from SHARED and send nothing when it is empty or shorter than 30 characters. Otherwise
 * they add a JSON content type, the client id and a Bearer Authorization header, and deliver a
 * normalized Result to a Callback. Answers arrive later through OkHttpUtils callbacks, so every
 * method returns before any response.
 */
package com.talvodor.lib.api;

import android.text.TextUtils;

import com.talvodor.lib.bkhttp.api.Callback;
import com.talvodor.lib.bkhttp.async.ApiCommon;
import com.talvodor.lib.bkhttp.async.Result;
import com.talvodor.lib.listener.SInterface;
import com.talvodor.lib.utils.BLog;
import com.talvodor.lib.utils.SHARED;
import com.talvodor.lib.utils.SystemUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * <p>请求基类</p>
 *
 */
public class OkHttpBase {
    static final Class logTag = OkHttpBase.class;

    /**
     * @param url      URL
     * @param listener 回调 返回json字符串
     */
    public static void getWithListener(String url, Map<String, String> request, final SInterface listener) {

        // A null parameter map is replaced with an empty one so the builder always receives a map.
        // The query then carries no parameters.
        if (request == null) {
            request = new HashMap<>();
        }
        OkHttpUtils
                .get()
                .url(url)
                .params(request)
                .build()
                .readTimeOut(240000)
                .writeTimeOut(240000)
                .connTimeOut(240000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failures are reported as an empty string rather than as an exception, so
                        // the listener cannot tell a network error from an empty body. listener
                        // must be non-null because it is called without a check.
                        listener.onResult("");
                    }

                    @Override
                    public void onResponse(String jsonString, int i) {
                        listener.onResult(jsonString);
                    }
                });

    }

    /**
     * @param url      URL
     * @param listener 回调 返回json字符串
     */
    public static void postWithListener(String url, Map<String, String> request, final SInterface listener) {

        if (request == null) {
            request = new HashMap<String, String>();
        }
        // Works like getWithListener, except that the parameters are sent as a form body instead
        // of in the query string.
        OkHttpUtils.post()
                .url(url)
                .params(request)
                .build()
                .readTimeOut(240000)
                .writeTimeOut(240000)
                .connTimeOut(240000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        listener.onResult("");
                    }

                    @Override
                    public void onResponse(String jsonString, int i) {
                        listener.onResult(jsonString);
                    }
                });

    }

    /**
     * @param url     URL
     * @param request 参数
     * @param e       回调
     */
    public static void getRequest(final String url, Map<String, String> request, final Callback e) {
        String token = SHARED.getToken();
        // The three token methods share this guard. An empty token, or one under 30 characters
        // such as a 29-character value, means nothing is sent, and ERROR is reported at once
        // through onResult on the caller's thread.
        if (TextUtils.isEmpty(token) || token.length() < 30) {
            BLog.warn(logTag, "");
            if (e != null) {
                e.onResult(new Result(Result.ERROR, ""));
            }
            return;
        }
        if (request == null) {
            request = new HashMap<String, String>();
        }

        // The token checked above is sent as "Bearer " followed by the token. For this GET the
        // parameters go into the query string.
        OkHttpUtils
                .get()
                .addHeader("Content-Type", "application/json;charset=utf-8")
                .addHeader("clientId", SystemUtil.getClientId())
                .addHeader("Authorization", "Bearer " + token)
                .url(url)
                .params(request)
                .build()
                .readTimeOut(240000)
                .writeTimeOut(240000)
                .connTimeOut(240000)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String s, int i) {
                        // Any non-empty body is parsed here, with no minimum length, which differs
                        // from postRequest. An empty body gives onResult(null), and BeanCallback
                        // and ListCallback report that as ERROR.
                        if (!TextUtils.isEmpty(s)) {
                            Result result = ApiCommon.getFromJson(s);

                            // If the parser yields null, a fresh Result is used instead, so the
                            // callback always receives an object for a non-empty body.
                            if (result == null) {
                                result = new Result();
                            }
                            // Data that is empty or is the literal text "null" becomes "".
                            // Downstream code therefore always sees non-null data and can test its
                            // length; BeanCallback, for example, then reports no object.
                            if (TextUtils.isEmpty(result.getData()) || result.getData().equals(
                                    "null")) {
                                result.setData("");
                            }
                            if (e != null) {
                                e.onResult(result);
                            }
                        } else {
                            BLog.warn(logTag, "API返回值疑似为空:" + s);
                            if (e != null) {
                                e.onResult(null);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e1, int i) {
                        // The error is logged with the URL and the OkHttpUtils request id, then
                        // forwarded as onError without any Result.
                        BLog.error(logTag, "Get(" + url + ") onError id:" + i + ", response:" + e1
                                .getLocalizedMessage());
                        e1.printStackTrace();

                        if (e != null) {
                            e.onError(e1);
                        }
                    }
                });

    }

    /**
     * @param url     URL
     * @param request 参数
     * @param e       回调
     */
    public static void postRequest(final String url, Map<String, String> request,
                                   final Callback e) {
        String token = SHARED.getToken();
        if (TextUtils.isEmpty(token) || token.length() < 30) {
            BLog.warn(logTag, "");

            if (e != null) {
                e.onResult(new Result(Result.ERROR, ""));
            }
            return;
        }
        if (request == null) {
            request = new HashMap<String, String>();
        }
        // Sends the same three headers as getRequest, but the parameters travel in the POST form
        // body.
        OkHttpUtils.post()
                .addHeader("Content-Type", "application/json;charset=utf-8")
                .addHeader("clientid", SystemUtil.getClientId())
                .addHeader("Authorization", "Bearer " + SHARED.getToken())
                .url(url)
                .params(request)
                .build()
                .readTimeOut(240000)
                .writeTimeOut(240000)
                .connTimeOut(240000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e1, int i) {
                        BLog.error(logTag, "Post(" + url + ") onError id:" + i + ", response:" + e1
                                .getLocalizedMessage());
                        e1.printStackTrace();

                        if (e != null) {
                            e.onError(e1);
                        }
                    }

                    @Override
                    public void onResponse(String s, int i) {

                        // Example: a body of exactly 10 characters counts as empty here and yields
                        // onResult(null), whereas getRequest would parse it. An 11-character body
                        // is parsed.
                        if (TextUtils.isEmpty(s) || s.length() <= 10) {
                            if (e != null) {
                                e.onResult(null);
                            }
                            return;
                        }
                        // After the length check, a null parse result and empty or "null" data are
                        // handled the same way as in getRequest.
                        Result result = ApiCommon.getFromJson(s);
                        if (result == null) {
                            result = new Result();
                        }
                        if (TextUtils.isEmpty(result.getData()) || result.getData().equals(
                                "null")) {
                            result.setData("");
                        }
                        if (e != null) {
                            e.onResult(result);
                        }
                    }
                });
    }

    /**
     * POST with the login token, answered through ResultCallback (the same handling as
     * postRequest). Without a usable token nothing is sent and e gets an ERROR result.
     *
     * @param url     URL
     * @param request 参数
     * @param e       回调, may be null
     */
    public static void request(final String url, Map<String, String> request, final Callback e) {
        String token = SHARED.getToken();
        if (TextUtils.isEmpty(token) || token.length() < 30) {
            BLog.warn(logTag, "");
            if (e != null) {
                e.onResult(new Result(Result.ERROR, ""));
            }
            return;
        }
        if (request == null) {
            request = new HashMap<String, String>();
        }
        // The callback and URL are assigned before execute because the response may arrive as soon
        // as the call completes. e may be null, since ResultCallback checks every use of it.
        ResultCallback stringCallback = new ResultCallback();
        stringCallback.callback = e;
        stringCallback.url = url;
        OkHttpUtils.post()
                .addHeader("Content-Type", "application/json;charset=utf-8")
                .addHeader("clientid", SystemUtil.getClientId())
                .addHeader("Authorization", "Bearer " + token)
                .url(url)
                .params(request)
                .build()
                .readTimeOut(240000)
                .writeTimeOut(240000)
                .connTimeOut(240000)
                .execute(stringCallback);
    }

    /**
     * Every use of callback in this handler is null-checked. Short bodies are reported as
     * onResult(null) rather than as onError, unlike EncRequestAPI.ResultCallback. A 10-character
     * body is rejected here, whereas that class accepts it.
     */
    static final class ResultCallback extends StringCallback
    {
      Callback callback;
      String url;

      @Override
      public void onError(Call call, Exception exception, int id)
      {
        // The log line carries the URL and the request id, so a failure can be matched to the call
        // that caused it.
        BLog.error(OkHttpBase.logTag, "Post(" + url + ") onError id:" + id + ", response:" + exception.getLocalizedMessage());
        exception.printStackTrace();
        if (callback != null) {
          callback.onError(exception);
        }
      }

      @Override
      public void onResponse(String response, int id)
      {
        // Example: "" or a 10-character body ends in onResult(null), while an 11-character body
        // goes on to the parser.
        if ((TextUtils.isEmpty(response)) || (response.length() <= 10))
        {
          if (callback != null) {
            callback.onResult(null);
          }
          return;
        }
        Result result = ApiCommon.getFromJson(response);
        // A null parse result is replaced with a default Result, so a body that passed the length
        // check always produces an object.
        if (result == null) {
          result = new Result();
        }
        // Missing data and the text "null" both become "", matching getRequest and postRequest.
        // This means a listener never sees null data from this path.
        if ((TextUtils.isEmpty(result.getData())) || (result.getData().equals("null"))) {
          result.setData("");
        }
        if (callback != null) {
          callback.onResult(result);
        }
      }
    }

}
