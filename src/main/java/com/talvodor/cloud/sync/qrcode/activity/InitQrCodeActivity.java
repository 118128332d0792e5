/*
 * Runs a scan-to-login flow: on creation it asks for the camera permission if needed, otherwise it
 * opens CaptureActivity for a result, and it shows a scanning state in the empty view. A returned
 * 11-character scan result is checked remotely with UserApi.queryIsValidMobile. On a 200 code the
 * activity opens QRLoginActivity with that value as username and finishes. Each failure path goes
 * through reInit, which shows a message and a button that restarts the scan.
 */
package com.talvodor.cloud.sync.qrcode.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.activity.QRLoginActivity;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.db.api.UserApi;
import com.talvodor.cloud.sync.qrcode.Constants;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import cz.msebera.android.httpclient.Header;

public class InitQrCodeActivity extends AppCompatActivity {
    private String TAG = getClass().getSimpleName();
    private QMUITopBarLayout mTopBar;
    private       QMUIEmptyView mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initqrcode);
        mEmptyView =findViewById(R.id.qrcode_mEmptyView);
        initTopBar();
        startQrCode();
        // Set after startQrCode has started its request, this scanning state stays on screen until
        // a scan result or a permission answer arrives.
        mEmptyView.show(true);
        mEmptyView.setDetailText("扫码中");
    }

    public void queryIsValidMobile(final String mobile) {
        UserApi.queryIsValidMobile(mobile, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is parsed by ApiCommon.getFromJson; only code 200 counts as a known
                // user, and any other code shows the retry state.
                if (ApiCommon.getFromJson(responseBody).getCode() == 200) {
                    mEmptyView.show(true);
                    mEmptyView.setDetailText("扫码成功,请稍等...");
                    Intent intent = new Intent(InitQrCodeActivity.this, QRLoginActivity.class);
                    intent.putExtra("username", mobile);
                    startActivity(intent);
                    finish();
                    reInit("","扫码登录");
                } else {
                    reInit("没有这个用户","重新扫码");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network or HTTP failure reports a connection fault and offers another scan.
                reInit("连接故障!稍候再试","重新扫码");
            }
        });
    }

    private void startQrCode() {
        // 申请相机权限
        if (ContextCompat.checkSelfPermission(InitQrCodeActivity.this,
                android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // 申请权限
            ActivityCompat.requestPermissions(InitQrCodeActivity.this, new String[]{android.Manifest.permission.CAMERA}, Constants.REQ_PERM_CAMERA);
            // Returns without scanning; if the permission is granted, onRequestPermissionsResult
            // calls this method again.
            return;
        }
        // 二维码扫码
        Intent intent = new Intent(InitQrCodeActivity.this, CaptureActivity.class);
        startActivityForResult(intent, Constants.REQ_QR_CODE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 扫描二维码/条码回传
        if (requestCode == Constants.REQ_QR_CODE && resultCode == Activity.RESULT_OK) {
            //返回扫码结果
            String content = data.getExtras().getString(Constants.INTENT_EXTRA_KEY_QR_SCAN);
            // An empty result and one whose length is not 11 show the same wrong-code message,
            // e.g. a 10-character value never reaches the server.
            if (!TextUtils.isEmpty(content)) {
                if (content.length() == 11) {
                    //查询这个手机号是否有效
                    queryIsValidMobile(content);
                } else {
                    reInit("二维码不正确","重新扫码");
                }
            }else{
                reInit("二维码不正确","重新扫码");
            }
        }else{
            // A cancelled scan, a non-OK result or any other request code falls through to the
            // scan-failed message.
            reInit("扫码失败!","重新扫码");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 摄像头权限申请
        if (requestCode == Constants.REQ_PERM_CAMERA) {
            // An empty grantResults array counts as denied, so a cancelled permission dialog also
            // shows the retry state and a toast pointing to the permission settings.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 获得授权
                startQrCode();
            } else {
                // 被禁止授权
                reInit("没有打开相机权限","重新开始");
                Toast.makeText(InitQrCodeActivity.this, "请至权限中心打开本应用的相机访问权限", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Switches the empty view from loading to a message state with the given title and button
     * text; the button starts the scan again, including the permission check.
     */
    private void reInit(String title, String msg){
        mEmptyView.show(false, title,
                null, msg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startQrCode();
                    }
                });
    }
    private void initTopBar(){
        mTopBar = findViewById(R.id.topbar);
        mTopBar.setTitle("扫码登录");
        // The back button only finishes the activity, ending the flow without a result.
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
