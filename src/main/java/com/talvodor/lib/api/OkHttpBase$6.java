package com.talvodor.lib.api;

import android.text.TextUtils;

import com.talvodor.lib.bkhttp.api.Callback;
import com.talvodor.lib.bkhttp.async.ApiCommon;
import com.talvodor.lib.bkhttp.async.Result;
import com.talvodor.lib.utils.BLog;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

final class OkHttpBase$6 extends StringCallback
{
  Callback callback;
  String url;

  @Override
  public void onError(Call call, Exception exception, int id)
  {
    BLog.error(OkHttpBase.logTag, "Post(" + url + ") onError id:" + id + ", response:" + exception.getLocalizedMessage());
    exception.printStackTrace();
    if (callback != null) {
      callback.onError(exception);
    }
  }

  @Override
  public void onResponse(String response, int id)
  {
    if ((TextUtils.isEmpty(response)) || (response.length() <= 10))
    {
      if (callback != null) {
        callback.onResult(null);
      }
      return;
    }
    Result result = ApiCommon.getFromJson(response);
    if (result == null) {
      result = new Result();
    }
    if ((TextUtils.isEmpty(result.getData())) || (result.getData().equals("null"))) {
      result.setData("");
    }
    if (callback != null) {
      callback.onResult(result);
    }
  }
}
