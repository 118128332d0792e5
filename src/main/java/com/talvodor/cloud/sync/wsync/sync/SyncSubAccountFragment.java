/*
 * Shows the WeChat sub-accounts as a three-column grid, routes taps on them, refreshes their
 * online status from the server, and turns syncing on or off for all sub-accounts at once.
 * updateSyncSubAccountViews builds or reloads the adapter and wires up the refresh text and the
 * all-sync switch. refreshStatasInfo sends the status query to mHandler1, which stores the
 * statuses through SHARED and calls notifyDataView to rebind the grid. Taps go through
 * onClickSubItem, which opens a web view, an add page or an account page, or runs a server check
 * in verifyToSubAccountDownPage that leads to a download page. View fields such as mSwitchSubSync
 * are inherited and must already be bound before any of these methods run.
 */
package com.talvodor.cloud.sync.wsync.sync;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.decorator.GridDividerItemDecoration;
import com.talvodor.cloud.sync.db.AccountDAO;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.db.api.gson.GsonUtils;
import com.talvodor.cloud.sync.db.api.gson.Result;
import com.talvodor.cloud.sync.db.api2.AccountAPI2;
import com.talvodor.cloud.sync.entity.Account;
import com.talvodor.cloud.sync.entity.SubStatus;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.SystemUtil;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.util.Utils;
import com.talvodor.cloud.sync.wsync.links.AddSubAccountFragment;
import com.talvodor.cloud.sync.wsync.links.WeixinAccountFragment;
import com.talvodor.cloud.sync.wsync.me.EditUserFragment;
import com.talvodor.cloud.sync.wsync.sync.adapter.SubAccountAdapter;
import com.talvodor.cloud.sync.wsync.tools.WebViewFixFragment;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.List;

import cz.msebera.android.httpclient.Header;

public class SyncSubAccountFragment extends SyncMaterialFragment {
    /**
     * Handles the reply to the status query sent by refreshStatasInfo. Only a parsed result with
     * code 200 is stored as a SubStatus list and shown. Failures and any other code leave the
     * cached list and the grid unchanged.
     */
    private AsyncHttpResponseHandler mHandler1 = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            Result result = ApiCommon.getFromJson(bytes);
            if (result != null && result.getCode() == 200) {
                List<SubStatus> subs = GsonUtils.json2List(result.getData(), SubStatus.class);
                SHARED.PUT_SUBSTATUS_LIST(subs);
                notifyDataView();
            }

        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        }
    };

    /**
     * The refresh text and the switch need free-OS mode (getFreeOs() == 1) or VIP (isVip == 1),
     * and also at least two sub-accounts for this device. For example, a VIP user with one
     * sub-account sees neither control.
     */
    protected void updateSyncSubAccountViews() {
        initRecyclerViewWechat();
        if (Common.CACHE_APPDATA.getFreeOs() != 1 && Common.isVip != 1) {
            mTvRefreshOnline.setVisibility(View.GONE);
            mSwitchSubSync.setVisibility(View.GONE);
        } else {
            if (AccountDAO.ins().queryAllSubListByDeviceId().size() < 2) {
                mTvRefreshOnline.setVisibility(View.GONE);
                mSwitchSubSync.setVisibility(View.GONE);
            } else {
                mTvRefreshOnline.setVisibility(View.VISIBLE);
                mSwitchSubSync.setVisibility(View.VISIBLE);
            }
        }
        mTvRefreshOnline.setOnClickListener((v) -> refreshStatasInfo());
        mSwitchSubSync.setOnClickListener(v -> {
            updateSyncSatatus();
        });
        // Sets the switch from the stored sync status half a second after the list is bound. A
        // Handler created here runs on the calling thread's looper.
        new Handler().postDelayed(() -> {
            mSwitchSubSync.setChecked(AccountDAO.ins().getSyncStatus());
        }, 500);
    }

    /**
     * 副号全部开启关闭
     */
    protected void updateSyncSatatus() {
        // The click has already toggled the switch, so isChecked is the state the user asked for.
        boolean isSync = mSwitchSubSync.isChecked();
        String str = isSync ? "开启" : "关闭";
        // Flips the switch back right away, so it only changes once updateSyncByMoblie gets a
        // success reply from the server.
        mSwitchSubSync.setChecked(!isSync);
        TIpUtil.normalDialog("", "确定要将所有副号" + str + "吗", false, "取消", "确定", getContext(), (result) -> {
            if (result.equals("1")) {
                // Checked maps to sync=1 and unchecked to 0. The request is sent only when the
                // dialog reports "1".
                updateSyncByMoblie(isSync ? 1 : 0, isSync);
            }
        });
    }

    /**
     * The adapter, click listener, grid layout and divider are created only once. Later calls just
     * reload the list, so the divider decoration is never added twice.
     */
    private void initRecyclerViewWechat() {
        if (mSubAccountAdapter != null) {
            mSubAccountAdapter.setData(AccountDAO.ins().queryAllWeChatSubList());
            mSubAccountAdapter.notifyDataSetChanged();
            return;
        }
        mSubAccountAdapter = new SubAccountAdapter(getContext(), AccountDAO.ins().queryAllWeChatSubList());
        mSubAccountAdapter.setOnItemClickListener((view, position) -> {
            onClickSubItem(position);
        });
        mRecyclerViewWechat.setAdapter(mSubAccountAdapter);
        mRecyclerViewWechat.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mRecyclerViewWechat.addItemDecoration(new GridDividerItemDecoration(getContext(), 3));
    }

    /**
     * 点击副号操作
     */
    protected void onClickSubItem(int position) {
        //未登录操作，跳转到登录页面
        if (isToLoginPage()) return;

        Account sub = mSubAccountAdapter.getItem(position);
        if (!Common.NETWORK_CONNECTION_STATUS) return;
        // A negative isVip blocks the tap with a renewal prompt. Zero and positive values pass on.
        if (Common.isVip < 0) {
            TIpUtil.openVipUserView("你好,当前会员已过期,请开通后再使用哦~", this);
            return;
        }
        // When the config holds a URL for sub-accounts, the tap opens it in a web view with subId
        // added by ApiCommon.getVueParas. This skips every branch below.
        String subaccount = SHARED.APPCONFIG().getVueSubaccountByAndroid();
        //vue模式
        if (!TextUtils.isEmpty(subaccount) && subaccount.contains("http")) {
            Common.WEBVIEWURL = ApiCommon.getVueParas(subaccount, new String[][]{{"subId", String.valueOf(sub.getId())}});
            startFragment(new WebViewFixFragment());
            return;
        }

        // Users who are not VIP and have no free OS go to the add page, with the account name and
        // id, instead of the details page.
        if (Common.isVip == 0 && Common.CACHE_APPDATA.getFreeOs() == 0) {
            AddSubAccountFragment fragment = new AddSubAccountFragment();
            Bundle bundle = new Bundle();
            bundle.putString("subwx", sub.getAccountname());
            bundle.putInt("wid", sub.getId());
            fragment.setArguments(bundle);
            startFragment(fragment);
            return;
        }

        // Only a sub-account with a positive id and a device id longer than 20 characters opens
        // WeixinAccountFragment. It passes along the switch flag, the id and the cached SubStatus.
        // Every other case goes through the server check before the download page.
        if (sub.getId() > 0) {
            String deviceDID = sub.getDevicedid();
            if (deviceDID != null && deviceDID.length() > 20) {
                WeixinAccountFragment fragment = new WeixinAccountFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("isswitch", sub.getIsswitch());
                bundle.putInt("wid", sub.getId());
                SubStatus subStatus = AccountDAO.ins().getSubStats(sub.getId());
                bundle.putSerializable("subStatus", subStatus);
                fragment.setArguments(bundle);
                startFragment(fragment);
            } else {
                verifyToSubAccountDownPage();
            }
        } else {
            verifyToSubAccountDownPage();
        }
    }

    /**
     * 更新副号在线状态
     */
    protected void notifyDataView() {
        // Throttled through Utils.mayRun under this key with a 1000 ms window. When it returns
        // false, neither the list nor the switch is refreshed.
        if (!Utils.mayRun("SyncSubAccountFragment_notifyDataView", 1000)) return;
        mSubAccountAdapter.setSubStatData(SHARED.GET_SUBSTATUS_LIST(), AccountDAO.ins().queryAllWeChatSubList());
        mSubAccountAdapter.notifyDataSetChanged();
        // Clears the pending-refresh flag in SHARED once the new statuses are shown.
        SHARED.PUT_REFRESH_SUBSTATUS(false);
        mSwitchSubSync.setChecked(AccountDAO.ins().getSyncStatus());
    }

    /**
     * 跳转到App下载页
     */
    private void doImeAppDownPage() {
        // The URL is used only if it contains "http". Otherwise a 3 s tip asks the user to restart
        // the app.
        String Url = SHARED.APPCONFIG().getDownBindSubUrl();
        if (!TextUtils.isEmpty(Url) && Url.contains("http")) {
            // Adds brand, model, system version, the user's mobile number and the device id to the
            // download URL as query parameters.
            Common.WEBVIEWURL = Url + "?pband=" + SystemUtil.getDeviceBrand()
                    + "&pversion=" + SystemUtil.getSystemModel() + "&androidversion=" + SystemUtil.getSystemVersion()
                    + "&mobile=" + SHARED.GET_MODEL_USER().getMobile()
                    + "&deviceId=" + SHARED.GET_DEVICEID();
            startFragment(new WebViewFixFragment());
        } else {
            TIpUtil.tipFailMin(3000, "请重启App再试！", getContext());
        }
    }

    /**
     * A message that contains either keyword opens a dialog leading to EditUserFragment. Any other
     * message appears as a 5 s failure tip. msg must not be null, since contains is called on it.
     */
    private void verifyFail(String msg) {
        if (msg.contains("设置微同步") || msg.contains("密码验证")) {
            TIpUtil.normalDialog("", msg, false, "取消", "确定", getContext(), (result) -> {
                if (result.equals("1")) {
                    startFragment(new EditUserFragment());//个人界面
                }
            });
        } else {
            TIpUtil.tipFailMin(5000, msg, getContext());
        }

    }

    /**
     * 刷新状态信息
     */
    protected void refreshStatasInfo() {
        // A server query goes out only if more than 10 s have passed since the last refresh. That
        // time is kept in Common.onWxRefreshOnlineTime. For example, a tap 4 s after the last
        // refresh only updates the UI.
        if (System.currentTimeMillis() - Common.onWxRefreshOnlineTime > 1000 * 10) {
            AccountAPI2.queryAllSubStatusInfo(mHandler1);
        }
        // The refresh text stays disabled for 30 s. The delayed restore exits early if the
        // fragment has no context by then.
        mTvRefreshOnline.setEnabled(false);
        mTvRefreshOnline.setTextColor(getContext().getResources().getColor(R.color.qmui_config_color_25_pure_black));
        mTvRefreshOnline.setText("已刷新");
        TIpUtil.tipLoadingMin(2000, "状态刷新中.", getContext());
        Common.onWxRefreshOnlineTime = System.currentTimeMillis();
        new Handler().postDelayed(() -> {
            if (getContext() == null) return;
            mTvRefreshOnline.setEnabled(true);
            mTvRefreshOnline.setTextColor(getContext().getResources().getColor(R.color.qmui_config_color_link));
            mTvRefreshOnline.setText("刷新");
        }, 30 * 1000);
    }

    /**
     * 校验通过后跳转到副号App下载页
     */
    public void verifyToSubAccountDownPage() {
        final QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext()).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord("请稍候..").create();
        tipDialog.show();
        AccountAPI2.verifyToSubAccountDownPage(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The loading dialog is hidden first on every reply path.
                tipDialog.hide();
                Result result = ApiCommon.getFromJson(bytes);
                if (result == null) {
                    TIpUtil.tipFail("失败!", getContext());
                    return;
                }
                if (result.getCode() == 200) {
                    doImeAppDownPage();
                } else {
                    // Any code other than 200 hands the server message to verifyFail.
                    verifyFail(result.getMessage());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                tipDialog.hide();
                TIpUtil.tipFail("网络连接失败!", getContext());
            }
        });
    }

    /**
     * 按手机号批量修改同步状态
     */
    public void updateSyncByMoblie(int sync, boolean updateSync) {
        final QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("请稍候..")
                .create();
        tipDialog.show();

        AccountAPI2.updateSyncByMoblie(sync, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Result result = ApiCommon.getFromJson(bytes);
                if (result == null) {
                    tipDialog.hide();
                    TIpUtil.tipFail("失败!", getContext());
                    return;
                }
                if (result.getCode() == 200) {
                    // On code 200, every stored account gets the new sync value, and then the grid
                    // and the switch are redrawn. The switch is set directly because
                    // notifyDataView may skip its work when throttled.
                    SHARED.UPDATE_ACCOUNTLIST_All_SYNC(sync);
                    notifyDataView();
                    mSwitchSubSync.setChecked(updateSync);
                    // The loading dialog stays up one more second, then the server message is
                    // shown as a success tip.
                    new Handler().postDelayed(() -> {
                        if (tipDialog != null) tipDialog.hide();
                        TIpUtil.tipSuccess(result.getMessage(), getContext());
                    }, 1000);
                } else {
                    // A failure code hides the dialog at once and shows the server message for 3
                    // s.
                    tipDialog.hide();
                    TIpUtil.tipFailMin(3000, result.getMessage(), getContext());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                tipDialog.hide();
                TIpUtil.tipFail("网络连接失败!", getContext());
            }
        });
    }
}
