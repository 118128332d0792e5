package com.talvodor.cloud.sync.user;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.db.AccountDAO;
import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.db.api.gson.Result;
import com.talvodor.cloud.sync.db.api2.UserAPI2;
import com.talvodor.cloud.sync.entity.User;
import com.talvodor.cloud.sync.home.HomeFragment;
import com.talvodor.cloud.sync.listener.MListener;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.CommonUtil;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import cz.msebera.android.httpclient.Header;

/**
 * 注销账户: cancels the account on the server (UserAPI2.logoutUser), or only logs out of this
 * phone. Either way the local user is cleared, the home pages are built again and the app goes
 * back to the home screen.
 */
public class LogoutFragment extends BaseFragment {
    private final String TAG = getClass().getSimpleName();

    private QMUITopBarLayout mTopBar;
    private TextView mTvMobile;
    private TextView mTvDesc;
    private CheckBox mCkbConfirm;
    private QMUIRoundButton mBtnCancelAccount;
    private QMUIRoundButton mBtnSignOut;

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_logout, null);
        mTopBar = root.findViewById(R.id.topbar);
        mTvMobile = root.findViewById(R.id.logout_mobile);
        mTvDesc = root.findViewById(R.id.logout_desc);
        mCkbConfirm = root.findViewById(R.id.logout_confirm);
        mBtnCancelAccount = root.findViewById(R.id.logout_cancel_account);
        mBtnSignOut = root.findViewById(R.id.logout_sign_out);
        initTopBar();
        initViews();
        return root;
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        mTopBar.setTitle("注销账户");
    }

    private void initViews() {
        String mobile = getMobile();
        if (TextUtils.isEmpty(mobile) || !InItDAO.isValidLogin()) {
            mTvMobile.setText("您未登录");
            mTvDesc.setText("");
            mCkbConfirm.setVisibility(View.GONE);
            mBtnCancelAccount.setVisibility(View.GONE);
            mBtnSignOut.setVisibility(View.GONE);
            return;
        }
        mTvMobile.setText("当前账号: " + CommonUtil.getMobilexxx(mobile));
        mTvDesc.setText("注销账户后:\n"
                + "1. 账号将无法再登录使用\n"
                + "2. 已关联的主号、副号和同步设置将被清除\n"
                + "3. 微相册素材和同步动态将被清除\n"
                + "4. 未到期的会员权益将一并失效\n"
                + "\n只想在本机退出, 请点击 \"退出登录\"");
        setCancelEnabled(false);
        mCkbConfirm.setOnCheckedChangeListener((buttonView, isChecked) -> setCancelEnabled(isChecked));
        mBtnCancelAccount.setOnClickListener(v -> {
            if (!mCkbConfirm.isChecked()) {
                TIpUtil.tipFail("请先勾选确认", getContext());
                return;
            }
            TIpUtil.normalDialog("", "注销后账号不能恢复\n确定要注销吗?", false, "取消", "注销", getContext(), result -> {
                if ("1".equals(result)) {
                    cancelAccount(mobile);
                }
            });
        });
        mBtnSignOut.setOnClickListener(v ->
                TIpUtil.normalDialog("", "确定要退出当前账号吗?", false, "取消", "退出", getContext(), result -> {
                    if ("1".equals(result)) {
                        clearLocalUser(mobile);
                        TIpUtil.tipSuccess("已退出登录", getContext());
                        backToHome();
                    }
                }));
    }

    private void setCancelEnabled(boolean enabled) {
        mBtnCancelAccount.setEnabled(enabled);
        mBtnCancelAccount.setAlpha(enabled ? 1f : 0.5f);
    }

    private String getMobile() {
        User user = SHARED.GET_MODEL_USER();
        return user != null ? user.getMobile() : "";
    }

    /**
     * 注销账号 on the server; code 200 clears the local user too.
     */
    private void cancelAccount(String mobile) {
        showLoading("注销中..");
        UserAPI2.logoutUser(mobile, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                hideLoading();
                Result result = ApiCommon.getFromJson(responseBody);
                if (result != null && result.getCode() == 200) {
                    GoLog.logInfo(TAG, "账号已注销: " + mobile);
                    // The cancelled mobile is not offered again at the next login.
                    clearLocalUser("");
                    GoLog.makeToast("账号已注销");
                    backToHome();
                } else {
                    TIpUtil.tipFail(result != null && !TextUtils.isEmpty(result.getMessage())
                            ? result.getMessage() : "注销失败!", getContext());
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
     * Drops the logged-in user, its accounts and product (InItDAO.clearCacheIsNUll keeps only the
     * mobile given) and the VIP level read from them.
     */
    private void clearLocalUser(String keepMobile) {
        InItDAO.clearCacheIsNUll(keepMobile);
        Common.isVip = AccountDAO.ins().getVipLevel(1);
        MListener.getInstance().sendBroadcast(HomeFragment.class, HomeFragment.EVENT_LOGIN_CHANGED, "");
    }

    /**
     * Closes this page and the pages between it and the home screen.
     */
    private void backToHome() {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        FragmentManager manager = getParentFragmentManager();
        String home = HomeFragment.class.getSimpleName();
        for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
            if (home.equals(manager.getBackStackEntryAt(i).getName())) {
                if (!manager.isStateSaved()) {
                    manager.popBackStack(home, 0);
                }
                return;
            }
        }
        popBackStack();
    }

    @Override
    public QMUIFragment.TransitionConfig onFetchTransitionConfig() {
        return SCALE_TRANSITION_CONFIG;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideLoading();
    }
}
