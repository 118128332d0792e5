package com.talvodor.lib.api;

import android.content.Context;
import android.text.TextUtils;

import com.talvodor.lib.bkhttp.api.CallBean;
import com.talvodor.lib.bkhttp.api.Callback;
import com.talvodor.lib.bkhttp.async.Result;
import com.talvodor.lib.utils.BkDialogUtils;
import com.talvodor.lib.utils.GsonUtils;
import com.xuexiang.xui.utils.XToastUtils;

final class TestAPI$1 implements Callback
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
        BkDialogUtils.showMessageDialog(result.getMsg(), "", context);
        if (callBean != null) {
          callBean.onCallBean(null, result.getMsg(), result.getCode());
        }
        return;
      }
      // 数据过短视为无数据
      if (result.getData().length() < 10)
      {
        if (callBean != null) {
          callBean.onCallBean(null, result.getMsg(), result.getCode());
        }
        return;
      }
      Object data = GsonUtils.fromJson(result.getData(), dataClass);
      if (callBean != null) {
        callBean.onCallBean(data, result.getMsg(), result.getCode());
      }
      return;
    }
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
    if (showToast) {
      XToastUtils.error("");
    }
    throwable.printStackTrace();
    if (callBean != null) {
      callBean.onCallBean(null, "", Result.ERROR);
    }
  }
}
