package com.talvodor.cloud.sync.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.talvodor.cloud.sync.db.api.UserApi;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * 同步输入法(包名 Common.imePackageName): 是否启用、是否默认、引导设置与安装
 */
public class InstallIME {

    private static final String TAG = "InstallIME";
    private static volatile InstallIME instance;

    public static InstallIME getInstance() {
        if (instance == null) {
            synchronized (InstallIME.class) {
                if (instance == null) {
                    instance = new InstallIME();
                }
            }
        }
        return instance;
    }

    /**
     * 同步输入法是否已在系统中启用
     */
    public boolean imeIsEnabled(Context context) {
        if (TextUtils.isEmpty(Common.imePackageName)) return false;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return false;
        for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
            if (Common.imePackageName.equals(info.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 同步输入法是否为当前默认输入法
     */
    public boolean imeIsDefault(Context context) {
        if (TextUtils.isEmpty(Common.imePackageName)) return false;
        String current = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        return current != null && current.startsWith(Common.imePackageName + "/");
    }

    /**
     * 未启用时打开系统输入法设置, 已启用时弹出输入法选择框
     */
    public void clickAnZHuangAction(Context context) {
        if (!imeIsEnabled(context)) {
            Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) imm.showInputMethodPicker();
        }
    }

    /**
     * 提示安装; 确定后从网站读取安装包地址(install_ime.json 的 apk_file_url)并用浏览器打开
     */
    public void installTip(String tip, final Activity activity) {
        TIpUtil.normalDialog("", tip, false, "取消", "安装", activity, result -> {
            if (!"1".equals(result)) return;
            UserApi.getImeNewVersion(new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String apkUrl = "";
                    try {
                        apkUrl = new JSONObject(new String(responseBody)).optString("apk_file_url");
                    } catch (Exception e) {
                        GoLog.logError(TAG, "install_ime.json: " + e);
                    }
                    if (!apkUrl.startsWith("http")) {
                        GoLog.makeToast("获取同步输入法下载地址失败");
                        return;
                    }
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    GoLog.makeToast("网络连接失败!");
                }
            });
        });
    }
}
