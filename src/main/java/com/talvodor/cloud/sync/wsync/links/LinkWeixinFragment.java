/*
 * Runs the WeChat sub-account grid and its online-status refresh. updateLinkWexinViews registers
 * with MListener, builds or reloads the grid, and shows the refresh link only for a non-zero isVip
 * with device sub-accounts. refreshStatasInfo requests statuses through mHandler1, which stores a
 * successful list in SHARED and redraws via notifyDataView. Broadcasts reach callback, where flag
 * 1 redraws from the stored list and any other flag starts a refresh. Item taps route by
 * membership, configured web pages and the account's device id.
 */
package com.talvodor.cloud.sync.wsync.links;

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
import com.talvodor.cloud.sync.listener.IListener;
import com.talvodor.cloud.sync.listener.MListener;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.SystemUtil;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.util.Utils;
import com.talvodor.cloud.sync.wsync.links.adapter.SyncAccountAdapter;
import com.talvodor.cloud.sync.wsync.me.EditUserFragment;
import com.talvodor.cloud.sync.wsync.tools.WebViewFixFragment;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import cz.msebera.android.httpclient.Header;

public class LinkWeixinFragment extends LinkMainFragment implements IListener {
  private String TAG = this.getClass().getSimpleName();
  protected SyncAccountAdapter mItemAdapter_Weixin;

  protected void updateLinkWexinViews() {
    // Runs on every view update, so callback keeps receiving broadcasts addressed to this class.
    MListener.getInstance().regListener(this);
    layout_link_weixin.setVisibility(View.VISIBLE);
    initRecyclerView_WeiXin();

    // Example: isVip 0 hides the link even with sub-accounts; isVip -1 with two sub-accounts shows
    // it.
    if (Common.isVip == 0 || AccountDAO.ins().queryAllSubListByDeviceId().size() <= 0) {
      tv_RefreshOnline.setVisibility(View.GONE);
    } else {
      tv_RefreshOnline.setVisibility(View.VISIBLE);
    }
    tv_RefreshOnline.setOnClickListener((v) -> {
      refreshStatasInfo();
    });
  }

  /**
   * The request is skipped within 10 s of the shared timestamp, but the timestamp is reset on
   * every call. Example: request at t=0, a broadcast at t=5 s skips and resets, and a call at t=12
   * s also skips, since only 7 s have passed.
   */
  private void refreshStatasInfo() {
    //10秒内仅请求一次
    if (System.currentTimeMillis() - Common.onWxRefreshOnlineTime > 10000) {
      AccountAPI2.queryAllSubStatusInfo(mHandler1);
    }
    tv_RefreshOnline.setEnabled(false);
    tv_RefreshOnline.setTextColor(getContext().getResources().getColor(R.color.qmui_config_color_25_pure_black));
    tv_RefreshOnline.setText("已刷新");
    TIpUtil.tipLoadingMin(5, "状态刷新中.", getContext());
    Common.onWxRefreshOnlineTime = System.currentTimeMillis();
    // Re-enables the link after 30 s; the context check skips this once the fragment is detached.
    new Handler().postDelayed(() -> {
      if (getContext() == null) {
        return;
      }
      tv_RefreshOnline.setEnabled(true);
      tv_RefreshOnline.setTextColor(getContext().getResources().getColor(R.color.qmui_config_color_link));
      tv_RefreshOnline.setText("刷新");
    }, 30000);
  }

  protected AsyncHttpResponseHandler mHandler1 = new AsyncHttpResponseHandler() {
    @Override
    public void onSuccess(int status, Header[] headers, byte[] binaryData) {
      Result result = ApiCommon.getFromJson(binaryData);
      // Only a code 200 result replaces the stored list; failures and other codes leave the
      // previous statuses and the grid unchanged.
      if (result != null && result.getCode() == 200) {
        List<SubStatus> substatuslist = GsonUtils.json2List(result.getData(), SubStatus.class);
        SHARED.PUT_SUBSTATUS_LIST(substatuslist);
        notifyDataView();
      }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
    }
  };

  private void initRecyclerView_WeiXin() {
    if (mItemAdapter_Weixin != null) {
      mItemAdapter_Weixin.setData(AccountDAO.ins().queryAllWeChatSubList());
      mItemAdapter_Weixin.notifyDataSetChanged();
      return;
    }
    mItemAdapter_Weixin = new SyncAccountAdapter(getContext(), AccountDAO.ins().queryAllWeChatSubList());
    mItemAdapter_Weixin.setOnItemClickListener((view, position) -> {
      Account item = mItemAdapter_Weixin.getItem(position);

      // Checks run in order: network flag, main account, expired membership, then isVip 0 or 2 to
      // the add page. Any other value uses the configured web page, else the native screens.
      if (Common.NETWORK_CONNECTION_STATUS) {
        if (SHARED.GET_MAIN_ACCOUNT() == null) {
          TIpUtil.tipFail("请先登记发圈微信号!", getContext());
          return;
        }
        if (Common.isVip < 0) {
          TIpUtil.openVipUserView("你好,当前会员已过期,请开通后再使用哦~", this);
          return;
        }
        if (Common.isVip == 0 || Common.isVip == 2) {
          //跳转添加小号页面
          AddSubAccountFragment fragment = new AddSubAccountFragment();
          Bundle bundle = new Bundle();
          bundle.putString("subwx", item.getAccountname());
          bundle.putInt("wid", item.getId());
          fragment.setArguments(bundle);
          startFragment(fragment);
        } else {
          String subaccounturl = SHARED.APPCONFIG().getVueSubaccountByAndroid();
          if (!TextUtils.isEmpty(subaccounturl) && subaccounturl.contains("http")) {
            String params = ApiCommon.getVueParas(subaccounturl, new String[][]{{"subId", String.valueOf(item.getId())}});
            Common.WEBVIEWURL = params;
            WebViewFixFragment webViewFixFragment = new WebViewFixFragment();
            startFragment(webViewFixFragment);
          } else {
            if (item.getId() > 0) {
              String deviceDid = item.getDevicedid();
              // A devicedid of 20 characters or fewer, the same limit LinkMainFragment uses, means
              // the sub-account is not bound, so the bind flow opens instead.
              if (deviceDid == null || deviceDid.length() <= 20) {
                toAuePage();
                return;
              }
              WeixinAccountFragment fragment = new WeixinAccountFragment();
              Bundle bundle = new Bundle();
              bundle.putInt("isswitch", item.getIsswitch());
              bundle.putInt("wid", item.getId());
              // Null when no stored status matches this id.
              bundle.putSerializable("subStatus", getSubStats(item.getId()));
              fragment.setArguments(bundle);
              startFragment(fragment);
            } else {
              toDownPage();
            }
          }
        }
      }
    });
    recyclerView_weixin.setAdapter(mItemAdapter_Weixin);
    recyclerView_weixin.setLayoutManager(new GridLayoutManager(getContext(), 3));
    recyclerView_weixin.addItemDecoration(new GridDividerItemDecoration(getContext(), 3));
  }


  protected void notifyDataView() {
    // Proceeds only when Utils.mayRun returns true for this key and 1000. The adapter must
    // already exist, so the view has to be initialised first.
    if (!Utils.mayRun("LinkWeixinFragment_notifyDataView", 1000)) {
      return;
    }
    // Uses the adapter without a null check, so this must not run before initRecyclerView_WeiXin.
    mItemAdapter_Weixin.setSubStatData(SHARED.GET_SUBSTATUS_LIST(), AccountDAO.ins().queryAllWeChatSubList());
    mItemAdapter_Weixin.notifyDataSetChanged();
    // Clears the stored refresh-needed flag once the grid shows the latest list.
    SHARED.PUT_REFRESH_SUBSTATUS(false);
  }

  /**
   * Linear search of the stored list by bindId; returns the first match, or null for a missing or
   * empty list.
   */
  private SubStatus getSubStats(int subId) {
    SubStatus obj = null;
    if (SHARED.GET_SUBSTATUS_LIST() != null && SHARED.GET_SUBSTATUS_LIST().size() > 0) {
      for (SubStatus subStatus : SHARED.GET_SUBSTATUS_LIST()) {
        if (subStatus.getBindId() == subId) {
          obj = subStatus;
          break;
        }
      }
    }
    return obj;
  }

  private void toDownPage() {
    int downloadlen = AccountDAO.ins().getAllYesAccountByAtype(1).size();
    int vipcount = AccountDAO.ins().useVipCount();
    // Example: 3 atype 1 accounts against a VIP count of 3 blocks with a message; a VIP count of 0
    // skips the limit check.
    if (downloadlen >= vipcount && vipcount > 0) {
      TIpUtil.tipFailMin(3000, "当前绑定已达到" + downloadlen + "个\n请到会员中心增加升级", getContext());
    } else {
      toAuePage();
    }
  }

  private void toAuePage() {
    // A login password must be set before binding; the dialog opens the profile editor only on
    // action "1".
    if (Common.CACHE_APPDATA.getIsInitPasswd() == 0) {
      TIpUtil.normalDialog("", "请先设置微同步APP登录密码\n关联副号时将需要进行密码验证哦~", false, "取消", "确定", getContext(), (action) -> {
        if (!action.equals("1")) {
          return;
        }
        startFragment(new EditUserFragment());
      });
      return;
    }
    String downurl = SHARED.APPCONFIG().getDownBindSubUrl();
    if (!TextUtils.isEmpty(downurl) && downurl.contains("http")) {
      Common.WEBVIEWURL = downurl + "?pband=" + SystemUtil.getDeviceBrand() + "&pversion=" + SystemUtil.getSystemModel() + "&androidversion=" + SystemUtil.getSystemVersion() + "&mobile=" + SHARED.GET_MODEL_USER().getMobile() + "&deviceId=" + SHARED.GET_DEVICEID();
      startFragment(new WebViewFixFragment());
    } else {
      TIpUtil.tipFailMin(3000, "请重启App再试！", getContext());
    }
  }

  @Override
  public void callback(Class aClass, int flag, String address) {
    GoLog.d(TAG, "call back FLAG:" + flag);
    if (!this.getClass().equals(aClass)) {
      return;
    }
    if (flag == 1) {
      notifyDataView();
    } else {
      refreshStatasInfo();
    }
  }

}
