package com.talvodor.cloud.sync;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talvodor.cloud.sync.base.BaseFragmentActivity;
import com.talvodor.cloud.sync.callback.SuccessInterface;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.db.api.gson.GsonUtils;
import com.talvodor.cloud.sync.db.api2.UserAPI2;
import com.talvodor.cloud.sync.entity.HelpTip;
import com.talvodor.cloud.sync.entity.VUpdate;
import com.talvodor.cloud.sync.home.HomeFragment;
import com.talvodor.cloud.sync.listener.IListener;
import com.talvodor.cloud.sync.listener.MListener;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.CommonUtil;
import com.talvodor.cloud.sync.util.CosUploadFile;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.util.UpdateAppHttpUtil;
import com.talvodor.cloud.sync.vip.PayFragment;
import com.talvodor.cloud.sync.wsync.tools.WebViewFixFragment;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qmuiteam.qmui.util.QMUIPackageHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.vector.update_app.UpdateAppManager;

import cz.msebera.android.httpclient.Header;

public class MainActivity extends BaseFragmentActivity implements IListener {
    private final String TAG=getClass().getSimpleName();
    private long mExitTime=0;
    private final static int REQUEST_CODE = 0;
    @Override
    protected int getContextViewId() {
        return R.id.qmuidemo;
    }

    /**
     * 请求SD卡权限
     */
    private void openPermissions() {
        String[] PERMISSIONS_STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
            if (permission != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    TIpUtil.normalDialog("", "请开启存储权限", false, "取消", "开启", this, new SuccessInterface() {
                        @Override
                        public void ok(String data) {
                            if (data.equals("1")) {
                                ActivityCompat.requestPermissions(MainActivity.this, PERMISSIONS_STORAGE, REQUEST_CODE);
                            }
                        }
                    });
                } else {
                    //申请权限
                    ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_CODE);
                    GoLog.makeToast("请开启存储权限!");
                }
            } else {
                SHARED.PUT_IS_WRITESTORAGE(1);
            }
        } else {
            GoLog.makeToast("请到应用管理开启存储权限");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//选择了“始终允许”
                SHARED.PUT_IS_WRITESTORAGE(1);
            } else {//选择了“禁止”
                SHARED.PUT_IS_WRITESTORAGE(0);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MListener.getInstance().regListener(this);
        Common.qmuiDialog = new QMUIDialog(this);
        Common.mNormalPopup = new QMUIPopup(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initFragment(savedInstanceState);
        showHelpTip();
        showTipStepMseeage();
        if (CommonUtil.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            SHARED.PUT_IS_WRITESTORAGE(1);
        } else {
            SHARED.PUT_IS_WRITESTORAGE(0);
        }
    }

    @Override
    protected void onDestroy() {
        MListener.getInstance().unRegisterListener(this);
        super.onDestroy();
    }

    private void initFragment(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            HomeFragment fragment = new HomeFragment();//调用Fragment
            getSupportFragmentManager().beginTransaction()//Fragemnt管理器
                    .add(getContextViewId(), fragment, fragment.getClass().getSimpleName())//添加显示Fragment
                    .addToBackStack(fragment.getClass().getSimpleName())//添加Fragment到堆栈里
                    .commit();//提交
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        String fragName = getCurrentFragment().getClass().getSimpleName();
        if (fragName.equals("HomeFragment")) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if ((System.currentTimeMillis() - mExitTime) <= 2000) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addCategory(Intent.CATEGORY_HOME);//添加一个种类
                    startActivity(intent);
                }
                mExitTime = System.currentTimeMillis();
            } else {
                return super.onKeyDown(keyCode, event);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showTipStepMseeage() {
        String tisStep = SHARED.TAKE_STRING_TIPSTEPMSG();
        if (!TextUtils.isEmpty(tisStep) && tisStep.length() > 4) {
            TIpUtil.singleDialog("", tisStep, "知道了", this);
        }
        SHARED.PUT_STRING_TIPSTEPMSG("");
    }

    private void updateVeriosn() {
        new Handler().postDelayed(() -> {
            CosUploadFile.initCosXmlService();//初始化 cos 云
            initAppNewVersion();
        }, 10000);
    }



    public void initAppNewVersion() {
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String s = new String(responseBody);
                String newVersion;
                VUpdate vUpdate;
                String appVersionName = QMUIPackageHelper.getAppVersion(MainActivity.this);
                vUpdate = GsonUtils.fromJson(s, VUpdate.class);
                newVersion = vUpdate.getNew_version();
                GoLog.logWarn(TAG, "当前APP版本:" + appVersionName + ", newVersion:" + newVersion);
                if (!TextUtils.isEmpty(appVersionName) && !TextUtils.isEmpty(newVersion)) {
                    if (CommonUtil.compareVersion(appVersionName, newVersion) >= 0) {
                        return;
                    }
                }
                if (!vUpdate.getNew_version().equals(appVersionName)) {
                    String url = "http://www.cloudsync.example/";
                    if (!TextUtils.isEmpty(SHARED.GET_WEBSITE()) && SHARED.GET_WEBSITE().contains("http")) {
                        url = SHARED.GET_WEBSITE();
                    }
                    UpdateAppManager mUpdateAppManager = new UpdateAppManager.Builder().setActivity(MainActivity.this)
                            .setUpdateUrl(url + "/config/updateversion_wsync.json")
                            .setTopPic(R.mipmap.top_8)
                            .setThemeColor(getResources().getColor(R.color.qmui_config_color_red))
                            .setIgnoreDefParams(true)
                            .setHttpManager(new UpdateAppHttpUtil()).build();
                    mUpdateAppManager.update();
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                GoLog.logError(TAG, "初始网络连接错误!");
            }
        };
        UserAPI2.getAppNewVersion(handler);
    }


    @Override
    public void callback(Class cls, int code, String data) {
        if (this.getClass().equals(cls)) {
            if (code == 10) {
                updateVeriosn();
            } else if (code == 12) {//HelpTip 弹出提示
                Handler mHandler = new Handler();
                Runnable mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        showHelpTip();
                        mHandler.removeCallbacks(this);
                    }
                };
                mHandler.postDelayed(mRunnable, 2000);
            } else if (code == 13) {//弹出分步消息
                showTipStepMseeage();
            } else if (code == 14) {//监测更新
                initAppNewVersion();
            } else if (code == 3) {//支付跳转
                TIpUtil.normalDialog("", data, false, "放弃", "开通", this, new SuccessInterface() {
                    @Override
                    public void ok(String data) {
                        if (data.equals("1")) {
                            String vueVip = SHARED.APPCONFIG().getVueVipByAndroid();//vue 支付会员
                            if (vueVip!=null&&vueVip.contains("http")){
                                Common.WEBVIEWURL = ApiCommon.getVueParas(vueVip, (String[][]) null);
                                startFragment(new WebViewFixFragment());
                                return;
                            }
                            startFragment(new PayFragment());
                        }
                    }
                });
            } else if (code == 70) {
                if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                    SHARED.PUT_IS_WRITESTORAGE(0);
                    openPermissions();
                }else{
                    SHARED.PUT_IS_WRITESTORAGE(1);
                }
            }

        }
    }

    private void showHelpTip() {
        HelpTip helpTip = SHARED.GET_MODEL_HELPTIP();
        if (helpTip == null || TextUtils.isEmpty(helpTip.getImgUrl()) || TextUtils.isEmpty(helpTip.getHelpUrl()))
            return;
        if (helpTip == null || TextUtils.isEmpty(helpTip.getHint()))
            return;
        String hint = helpTip.getHint();
        String helpUrl = helpTip.getHelpUrl();
        if (TextUtils.isEmpty(hint) || TextUtils.isEmpty(helpUrl))
            return;
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("")
                .setMessage(hint)
                .setCanceledOnTouchOutside(false)
                .addAction(0, "取消", QMUIDialogAction.ACTION_PROP_NEGATIVE, (dialog, index) -> {
                    SHARED.PUT_MODEL_HELPTIP(null);
                    dialog.dismiss();
                })
                .addAction("查看", (dialog, index) -> {
                    SHARED.PUT_MODEL_HELPTIP(null);
                    dialog.dismiss();
                    Common.WEBVIEWURL = helpUrl;
                    startFragment(new WebViewFixFragment());
                })
                .create(Common.mCurrentDialogStyle).show();
    }

}
