package com.talvodor.lib.api;

import android.content.Context;
import android.text.TextUtils;

import com.talvodor.lib.bkhttp.api.CallList;
import com.talvodor.lib.bkhttp.api.Callback;
import com.talvodor.lib.bkhttp.async.Result;
import com.talvodor.lib.utils.BkDialogUtils;
import com.talvodor.lib.utils.GsonUtils;
import com.xuexiang.xui.utils.XToastUtils;

import java.util.ArrayList;
import java.util.List;

final class TestAPI$2 implements Callback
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
    throwable.printStackTrace();
    if (callList != null) {
      callList.onCallList(null, "", Result.ERROR);
    }
  }
}
