/*
 * Holds the views and state shared by the sync page's fragments. Nothing is inflated here: a
 * subclass inflates the layout and binds the @BindView fields, then calls setPageSyncString to
 * fill the labels from the app config. isToLoginPage guards actions that need a login.
 */
package com.talvodor.cloud.sync.wsync.sync;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.entity.Account;
import com.talvodor.cloud.sync.user.LoginFragment;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.wsync.sync.adapter.SubAccountAdapter;
import com.talvodor.cloud.sync.wsync.tools.WebViewFixFragment;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.List;

public class SyncBaseFragment extends BaseFragment{
    protected String TAG = getClass().getSimpleName();
    @BindView(R.id.mTvPageSyncS2)
    TextView mTvPageSyncS2;
    @BindView(R.id.mTvPageSyncS3)
    TextView mTvPageSyncS3;
    @BindView(R.id.mTvPageSyncS4)
    TextView mTvPageSyncS4;
    @BindView(R.id.mTvPageSyncS5)
    TextView mTvPageSyncS5;
    @BindView(R.id.mTvPageSyncS7)
    TextView mTvPageSyncS7;
    @BindView(R.id.mTvPageSyncS8)
    TextView mTvPageSyncS8;
    @BindView(R.id.mTvPageSyncS10)
    TextView mTvPageSyncS10;
    @BindView(R.id.mTvPageSyncS11)
    TextView mTvPageSyncS11;

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.mRecyclerViewWechat)
    RecyclerView mRecyclerViewWechat;
    @BindView(R.id.mTvRefreshOnline)
    TextView mTvRefreshOnline;

    //------初始化发送素材----------
    @BindView(R.id.mLLySendAlbum)
    LinearLayout mLLySendAlbum;
    @BindView(R.id.mIvSendAlbum)
    QMUIRadiusImageView mIvSendAlbum;


    @BindView(R.id.mLLyMainhao)
    LinearLayout mLLyMainhao;
    @BindView(R.id.mIvMainhao)
    QMUIRadiusImageView mIvMainhao;
    @BindView(R.id.mTvMainhaoDesc)
    TextView mTvMainhaoDesc;

    @BindView(R.id.mLLyTiming)
    LinearLayout mLLyTiming;
    @BindView(R.id.mIvTiming)
    QMUIRadiusImageView mIvTiming;
    @BindView(R.id.mTvTimingDesc)
    TextView mTvTimingDesc;

    @BindView(R.id.mSwitchSubSync)
    SwitchCompat mSwitchSubSync;

    @BindView(R.id.mBtnOpenLink)
    Button mBtnOpenLink;

    @BindView(R.id.mTvSyncTopNotice)
    TextView mTvSyncTopNotice;

    /**
     * Main account. Null means none is set, and the main-account tile then opens the setup page
     * instead of the account page.
     */
    protected Account aMain;

    protected SubAccountAdapter mSubAccountAdapter;
    /**
     * Starts empty so size checks work before the first load. Subclasses replace the whole list
     * rather than filling it.
     */
    protected List<Account> subList = new ArrayList<Account>();

    /**
     * Mirrors the last user-visible hint, so onResume refreshes only while this page is the one
     * shown.
     */
    protected boolean isCurUiShow = false;


    @Override
    protected View onCreateView() {
        // No view is built here, so every @BindView field stays null until a subclass inflates and
        // binds its layout.
        return null;
    }

    /**
     * Must run after binding, since every field it touches is null before that. The link button's
     * text set here is only a default that showPopTip may replace.
     */
    protected void setPageSyncString(){
        mTvPageSyncS2.setText(SHARED.APPCONFIG().getPageSyncS2());
        mTvPageSyncS3.setText(SHARED.APPCONFIG().getPageSyncS3());
        mTvPageSyncS4.setText(SHARED.APPCONFIG().getPageSyncS4());
        mTvPageSyncS5.setText(SHARED.APPCONFIG().getPageSyncS5());
        mTvPageSyncS7.setText(SHARED.APPCONFIG().getPageSyncS7());
        mTvPageSyncS8.setText(SHARED.APPCONFIG().getPageSyncS8());
        mTvPageSyncS10.setText(SHARED.APPCONFIG().getPageSyncS10());
        mTvPageSyncS11.setText(SHARED.APPCONFIG().getPageSyncS11());

        mBtnOpenLink.setText(SHARED.APPCONFIG().getPageSyncS12());

        mTvPageSyncS11.setOnClickListener(v -> {
            String link = SHARED.APPCONFIG().getHelpUrl();
            // Only a non-empty link containing "http" opens the page; any other value makes the
            // tap do nothing. The URL is handed over through the static Common.WEBVIEWURL,
            // assigned just before the fragment starts.
            if(!TextUtils.isEmpty(link) && link.contains("http")) {
                Common.WEBVIEWURL = link;
                startFragment(new WebViewFixFragment());
            }
        });
    }

    /**
     * Returns true after opening the login page when no valid login exists, so callers return at
     * once. False means the caller may go on.
     */
    protected boolean isToLoginPage(){

        if(!InItDAO.isValidLogin()){
            startFragment(new LoginFragment());
            return true;
        }
        return false;
    }
}
