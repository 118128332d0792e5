/*
 * Lets the signed-in user set a new password. It shows the stored mobile number, checks the two
 * password fields, asks for confirmation, then sends the new password to the server. onCreateView
 * binds the views and wires the listeners. From there, control passes from the button click
 * through validation to showMessageNegativeDialog and on to modifyPassword. The update button is
 * enabled only while the first field holds non-blank text, and it is hidden for the duration of
 * the request. A successful reply marks the password as set in the cached app data and opens the
 * login screen.
 */
package com.talvodor.cloud.sync.wsync.me;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.callback.SuccessInterface;
import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.db.api.gson.Result;
import com.talvodor.cloud.sync.db.api2.UserAPI2;
import com.talvodor.cloud.sync.user.LoginFragment;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.wsync.sync.SyncFragment;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import cz.msebera.android.httpclient.Header;

public class EditUserFragment extends BaseFragment {
    private final String TAG = getClass().getSimpleName();
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.mTvEditMobile)
    TextView mTvEditMobile;


    @BindView(R.id.mEditPasswd)
    EditText mEditPasswd;
    @BindView(R.id.mEditRePasswd)
    EditText mEditRePasswd;

    @BindView(R.id.mBtnOkUpdatePasswd)
    Button mBtnOkUpdatePasswd;

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.panel_edit_user, null);
        // Fills the @BindView fields. initTopBar and btn_ClickListener below dereference them, so
        // this call has to come first.
        ButterKnife.bind(this, root);
        initTopBar();
        btn_ClickListener();
        return root;
    }


    private void btn_ClickListener() {
        // The mobile label is filled once from the stored user model when the view is created and
        // is not refreshed later.
        mTvEditMobile.setText(SHARED.GET_MODEL_USER().getMobile());


        mBtnOkUpdatePasswd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure. The new password must be
                // non-blank and longer than four characters, then the repeat must be non-blank and
                // equal to it. Both fields are trimmed, so "abcde " and "abcde" count as the same.
                String passwd = mEditPasswd.getText().toString().trim();

                String rePasswd;

                if (TextUtils.isEmpty(passwd) || !isPasswordValid(passwd)) {
                    TIpUtil.tipFail("密码至少4位以上！", getContext());
                    return;
                }

                rePasswd = mEditRePasswd.getText().toString().trim();
                if (TextUtils.isEmpty(rePasswd)) {
                    TIpUtil.tipFail("请再次输入密码！", getContext());
                    return;
                }
                if (!rePasswd.equals(passwd)) {
                    TIpUtil.tipFail("2次密码输入不一样,请重新输入!", getContext());
                    return;
                }

                // Nothing is sent yet; the request happens only from the dialog's callback.
                showMessageNegativeDialog();
            }
        });
        mEditPasswd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so clearing the field or typing only spaces disables the
                // button again. Its state before the first edit comes from the layout.
                if (mEditPasswd.getText().toString().trim().length() > 0) {
                    mBtnOkUpdatePasswd.setEnabled(true);
                } else {
                    mBtnOkUpdatePasswd.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }


    private void showMessageNegativeDialog() {
        String title = "";
        String msg = "确定要重置密码吗?";
        TIpUtil.normalDialog(title, msg, true, "取消", "确定",
                getContext(), new SuccessInterface() {
                    @Override
                    public void ok(String btnId) {
                        // Any button id other than "1" ends here without a request.
                        if (!btnId.equals("1")) {
                            return;
                        }
                        // The password is read again from the field at confirmation time rather
                        // than carried over from the click handler.
                        modifyPassword(mEditPasswd.getText().toString().trim());
                    }
                }
        );
    }

    public void modifyPassword(String passwd) {
        // Hiding the button keeps a second request from being started while this one is pending.
        // Each failure path below shows it again, while the success path leaves it hidden.
        mBtnOkUpdatePasswd.setVisibility(View.GONE);
        UserAPI2.modifyPassword(passwd, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
                Result result = ApiCommon.getFromJson(responseBytes);
                // Only code 500 is treated as a rejection, with the server's message shown. Every
                // other decoded code falls through to the success branch.
                if (result.getCode() == 500) {
                    TIpUtil.tipFail(result.getMessage(), getContext());
                    mBtnOkUpdatePasswd.setVisibility(View.VISIBLE);
                } else {
                    // Records in the cached app data that the password has been set, before the
                    // login screen is opened.
                    Common.CACHE_APPDATA.setIsInitPasswd(1);
                    GoLog.makeToast("请用新密码登录App");
                    LoginFragment loginFragment = new LoginFragment();
                    startFragment(loginFragment);
                    InItDAO.checkVersionUpdate(SyncFragment.class);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {
                GoLog.r(TAG, "网络错误!modifyPassword");
                mBtnOkUpdatePasswd.setVisibility(View.VISIBLE);
                // The callback can arrive after the fragment has lost its host, so the tip is
                // shown only while a context is still available.
                if (getContext() != null) {
                    TIpUtil.tipFail("网络错误!", getContext());
                }
            }


        });
    }

    private boolean isPasswordValid(String password) {
        // Strictly greater than four: "abcd" fails and "abcde" passes.
        return password.length() > 4;
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle("重置密码");
    }

    @Override
    public QMUIFragment.TransitionConfig onFetchTransitionConfig() {
        return SCALE_TRANSITION_CONFIG;
    }
}
