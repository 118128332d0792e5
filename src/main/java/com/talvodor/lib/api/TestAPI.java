/*
 * Parses server responses and hands them to callers through callbacks. ResultCallback takes the
 * body string from OkHttpUtils, builds a Result with ApiCommon and passes it to a Callback.
 * BeanCallback and ListCallback act as that Callback: they decode the Result's data into one
 * dataClass object or a list of them with GsonUtils, and report it to a CallBean or CallList with
 * the server message and code. There are no constructors, so every field must be assigned before a
 * callback is passed to a request.
 */
package com.talvodor.lib.api;

import android.content.Context;
import android.text.TextUtils;

import com.talvodor.lib.bkhttp.api.CallBean;
import com.talvodor.lib.bkhttp.api.CallList;
import com.talvodor.lib.bkhttp.api.Callback;
import com.talvodor.lib.bkhttp.async.ApiCommon;
import com.talvodor.lib.bkhttp.async.Result;
import com.talvodor.lib.utils.BLog;
import com.talvodor.lib.utils.BkDialogUtils;
import com.talvodor.lib.utils.GsonUtils;
import com.xuexiang.xui.utils.XToastUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * <p>功能:对接当前项目的返回Result数据进行解析</p>
 *
 */
public class TestAPI {
    static final Class logTag = TestAPI.class;

    /**
     * Reports one decoded object per call to onResult, and at most one onCallBean call happens.
     * The object can be non-null only when the code is not ERROR, no 501 dialog was shown, and the
     * data is at least 10 characters long.
     */
    static final class BeanCallback implements Callback
    {
      boolean showToast;
      CallBean callBean;
      Context context;
      Class dataClass;

      @Override
      public void onResult(Result result)
      {
        if ((result != null) && (result.getData() != null))
        {
          if (result.getCode() == Result.ERROR)
          {
            if (showToast) {
              XToastUtils.error(result.getMsg());
            }
            if (callBean != null) {
              callBean.onCallBean(null, result.getMsg(), Result.ERROR);
            }
            return;
          }
          // 501: 弹框提示服务端消息
          if ((showToast) && (result.getCode() == 501) && (context != null))
          {
            // This branch needs both showToast and a context. Without them a 501 is treated like a
            // normal code and continues to the length check.
            BkDialogUtils.showMessageDialog(result.getMsg(), "", context);
            if (callBean != null) {
              callBean.onCallBean(null, result.getMsg(), result.getCode());
            }
            return;
          }
          // 数据过短视为无数据
          if (result.getData().length() < 10)
          {
            // Example: data "[]" has 2 characters, so the listener receives null with the server's
            // code instead of an empty object.
            if (callBean != null) {
              callBean.onCallBean(null, result.getMsg(), result.getCode());
            }
            return;
          }
          // An exception thrown by GsonUtils propagates out of onResult. When the call came
          // through ResultCallback, that class catches it and reports onError.
          Object data = GsonUtils.fromJson(result.getData(), dataClass);
          if (callBean != null) {
            callBean.onCallBean(data, result.getMsg(), result.getCode());
          }
          return;
        }
        // Reached when the Result or its data is null. The listener always gets ERROR here, with
        // the server message if there is one and "" otherwise.
        String msg;
        if ((result != null) && (!TextUtils.isEmpty(result.getMsg()))) {
          msg = result.getMsg();
        } else {
          msg = "";
        }
        if (showToast) {
          XToastUtils.error(msg);
        }
        if (callBean != null) {
          callBean.onCallBean(null, msg, Result.ERROR);
        }
      }

      @Override
      public void onError(Throwable throwable)
      {
        // A failed request reaches the listener as a null bean, an empty message and ERROR. The
        // optional toast carries no text.
        if (showToast) {
          XToastUtils.error("");
        }
        throwable.printStackTrace();
        if (callBean != null) {
          callBean.onCallBean(null, "", Result.ERROR);
        }
      }
    }

    /**
     * Decodes the data into a List of dataClass. Error toasts are always shown here, and a 501
     * opens the dialog whenever a context is present. Data shorter than 10 characters gives an
     * empty list, while error, dialog and failure paths pass null.
     */
    static final class ListCallback implements Callback
    {
      CallList callList;
      Context context;
      Class dataClass;

      @Override
      public void onResult(Result result)
      {
        if ((result != null) && (result.getData() != null))
        {
          if (result.getCode() == Result.ERROR)
          {
            XToastUtils.error(result.getMsg());
            if (callList != null) {
              callList.onCallList(null, result.getMsg(), Result.ERROR);
            }
            return;
          }
          // 501: 弹框提示服务端消息
          if ((result.getCode() == 501) && (context != null))
          {
            BkDialogUtils.showMessageDialog(result.getMsg(), "", context);
            if (callList != null) {
              callList.onCallList(null, result.getMsg(), result.getCode());
            }
            return;
          }
          // 数据过短视为空列表
          if (result.getData().length() < 10)
          {
            if (callList != null) {
              callList.onCallList(new ArrayList<>(), result.getMsg(), result.getCode());
            }
            return;
          }
          List list = GsonUtils.fromJsonList(result.getData(), dataClass);
          if (callList != null) {
            callList.onCallList(list, result.getMsg(), result.getCode());
          }
          return;
        }
        String msg;
        if ((result != null) && (!TextUtils.isEmpty(result.getMsg()))) {
          msg = result.getMsg();
        } else {
          msg = "";
        }
        XToastUtils.error(msg);
        if (callList != null) {
          callList.onCallList(null, msg, Result.ERROR);
        }
      }

      @Override
      public void onError(Throwable throwable)
      {
        // This path shows no toast. The listener gets only a null list and ERROR.
        throwable.printStackTrace();
        if (callList != null) {
          callList.onCallList(null, "", Result.ERROR);
        }
      }
    }

    /**
     * Connects a StringCallback to a Callback. callback must be assigned and non-null before the
     * request runs, because every path calls it directly.
     */
    static final class ResultCallback extends StringCallback
    {
      String url;
      Callback callback;

      @Override
      public void onError(Call call, Exception exception, int id)
      {
        BLog.error(TestAPI.logTag, url + "" + exception.getLocalizedMessage());
        callback.onError(exception);
      }

      @Override
      public void onResponse(String response, int id)
      {
        BLog.info(TestAPI.logTag, url + "" + (response != null ? response.length() : 0));
        // Example: a null or 9-character body becomes onError with a new Exception, and a
        // 10-character body is parsed. A null parse result is forwarded unchanged.
        if ((response != null) && (response.length() >= 10)) {
          try
          {
            Result result = ApiCommon.getFromJson(response);
            callback.onResult(result);
          }
          catch (Exception exception)
          {
            // Exceptions from parsing and from callback.onResult itself are both caught. A failure
            // inside the listener's handler is therefore also reported through onError.
            BLog.error(TestAPI.logTag, "" + exception.getMessage());
            callback.onError(exception);
          }
          return;
        }
        callback.onError(new Exception("响应数据为空或过短"));
      }
    }
}
