package com.talvodor.cloud.sync.user;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvodor.cloud.sync.MainApplication;
import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.db.api.UserApi;
import com.talvodor.cloud.sync.db.api.gson.GsonUtils;
import com.talvodor.cloud.sync.db.api.gson.Result;
import com.talvodor.cloud.sync.db.api2.UserAPI2;
import com.talvodor.cloud.sync.entity.User;
import com.talvodor.cloud.sync.home.HomeFragment;
import com.talvodor.cloud.sync.listener.IListener;
import com.talvodor.cloud.sync.listener.MListener;
import com.talvodor.cloud.sync.qrcode.activity.InitQrCodeActivity;
import com.talvodor.cloud.sync.util.CommonUtil;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.SystemUtil;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import cz.msebera.android.httpclient.Header;

/**
 * 登录 | 注册: log in by mobile + password or by an SMS code, or register a new account; 扫码登录
 * hands over to the scan (the helper phone's login).
 * <p>
 * A successful login stores the user (SHARED MODEL_USER with mobile and password, which is what
 * InItDAO.isValidLogin reads), then loads the account data with InItDAO.checkVersionUpdate; its
 * answer comes back to this class through MListener. Then the home pages are built again and this
 * page closes.
 */
public class LoginFragment extends BaseFragment implements IListener {
    private final String TAG = getClass().getSimpleName();

    private static final int MODE_PASSWD = 0;
    private static final int MODE_CODE = 1;
    private static final int MODE_REGISTER = 2;

    /** How long to wait for the account data before the login is finished anyway. */
    private static final long WAIT_USERINFO_MS = 10000;

    private QMUITopBarLayout mTopBar;
    private TextView mTvTitle;
    private EditText mEtMobile;
    private View mLlyCode;
    private EditText mEtCode;
    private QMUIRoundButton mBtnSendCode;
    private EditText mEtPasswd;
    private EditText mEtRePasswd;
    private QMUIRoundButton mBtnSubmit;
    private TextView mTvSwitchMode;
    private TextView mTvRegister;

    private int mMode = MODE_PASSWD;
    private SmsCodeButton mSmsCode;
    /** true from the stored login until the account data has answered. */
    private boolean mWaitUserInfo = false;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mWaitTimeout = () -> {
        if (mWaitUserInfo) {
            GoLog.logWarn(TAG, "用户信息加载超时");
            finishLogin();
        }
    };

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_login, null);
        mTopBar = root.findViewById(R.id.topbar);
        mTvTitle = root.findViewById(R.id.login_title);
        mEtMobile = root.findViewById(R.id.login_mobile);
        mLlyCode = root.findViewById(R.id.login_code_row);
        mEtCode = root.findViewById(R.id.login_code);
        mBtnSendCode = root.findViewById(R.id.login_send_code);
        mSmsCode = new SmsCodeButton(mBtnSendCode);
        mEtPasswd = root.findViewById(R.id.login_passwd);
        mEtRePasswd = root.findViewById(R.id.login_repasswd);
        mBtnSubmit = root.findViewById(R.id.login_submit);
        mTvSwitchMode = root.findViewById(R.id.login_switch_mode);
        mTvRegister = root.findViewById(R.id.login_register);

        MListener.getInstance().unRegisterListener(this);
        MListener.getInstance().regListener(this);

        initTopBar();
        // The last mobile stays stored after a logout, so it is offered again.
        User user = SHARED.GET_MODEL_USER();
        if (user != null && !TextUtils.isEmpty(user.getMobile())) {
            mEtMobile.setText(user.getMobile());
        }
        mBtnSendCode.setOnClickListener(v -> sendSmsCode());
        mBtnSubmit.setOnClickListener(v -> submit());
        mTvSwitchMode.setOnClickListener(v -> setMode(mMode == MODE_PASSWD ? MODE_CODE : MODE_PASSWD));
        mTvRegister.setOnClickListener(v -> setMode(mMode == MODE_REGISTER ? MODE_PASSWD : MODE_REGISTER));
        // 扫码登录: the scan of the main phone's code and QRLoginActivity log in on their own screens
        root.findViewById(R.id.login_qrcode).setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), InitQrCodeActivity.class));
            popBackStack();
        });
        setMode(mMode);
        return root;
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        mTopBar.setTitle("登录 | 注册");
    }

    private void setMode(int mode) {
        mMode = mode;
        mLlyCode.setVisibility(mode == MODE_CODE ? View.VISIBLE : View.GONE);
        mEtPasswd.setVisibility(mode == MODE_CODE ? View.GONE : View.VISIBLE);
        mEtRePasswd.setVisibility(mode == MODE_REGISTER ? View.VISIBLE : View.GONE);
        if (mode == MODE_PASSWD) {
            mTvTitle.setText("密码登录");
            mBtnSubmit.setText("登录");
            mTvSwitchMode.setText("验证码登录");
            mTvRegister.setText("注册新账号");
        } else if (mode == MODE_CODE) {
            mTvTitle.setText("验证码登录");
            mBtnSubmit.setText("登录");
            mTvSwitchMode.setText("密码登录");
            mTvRegister.setText("注册新账号");
        } else {
            mTvTitle.setText("注册新账号");
            mBtnSubmit.setText("注册");
            mTvSwitchMode.setText("验证码登录");
            mTvRegister.setText("已有账号, 去登录");
        }
    }

    /**
     * The mobile of the form, or null after telling what is wrong with it.
     */
    private String checkMobile() {
        String mobile = mEtMobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile) || mobile.length() != 11 || !CommonUtil.isMobileNO(mobile)) {
            TIpUtil.tipFail("请输入正确的手机号!", getContext());
            return null;
        }
        return mobile;
    }

    private void submit() {
        String mobile = checkMobile();
        if (mobile == null) {
            return;
        }
        // The requests carry the device id (Tlogs), so it is stored before the first one.
        if (TextUtils.isEmpty(SHARED.GET_DEVICEID())) {
            SHARED.PUT_DEVICEID(SystemUtil.getDeviceId(MainApplication.getContext()));
        }
        if (mMode == MODE_CODE) {
            String code = mEtCode.getText().toString().trim();
            if (TextUtils.isEmpty(code) || !CommonUtil.isNumeric(code)) {
                TIpUtil.tipFail("请输入短信验证码!", getContext());
                return;
            }
            showLoading("登录中..");
            UserAPI2.loginByCode(mobile, Integer.parseInt(code), loginHandler(mobile, ""));
            return;
        }
        String passwd = mEtPasswd.getText().toString().trim();
        if (TextUtils.isEmpty(passwd) || passwd.length() <= 4) {
            TIpUtil.tipFail("密码至少4位以上！", getContext());
            return;
        }
        if (mMode == MODE_REGISTER) {
            String rePasswd = mEtRePasswd.getText().toString().trim();
            if (!passwd.equals(rePasswd)) {
                TIpUtil.tipFail("2次密码输入不一样,请重新输入!", getContext());
                return;
            }
            register(mobile, passwd);
            return;
        }
        showLoading("登录中..");
        UserAPI2.loginByPasswd(mobile, passwd, "", loginHandler(mobile, passwd));
    }

    /**
     * 注册, then log in with the same mobile and password.
     */
    private void register(String mobile, String passwd) {
        showLoading("注册中..");
        UserApi.userRegister(mobile, passwd, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Result result = ApiCommon.getFromJson(responseBody);
                if (result != null && result.getCode() == 200) {
                    GoLog.makeToast("注册成功");
                    UserAPI2.loginByPasswd(mobile, passwd, "", loginHandler(mobile, passwd));
                } else {
                    hideLoading();
                    TIpUtil.tipFail(result != null && !TextUtils.isEmpty(result.getMessage())
                            ? result.getMessage() : "注册失败!", getContext());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                hideLoading();
                TIpUtil.tipFail("网络连接失败!", getContext());
            }
        });
    }

    /**
     * 获取短信验证码 for the mobile typed in.
     */
    private void sendSmsCode() {
        String mobile = checkMobile();
        if (mobile != null) {
            mSmsCode.send(mobile, getContext());
        }
    }

    /**
     * Answer of loginByPasswd / loginByCode: code 200 carries the user in data.
     */
    private AsyncHttpResponseHandler loginHandler(final String mobile, final String passwd) {
        return new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Result result = ApiCommon.getFromJson(responseBody);
                if (result != null && result.getCode() == 200) {
                    User user = saveLoginUser(result.getData(), mobile, passwd);
                    if (user == null) {
                        hideLoading();
                        TIpUtil.tipFail("登录失败!", getContext());
                        return;
                    }
                    GoLog.logInfo(TAG, "登录成功: " + mobile);
                    loadUserInfo();
                } else {
                    hideLoading();
                    TIpUtil.tipFail(result != null && !TextUtils.isEmpty(result.getMessage())
                            ? result.getMessage() : "登录失败!", getContext());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                hideLoading();
                TIpUtil.tipFail("网络连接失败!", getContext());
            }
        };
    }

    /**
     * Stores the logged-in user: the user of the answer's data, with the mobile and the password
     * of the form where the data leaves them out. Returns null when no password is known, since
     * a user without one is not logged in (InItDAO.isValidLogin).
     */
    public static User saveLoginUser(String data, String mobile, String passwd) {
        User user = null;
        if (!TextUtils.isEmpty(data) && data.trim().startsWith("{")) {
            user = GsonUtils.fromJson(data, User.class);
        }
        if (user == null) {
            user = new User();
        }
        if (TextUtils.isEmpty(user.getMobile())) {
            user.setMobile(mobile);
        }
        if (TextUtils.isEmpty(user.getPasswd())) {
            if (TextUtils.isEmpty(passwd)) {
                return null;
            }
            user.setPasswd(passwd);
        }
        SHARED.PUT_MODEL_USER(user);
        return user;
    }

    /**
     * Loads the account data of the new user (user, product, accounts); the answer comes to
     * callback(). Push and the app config are started for the new user as at app start.
     */
    private void loadUserInfo() {
        mWaitUserInfo = true;
        MListener.getInstance().sendBroadcast(MainApplication.class, 100, "");
        InItDAO.initAppConfig();
        InItDAO.checkVersionUpdate(LoginFragment.class);
        // checkVersionUpdate is throttled and may not answer; the login is finished anyway.
        mHandler.removeCallbacks(mWaitTimeout);
        mHandler.postDelayed(mWaitTimeout, WAIT_USERINFO_MS);
    }

    /**
     * The home pages are built again for the new user, then this page closes.
     */
    private void finishLogin() {
        mWaitUserInfo = false;
        mHandler.removeCallbacks(mWaitTimeout);
        hideLoading();
        MListener.getInstance().sendBroadcast(HomeFragment.class, HomeFragment.EVENT_LOGIN_CHANGED, "");
        if (getActivity() != null && isAdded()) {
            GoLog.makeToast("登录成功");
            popBackStack();
        }
    }

    /**
     * Answer of InItDAO.checkVersionUpdate(LoginFragment.class): 1 and 0 = account data loaded,
     * -1 / -2 / -5 = the server refused the user, -4 = network failure.
     */
    @Override
    public void callback(Class<?> clazz, int code, String msg) {
        if (!LoginFragment.class.equals(clazz) || !mWaitUserInfo) {
            return;
        }
        if (code == 1 || code == 0) {
            finishLogin();
        } else if (code == -4) {
            // The login itself is stored; the data is loaded again by the pages.
            finishLogin();
        } else {
            mWaitUserInfo = false;
            mHandler.removeCallbacks(mWaitTimeout);
            hideLoading();
            TIpUtil.tipFail(!TextUtils.isEmpty(msg) ? msg : "登录失败!", getContext());
        }
    }

    @Override
    public QMUIFragment.TransitionConfig onFetchTransitionConfig() {
        return SCALE_TRANSITION_CONFIG;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSmsCode != null) {
            mSmsCode.cancel();
        }
        mHandler.removeCallbacks(mWaitTimeout);
        hideLoading();
        MListener.getInstance().unRegisterListener(this);
    }

    /**
     * The 获取验证码 button of a login page: off while the code is asked for, then counting down 60 s
     * before it can be used again.
     */
    public static final class SmsCodeButton {
        private final QMUIRoundButton button;
        private CountDownTimer timer;

        public SmsCodeButton(QMUIRoundButton button) {
            this.button = button;
        }

        public void send(String mobile, Context context) {
            if (TextUtils.isEmpty(SHARED.GET_DEVICEID())) {
                SHARED.PUT_DEVICEID(SystemUtil.getDeviceId(MainApplication.getContext()));
            }
            button.setEnabled(false);
            UserAPI2.sendSmSCode(mobile, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Result result = ApiCommon.getFromJson(responseBody);
                    if (result != null && result.getCode() == 200) {
                        TIpUtil.tipSuccess("验证码已发送", context);
                        startTimer();
                    } else {
                        button.setEnabled(true);
                        TIpUtil.tipFail(result != null && !TextUtils.isEmpty(result.getMessage())
                                ? result.getMessage() : "验证码发送失败!", context);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    button.setEnabled(true);
                    TIpUtil.tipFail("网络连接失败!", context);
                }
            });
        }

        private void startTimer() {
            cancel();
            timer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    button.setText((millisUntilFinished / 1000) + "秒后重发");
                }

                @Override
                public void onFinish() {
                    button.setEnabled(true);
                    button.setText("获取验证码");
                }
            };
            timer.start();
        }

        public void cancel() {
            if (timer != null) {
                timer.cancel();
            }
        }
    }
}
