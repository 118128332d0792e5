package com.talvodor.lib.api;

import android.content.Context;
import android.text.TextUtils;

import com.talvodor.lib.bkhttp.api.Callback;
import com.talvodor.lib.bkhttp.async.Result;
import com.talvodor.lib.utils.BkDialogUtils;
import com.xuexiang.xui.utils.XToastUtils;

/**
 * A standalone silent callback. Unlike requestSilently, it shows the 501 dialog only when
 * showError is also true. Both fields default to false and null, so nothing is shown unless they
 * are set.
 */
final class BkHttps$4 implements Callback {
    boolean showError;
    Context context;

    @Override
    public void onResult(Result result) {
        if (result == null || result.getData() == null) {
            String msg = "连接失败";
            if (result != null && !TextUtils.isEmpty(result.getMsg()))
                msg = result.getMsg();
            if (showError) XToastUtils.error(msg);
            return;
        }
        if (result.getCode() == Result.ERROR) {
            if (showError) {
                XToastUtils.error(result.getMsg());
            }
        }
        if (result.getCode() == 501 && context != null && showError) {
            BkDialogUtils.showMessageDialog(result.getMsg(), "知道了", context);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (showError) XToastUtils.error("连接错误");
        e.printStackTrace();
    }
}
