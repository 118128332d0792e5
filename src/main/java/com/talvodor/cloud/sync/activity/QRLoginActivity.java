package com.talvodor.cloud.sync.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talvodor.cloud.sync.MainActivity;
import com.talvodor.cloud.sync.MainApplication;
import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.db.api.gson.Result;
import com.talvodor.cloud.sync.db.api2.UserAPI2;
import com.talvodor.cloud.sync.entity.User;
import com.talvodor.cloud.sync.home.HomeFragment;
import com.talvodor.cloud.sync.listener.MListener;
import com.talvodor.cloud.sync.user.LoginFragment;
import com.talvodor.cloud.sync.util.CommonUtil;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.SystemUtil;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.wsync.sync.SyncFragment;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import cz.msebera.android.httpclient.Header;

/**
 * 扫码登录: the mobile comes from the scanned code (extra "username", checked by
 * InitQrCodeActivity); the user confirms it with the password or an SMS code. On success the user
 * is stored as LoginFragment stores it and the main screen opens, in helper mode.
 */
public class QRLoginActivity extends AppCompatActivity {
    private final String TAG = getClass().getSimpleName();

    private QMUITopBarLayout mTopBar;
    private EditText mEtMobile;
    private View mLlyCode;
    private EditText mEtCode;
    private QMUIRoundButton mBtnSendCode;
    private EditText mEtPasswd;
    private QMUIRoundButton mBtnSubmit;
    private TextView mTvSwitchMode;
    private TextView mTvTitle;

    private String mobile;
    private boolean isCodeMode = false;
    private QMUITipDialog tipLoading;
    private LoginFragment.SmsCodeButton mSmsCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_login);
        mobile = getIntent().getStringExtra("username");
        mTopBar = findViewById(R.id.topbar);
        mTvTitle = findViewById(R.id.login_title);
        mEtMobile = findViewById(R.id.login_mobile);
        mLlyCode = findViewById(R.id.login_code_row);
        mEtCode = findViewById(R.id.login_code);
        mBtnSendCode = findViewById(R.id.login_send_code);
        mEtPasswd = findViewById(R.id.login_passwd);
        mBtnSubmit = findViewById(R.id.login_submit);
        mTvSwitchMode = findViewById(R.id.login_switch_mode);
        findViewById(R.id.login_repasswd).setVisibility(View.GONE);
        findViewById(R.id.login_register).setVisibility(View.GONE);

        mTopBar.setTitle("扫码登录");
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> finish());

        if (TextUtils.isEmpty(mobile)) {
            TIpUtil.tipFail("二维码不正确", this);
            mBtnSubmit.setEnabled(false);
            mBtnSendCode.setEnabled(false);
        }
        // The scanned mobile is shown and can't be changed here.
        mEtMobile.setText(mobile);
        mEtMobile.setEnabled(false);

        mSmsCode = new LoginFragment.SmsCodeButton(mBtnSendCode);
        mBtnSendCode.setOnClickListener(v -> mSmsCode.send(mobile, this));
        mBtnSubmit.setOnClickListener(v -> submit());
        mTvSwitchMode.setOnClickListener(v -> setCodeMode(!isCodeMode));
        setCodeMode(false);
    }

    private void setCodeMode(boolean codeMode) {
        isCodeMode = codeMode;
        mLlyCode.setVisibility(codeMode ? View.VISIBLE : View.GONE);
        mEtPasswd.setVisibility(codeMode ? View.GONE : View.VISIBLE);
        mTvTitle.setText(codeMode ? "验证码确认登录" : "密码确认登录");
        mTvSwitchMode.setText(codeMode ? "密码登录" : "验证码登录");
        mBtnSubmit.setText("登录");
    }

    private void ensureDeviceId() {
        if (TextUtils.isEmpty(SHARED.GET_DEVICEID())) {
            SHARED.PUT_DEVICEID(SystemUtil.getDeviceId(MainApplication.getContext()));
        }
    }

    private void submit() {
        ensureDeviceId();
        if (isCodeMode) {
            String code = mEtCode.getText().toString().trim();
            if (TextUtils.isEmpty(code) || !CommonUtil.isNumeric(code)) {
                TIpUtil.tipFail("请输入短信验证码!", this);
                return;
            }
            showLoading();
            UserAPI2.loginByCode(mobile, Integer.parseInt(code), loginHandler(""));
        } else {
            String passwd = mEtPasswd.getText().toString().trim();
            if (TextUtils.isEmpty(passwd) || passwd.length() <= 4) {
                TIpUtil.tipFail("密码至少4位以上！", this);
                return;
            }
            showLoading();
            UserAPI2.loginByPasswd(mobile, passwd, "", loginHandler(passwd));
        }
    }

    private AsyncHttpResponseHandler loginHandler(final String passwd) {
        return new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                hideLoading();
                Result result = ApiCommon.getFromJson(responseBody);
                if (result != null && result.getCode() == 200) {
                    User user = LoginFragment.saveLoginUser(result.getData(), mobile, passwd);
                    if (user == null) {
                        TIpUtil.tipFail("登录失败!", QRLoginActivity.this);
                        return;
                    }
                    GoLog.logInfo(TAG, "扫码登录成功: " + mobile);
                    onLoginSuccess();
                } else {
                    TIpUtil.tipFail(result != null && !TextUtils.isEmpty(result.getMessage())
                            ? result.getMessage() : "登录失败!", QRLoginActivity.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                hideLoading();
                TIpUtil.tipFail("网络连接失败!", QRLoginActivity.this);
            }
        };
    }

    /**
     * Starts push and the config for the new user, loads its account data (the answer refreshes
     * the sync and dyna pages) and opens the main screen with its pages built again.
     */
    private void onLoginSuccess() {
        // The code scanned is the main phone's mobile shown for the helper (DownAiderAppFragment),
        // so this phone logs in as the helper (sub phone).
        SHARED.PUT_APPMODEL_LOGIN(1);
        MListener.getInstance().sendBroadcast(MainApplication.class, 100, "");
        InItDAO.initAppConfig();
        InItDAO.checkVersionUpdate(SyncFragment.class);
        MListener.getInstance().sendBroadcast(HomeFragment.class, HomeFragment.EVENT_LOGIN_CHANGED, "");
        GoLog.makeToast("登录成功");
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    private void showLoading() {
        hideLoading();
        tipLoading = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("登录中..")
                .create();
        tipLoading.show();
    }

    private void hideLoading() {
        if (tipLoading != null) {
            tipLoading.dismiss();
            tipLoading = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSmsCode != null) {
            mSmsCode.cancel();
        }
        hideLoading();
    }
}
