package com.talvodor.wesync.fragment.user;

import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvodor.lib.api.UserAPI;
import com.talvodor.lib.bean.AuthToken;
import com.talvodor.lib.bkhttp.api.Callback;
import com.talvodor.lib.bkhttp.async.Result;
import com.talvodor.lib.enums.EM_BROAD;
import com.talvodor.lib.listener.MListener;
import com.talvodor.lib.utils.BLog;
import com.talvodor.lib.utils.ComUtil;
import com.talvodor.lib.utils.GsonUtils;
import com.talvodor.lib.utils.SHARED;
import com.talvodor.page.core.BasePageFragment;
import com.talvodor.wesync.MyApp;
import com.talvodor.wesync.databinding.FragmentLoginBinding;
import com.talvodor.wesync.db.InitDAO;
import com.talvodor.wesync.utils.Utils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.utils.XToastUtils;

/**
 * 登录: by phone number and SMS code, or by account and password (tv_other_login switches). A
 * successful login stores the token, fetches the user info, tells MyApp to register and closes the
 * page.
 */
@Page(anim = CoreAnim.none, name = "登录")
public class LoginFragment extends BasePageFragment<FragmentLoginBinding> {

    /**
     * SHARED login types: 0 password, 1 SMS code (2 is the QR code login).
     */
    private static final int LOGIN_TYPE_PASSWORD = 0;
    private static final int LOGIN_TYPE_SMS = 1;

    private final Class fragmentClass = LoginFragment.class;
    private boolean passwordMode = false;
    private CountDownTimer smsTimer;

    @NonNull
    @Override
    protected FragmentLoginBinding inflateBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToRoot) {
        return FragmentLoginBinding.inflate(inflater, container, attachToRoot);
    }

    @Override
    protected void initViews() {
        binding.cbProtocol.setChecked(SHARED.isProtocolAgreed());
        //判断是否同意用户协议或弹出确认对话框
        if (!SHARED.isProtocolAgreed()) {
            Utils.showProtocolDialog(getContext(), (dialog, which) -> {
                dialog.dismiss();
                SHARED.setProtocolAgreed(true);
                binding.cbProtocol.setChecked(true);
            });
        }
        showMode();
    }

    @Override
    protected void initListeners() {
        binding.cbProtocol.setOnCheckedChangeListener((buttonView, isChecked) -> SHARED.setProtocolAgreed(isChecked));
        binding.btnGetVerifyCode.setOnClickListener(this::onGetVerifyCodeClick);
        binding.btnLogin.setOnClickListener(this::onLoginClick);
        binding.tvOtherLogin.setOnClickListener(v -> {
            passwordMode = !passwordMode;
            showMode();
        });
        binding.tvUserProtocol.setOnClickListener(v -> Utils.openWebPage(getContext(), Utils.USER_PROTOCOL_URL));
        binding.tvPrivacyProtocol.setOnClickListener(v -> Utils.openWebPage(getContext(), Utils.PRIVACY_PROTOCOL_URL));
    }

    /**
     * SMS mode shows the code row, password mode the password field.
     */
    private void showMode() {
        binding.tvLoginTitle.setText(passwordMode ? "密码登录" : "验证码登录");
        binding.etPhoneNumber.setHint(passwordMode ? "请输入账号" : "请输入手机号码");
        binding.llSmsCode.setVisibility(passwordMode ? View.GONE : View.VISIBLE);
        binding.etPassword.setVisibility(passwordMode ? View.VISIBLE : View.GONE);
        binding.tvOtherLogin.setText(passwordMode ? "验证码登录" : "密码登录");
    }

    private String getPhoneNumber() {
        return binding.etPhoneNumber.getText() == null ? "" : binding.etPhoneNumber.getText().toString().trim();
    }

    /**
     * 获取验证码: the server sends the code to the phone; the button waits 60 s before another.
     */
    private void onGetVerifyCodeClick(View view) {
        String phone = getPhoneNumber();
        if (!ComUtil.isMobileNumber(phone)) {
            XToastUtils.info("请输入正确的手机号码!");
            return;
        }
        binding.btnGetVerifyCode.setEnabled(false);
        UserAPI.sendSmsCode(phone, new Callback() {
            @Override
            public void onResult(Result result) {
                if (result != null && result.getCode() == Result.SUCCESS) {
                    XToastUtils.success("验证码已发送");
                    startSmsCountDown();
                } else {
                    binding.btnGetVerifyCode.setEnabled(true);
                    XToastUtils.error(result == null || TextUtils.isEmpty(result.getMsg()) ? "发送验证码失败!" : result.getMsg());
                }
            }

            @Override
            public void onError(Throwable error) {
                binding.btnGetVerifyCode.setEnabled(true);
                XToastUtils.error("发送验证码失败!");
            }
        });
    }

    private void startSmsCountDown() {
        smsTimer = new CountDownTimer(60 * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                binding.btnGetVerifyCode.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                binding.btnGetVerifyCode.setEnabled(true);
                binding.btnGetVerifyCode.setText("获取验证码");
            }
        }.start();
    }

    private void onLoginClick(View view) {
        if (!binding.cbProtocol.isChecked()) {
            XToastUtils.info("请同意勾选用户协议!");
            return;
        }
        String account = getPhoneNumber();
        if (passwordMode) {
            String password = binding.etPassword.getText() == null ? "" : binding.etPassword.getText().toString();
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                XToastUtils.info("请输入账号和密码!");
                return;
            }
            SHARED.setLoginType(LOGIN_TYPE_PASSWORD);
            getMessageLoader("登录中..").showLoading();
            UserAPI.loginByPassword(account, password, loginCallback);
        } else {
            String verifyCode = binding.etVerifyCode.getText() == null ? "" : binding.etVerifyCode.getText().toString().trim();
            if (!ComUtil.isMobileNumber(account)) {
                XToastUtils.info("请输入正确的手机号码!");
                return;
            }
            if (verifyCode.length() < 4 || !TextUtils.isDigitsOnly(verifyCode)) {
                XToastUtils.info("验证码输入错误!");
                return;
            }
            SHARED.setLoginType(LOGIN_TYPE_SMS);
            getMessageLoader("登录中..").showLoading();
            UserAPI.loginByCode(LOGIN_TYPE_SMS, account, Integer.parseInt(verifyCode), loginCallback);
        }
    }

    /**
     * The answer of both logins: the token is kept only from a reply with code 200.
     */
    private final Callback loginCallback = new Callback() {
        @Override
        public void onResult(Result result) {
            if (result == null || result.getData() == null) {
                dismissLoading();
                XToastUtils.error(result == null || TextUtils.isEmpty(result.getMsg()) ? "登录失败!" : result.getMsg(), 3000);
                return;
            }
            BLog.d(fragmentClass, "Code:" + result.getCode());
            if (result.getCode() != Result.SUCCESS) {
                dismissLoading();
                XToastUtils.error(TextUtils.isEmpty(result.getMsg()) ? "登录失败!" : result.getMsg(), 5000);
                return;
            }
            AuthToken data = GsonUtils.fromJson(result.getData(), AuthToken.class);
            // A token shorter than 10 characters is treated as no permission.
            if (data == null || data.getAccess_token() == null || data.getAccess_token().length() < 10) {
                dismissLoading();
                XToastUtils.error("登录失败,用户无权限!", 5000);
                return;
            }
            SHARED.saveAuthToken(data);
            InitDAO.checkVersionUpdate(true, fragmentClass);
            // As the QR code login does: the user info has 2 s to arrive before MyApp registers
            // (push binds the account by its user name) and the page closes.
            new Handler().postDelayed(() -> {
                dismissLoading();
                XToastUtils.success("登录成功");
                MListener.getInstance().sendBroadcast(MyApp.class, EM_BROAD.REGISTER, "初始化");
                popToBack();
            }, 2000);
        }

        @Override
        public void onError(Throwable error) {
            dismissLoading();
            XToastUtils.error("登录失败!", 3000);
        }
    };

    @Override
    public void onDestroyView() {
        if (smsTimer != null) {
            smsTimer.cancel();
            smsTimer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoading();
    }
}
