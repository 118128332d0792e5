package com.talvodor.lib.api;

import com.talvodor.lib.bkhttp.api.Callback;
import com.talvodor.lib.bkhttp.async.ApiCommon;
import com.talvodor.lib.bkhttp.async.Result;
import com.talvodor.lib.utils.BLog;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

final class EncRequestAPI$3 extends StringCallback
{
  String url;
  Callback callback;

  @Override
  public void onError(Call call, Exception exception, int id)
  {
    BLog.error(EncRequestAPI.logTag, url + "" + exception.getLocalizedMessage());
    callback.onError(exception);
  }

  @Override
  public void onResponse(String response, int id)
  {
    BLog.info(EncRequestAPI.logTag, url + "" + (response != null ? response.length() : 0));
    if ((response != null) && (response.length() >= 10)) {
      try
      {
        Result result = ApiCommon.getFromJson(response);
        callback.onResult(result);
      }
      catch (Exception exception)
      {
        BLog.error(EncRequestAPI.logTag, "" + exception.getMessage());
        callback.onError(exception);
      }
      return;
    }
    callback.onError(new Exception("响应数据为空或过短"));
  }
}
