/*
 * Lets the user link a Weibo account for syncing, refresh its authorization, switch syncing on or
 * off, or unlink it. onCreate binds the views, installs the Weibo SDK with the app key, redirect
 * URL and scopes from SHARED, and loads the stored account for the "wid" intent extra. It then
 * renders that account through loadWeiBoAccount. The sign-in and refresh buttons both start SSO
 * authorization, and the SDK reports back through onActivityResult to SelfWbAuthListener. The
 * listener hands the token to weiboUserInfo, which posts it to the server and closes the screen on
 * success.
 */
package com.talvodor.cloud.sync.wsync.links;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvodor.cloud.sync.MainApplication;
import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.callback.SuccessInterface;
import com.talvodor.cloud.sync.db.AccountDAO;
import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.db.api.gson.GsonUtils;
import com.talvodor.cloud.sync.db.api.gson.Result;
import com.talvodor.cloud.sync.db.api2.AccountAPI2;
import com.talvodor.cloud.sync.entity.Account;
import com.talvodor.cloud.sync.util.CommonUtil;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareHandler;

import cz.msebera.android.httpclient.Header;

/**
 * 微博授权主页
 */
public class WBAuthActivity extends AppCompatActivity {

    private static final String TAG = "ShareActivity";
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.textview_weibo_nikename)
    TextView textview_weibo_nikename;

    @BindView(R.id.layout_account_info)
    LinearLayout layout_account_info;
    @BindView(R.id.item_weibo_account_icon)
    QMUIRadiusImageView item_weibo_account_icon;
    @BindView(R.id.textview_expiresTime)
    TextView textview_expiresTime;
    @BindView(R.id.wbauth_grouplistview)
    QMUIGroupListView wbauth_grouplistview;
    @BindView(R.id.obtain_token_via_signature)
    Button obtain_token_via_signature;
    @BindView(R.id.logout)
    Button logout;
    @BindView(R.id.refresh)
    Button refresh;
    /**
     * Rows built in loadWeiBoAccount; onlineItem is created only when the account's userid is 1,
     * and stays null otherwise.
     */
    private QMUICommonListItemView syncSwitch;
    private QMUICommonListItemView onlineItem;
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    /**
     * Stored account id taken from the "wid" extra, 0 when the extra is absent; the logout button
     * acts only when it is positive, and weiboUserInfo sends it to the server with the new token.
     */
    private int wid = 0;
    /**
     * Keeps the settings section from being added to the group list twice; it goes from 0 to 1 the
     * first time a linked account is rendered.
     */
    private int init_flag = 0;
    /**
     * Created in onCreate and read again in onActivityResult, which must forward the SSO result to
     * this same handler for the listener to be called.
     */
    private SsoHandler mSsoHandler;
    private WbShareHandler shareHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_auth, null);
        ButterKnife.bind(this, rootView);
        setContentView(rootView);
        initTopBar();

        // The scope string lists the permissions requested at authorization; WbSdk.install
        // registers this AuthInfo before the SsoHandler below is created.
        AuthInfo authInfo = new AuthInfo(this, SHARED.GET_WB_APPKEY(), SHARED.GET_WB_REDIRECT_URL(),
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        WbSdk.install(this, authInfo);
        ((TextView) findViewById(R.id.obtain_token_hint)).setMovementMethod(new ScrollingMovementMethod());
        mSsoHandler = new SsoHandler(this);


        wid = getIntent().getIntExtra("wid", 0);
        // A null result means nothing is stored for this id; the id is copied onto a found account
        // because loadWeiBoAccount treats an id of 0 or less as not linked.
        final Account account = AccountDAO.ins().getAccountYesById(wid);
        if (account != null) {
            account.setId(wid);
        }
        loadWeiBoAccount(account);

        obtain_token_via_signature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty uid lets any Weibo account be accepted by SelfWbAuthListener.onSuccess,
                // which is what a first link needs.
                mSsoHandler.authorize(new SelfWbAuthListener(""));
            }
        });


        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // wid of 0 means no stored account, so there is nothing to unlink and the tap is
                // ignored.
                if (wid > 0) {
                    showMessageNegativeDialog();
                }

            }
        });

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The remark name is what the listener compares with the token's uid, so a refresh
                // signed in with a different Weibo account is rejected; an empty remark name shows
                // an error instead of authorizing.
                if (!TextUtils.isEmpty(account.getRemarkname())) {
                    mSsoHandler.authorize(new SelfWbAuthListener(account.getRemarkname()));
                } else {
                    TIpUtil.tipFail("错误!!!", WBAuthActivity.this);
                }

            }
        });

        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();
        // ARGB colour for the share progress indicator.
        shareHandler.setProgressColor(0xff33b5e5);
    }

    /**
     * Shows only the sign-in button when the account is null or its id is 0 or less; otherwise
     * shows the account card, refresh and unlink buttons, and the settings list with the sync
     * switch.
     */
    private void loadWeiBoAccount(Account account) {

        if (account == null || account.getId() <= 0) {//新用户
            layout_account_info.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            logout.setVisibility(View.GONE);
            wbauth_grouplistview.setVisibility(View.GONE);
            obtain_token_via_signature.setVisibility(View.VISIBLE);
        } else {
            layout_account_info.setVisibility(View.VISIBLE);

            if (account.getAvatar() != null && !account.getAvatar().equals(""))
                Glide.with(MainApplication.getContext()).load(account.getAvatar()).into(item_weibo_account_icon);
            textview_weibo_nikename.setText(account.getNikename());
            // Default expiry text; for atype 2 accounts it may be replaced below by an expired or
            // expiring warning.
            textview_expiresTime.setText("有效期 " + CommonUtil.getHourSoced(account.getLastruntime()));

            layout_account_info.setVisibility(View.VISIBLE);
            refresh.setVisibility(View.VISIBLE);
            logout.setVisibility(View.VISIBLE);
            wbauth_grouplistview.setVisibility(View.VISIBLE);
            obtain_token_via_signature.setVisibility(View.GONE);
            // Only atype 2 accounts get expiry warnings; lastruntime is compared with
            // System.currentTimeMillis(), so it is read as an expiry instant in milliseconds.
            if (account.getAtype() == 2) {
                GoLog.s(TAG, "time=" + account.getLastruntime());
                // Expiry already passed: the avatar gets a thick grey border and a colour matrix,
                // and the text asks for a new authorization.
                if (System.currentTimeMillis() >= account.getLastruntime()) {
                    textview_expiresTime.setText(CommonUtil.getFormatItemColor("授权过期,请更新授权", R.color.app_color_theme_1));
                    textview_expiresTime.setTextSize(14);
                    item_weibo_account_icon.setBorderWidth(4);
                    CommonUtil.setImageViewColorMatrix(item_weibo_account_icon, 0);
                    item_weibo_account_icon.setBorderColor(WBAuthActivity.this.getResources().getColor(R.color.qmui_config_color_gray_8));
                } else {
                    // Seven days is 1000*60*60*24*7 = 604,800,000 ms, which still fits in an int;
                    // an expiry three days ahead falls inside this window and gets the warning,
                    // one eight days ahead does not.
                    if (System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 7 >= account.getLastruntime()) {
                        textview_expiresTime.setTextSize(10);
                        textview_expiresTime.setText(CommonUtil.getFormatItemColor("授权即将到期,请更新授权!", R.color.weibo_bg));
                        item_weibo_account_icon.setBorderWidth(4);
                        CommonUtil.setImageViewColorMatrix(item_weibo_account_icon, 0);
                        item_weibo_account_icon.setBorderColor(WBAuthActivity.this.getResources().getColor(R.color.weibo_bg));
                    }

                }


            }

            // A userid of 1 adds a status row above the sync switch.
            if (account != null && account.getUserid() == 1) {
                onlineItem = wbauth_grouplistview.createItemView("同步助手状态");
                Drawable drawable = getResources().getDrawable(R.drawable.ic_hdr_strong_black_24dp_blue);
                onlineItem.setImageDrawable(drawable);
            }
            syncSwitch = wbauth_grouplistview.createItemView("同步");
            Drawable drawable = getResources().getDrawable(R.drawable.ic_sync_black_24dp_blue);
            syncSwitch.setImageDrawable(drawable);
            syncSwitch.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_SWITCH);
            GoLog.r(TAG, "sync=" + account.getSync());
            // The stored value 1 means on and any other value means off; the state is set before
            // the listener is attached, so this initial setChecked does not write back to the
            // database.
            if (account.getSync() == 1) {
                syncSwitch.getSwitch().setChecked(true);
            } else {
                syncSwitch.getSwitch().setChecked(false);
            }

            syncSwitch.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int sync = 0;
                    if (isChecked) {
                        sync = 1;
                        buttonView.setText("开");
                        TIpUtil.tipSuccess("同步开启", WBAuthActivity.this);
                    } else {
                        buttonView.setText("关");
                        TIpUtil.tipSuccess("停止同步", WBAuthActivity.this);
                        sync = 0;
                    }
                    // Each toggle is saved at once under the id that onCreate copied onto the
                    // account.
                    AccountDAO.ins().updateSyncById(account.getId(), sync);
                }
            });

            // The section is added once even if this method runs again for the same list.
            if (init_flag == 0) {
                QMUIGroupListView.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks on the status row reach this check but trigger no action.
                        if (v instanceof QMUICommonListItemView) {

                        }
                    }
                };

                if (account != null && account.getUserid() == 1) {
                    QMUIGroupListView.newSection(this)
                            .addItemView(onlineItem, onClickListener)
                            .addItemView(syncSwitch, null)
                            .addTo(wbauth_grouplistview);
                } else {
                    QMUIGroupListView.newSection(this)
                            .addItemView(syncSwitch, null)
                            .addTo(wbauth_grouplistview);
                }
                init_flag++;
            }

        }
    }


    private void showMessageNegativeDialog() {
        // Only the result "1" goes on to unlink; any other value returns and leaves the account
        // bound.
        TIpUtil.normalDialog("微博账号", "确定要解除授权吗", false, "取消", "解除", this, new SuccessInterface() {
            @Override
            public void ok(String ok) {
                if (!ok.equals("1")) {
                    return;
                }
                GoLog.makeToast("请稍等.");
                AccountDAO.ins().delBindAccount(wid);
                // Closes right after delBindAccount so the screen does not keep showing the
                // removed account.
                WBAuthActivity.this.finish();
            }
        });
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("同步到微博");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权，必须要回调
        if (mSsoHandler != null) {
            // Without this forward the SDK never calls SelfWbAuthListener after the authorization
            // screen returns.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }


    /**
     * Holds the uid an authorization must match; empty accepts any account for a first link,
     * non-empty restricts a refresh to the same Weibo account.
     */
    private class SelfWbAuthListener implements WbAuthListener {
        String uid = "";

        public SelfWbAuthListener(String uid) {
            this.uid = uid;
        }

        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            // Work is posted to the UI thread because it shows tips and starts the request; a
            // token whose session is not valid is ignored with no message.
            WBAuthActivity.this.runOnUiThread(() -> {
                if (token.isSessionValid()) {
                    GoLog.b(TAG, "uid=" + uid);
                    GoLog.b(TAG, "ExpiresTime=" + token.getExpiresTime() + " getUid=" + token.getUid());
                    if (!uid.equals("")) {
                        if (token.getUid().equals(uid)) {
                            weiboUserInfo(wid, token.getToken(), token.getUid(), token.getExpiresTime());
                        } else {
                            TIpUtil.tipFail("不是当前的账号!", WBAuthActivity.this);
                        }
                    } else {
                        weiboUserInfo(wid, token.getToken(), token.getUid(), token.getExpiresTime());
                    }

                }
            });
        }

        @Override
        public void cancel() {
            Toast.makeText(WBAuthActivity.this,
                    R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            Toast.makeText(WBAuthActivity.this, errorMessage.getErrorMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the token, uid and expiry for the given account id to the server; only code 200 with a
     * body that parses into an Account counts as success and closes the screen.
     */
    private void weiboUserInfo(int wid, String token, String uid, long expires) {
        AccountAPI2.updateWeiBoAccount(wid, token, uid, expires, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Result result = ApiCommon.getFromJson(responseBody);
                if (result.getCode() == 200) {
                    Account account = GsonUtils.fromJson(result.getData(), Account.class);
                    if (account != null) {
                        GoLog.makeToast("请稍等.");
                        // The link screen, whose Weibo slot shows the account, is notified
                        // before this activity finishes.
                        InItDAO.checkVersionUpdate(LinkFragment.class);
                        WBAuthActivity.this.finish();
                    } else {
                        TIpUtil.tipFail("失败!", WBAuthActivity.this);
                    }

                } else {
                    // Any other code shows the server's own message and keeps the screen open for
                    // another try.
                    TIpUtil.tipFail(result.getMessage(), WBAuthActivity.this);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Transport failures with no usable response land here and show a generic network
                // error.
                TIpUtil.tipFail("网络错误!!!", WBAuthActivity.this);
            }
        });
    }

}
