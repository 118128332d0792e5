/*
 * Drives the main-account card on the link screen: which layout shows, what label the status tip
 * button carries, and where taps lead. updateLinkMainViews chooses between the setup layout and
 * the account card from aMain, then wires the set-main-account button every time. viewMainAccount
 * reloads the account from SHARED and turns its randcode into a label and card layout. For codes 1
 * to 499 other than 300 and 400, the userid auth state and the logged-in user's i3 status also
 * shape the card. It then installs the tip button handler, which the icon, account text and set
 * button reuse through callOnClick. That handler branches first on the button's current label
 * text, so the label strings set above also choose the action.
 */
package com.talvodor.cloud.sync.wsync.links;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.talvodor.cloud.sync.MainApplication;
import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.callback.SuccessInterface;
import com.talvodor.cloud.sync.db.AccountDAO;
import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.entity.Account;
import com.talvodor.cloud.sync.listener.MListener;
import com.talvodor.cloud.sync.user.LoginFragment;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.CommonUtil;
import com.talvodor.cloud.sync.util.SystemUtil;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.wsync.bigdata.SendSnsFragment;
import com.talvodor.cloud.sync.wsync.sync.SyncFragment;
import com.talvodor.cloud.sync.wsync.tools.WebViewFixFragment;
import com.bumptech.glide.Glide;

import java.util.List;

public class LinkMainFragment extends LinkBaseFragment {

  protected void updateLinkMainViews() {
    // Stays empty when there is no main account, so SetMainAccountFragment then receives an empty
    // mWxhao.
    String accountnanme = "";
    if (aMain != null) {
      layt_mainsetting.setVisibility(View.GONE);
      layt_viewmainaccount.setVisibility(View.VISIBLE);
      accountnanme = aMain.getAccountname();
      viewMainAccount();
    } else {
      layt_mainsetting.setVisibility(View.VISIBLE);
      layt_viewmainaccount.setVisibility(View.GONE);
    }
    btn_setmainaccountClickListener(accountnanme);
  }

  /**
   * 绑定主号视图设置
   */
  private void viewMainAccount() {
    // Overwrites the aMain the caller tested with the stored account; if SHARED now has none, the
    // card stays visible but nothing in it is filled or wired.
    aMain = SHARED.GET_MAIN_ACCOUNT();
    if (aMain == null) return;
    // Only the in-memory object changes. 500 lies outside 1 to 499 and is not negative, so such an
    // account ends in the final else and shows "未完成".
    if (aMain.getWorkphoneid() == 0) {
      aMain.setRandcode(500);//强制原生微信未完成
    }
    if (!TextUtils.isEmpty(aMain.getAvatar())) {
      Glide.with(MainApplication.getContext()).load(aMain.getAvatar()).into(item_account_icon);
    }
    mBtnLinkStatusTip.setVisibility(View.VISIBLE);
    // The icon, and the account text wired at the end, forward to the tip button so every tap runs
    // one handler.
    item_account_icon.setOnClickListener((v) -> mBtnLinkStatusTip.callOnClick());
    layt_viewmainaccount.setBackgroundColor(getContext().getResources().getColor(R.color.app_color_blue));
    mLlyLinkAppSendSns.setVisibility(View.GONE);
    mBtnLinkAppSendSns.setVisibility(View.GONE);
    // Codes 1 to 499 count as linked. 300 and 400 get fixed labels, and any other code here, such
    // as 200, is judged by the auth state.
    if (aMain.getRandcode() > 0 && aMain.getRandcode() < 500) {
      item_account_name.setText(aMain.getNikename());
      item_account_wxhao.setText(aMain.getAccountname());
      if (aMain.getRandcode() == 300) {
        CommonUtil.setButtonColor(mBtnLinkStatusTip, 1, "接受", getContext());
      } else if (aMain.getRandcode() == 400) {
        CommonUtil.setButtonColor(mBtnLinkStatusTip, 3, "失败", getContext());
      } else {
        int auth_state = aMain.getUserid();//主号授权状态
        // An expired member (isVip below zero) is treated as state 0, so the "无权限" and "已冻结"
        // labels never show and the card reads "主号".
        if (Common.isVip < 0) {
          auth_state = 0;
        }
        if (auth_state == -5) {
          CommonUtil.setButtonColor(mBtnLinkStatusTip, 3, "无权限", getContext());
        } else if (auth_state == -6) {
          CommonUtil.setButtonColor(mBtnLinkStatusTip, 3, "已冻结", getContext());
        } else {
          CommonUtil.setButtonColor(mBtnLinkStatusTip, 1, "主号", getContext());
          item_account_wxhao.setText("发圈微信:" + aMain.getAccountname());
          // Without a valid login and a user model the whole card is hidden. With them, i3 above 0
          // shows the send entry: 2 also relabels as "暂停" on a gray background, and 3 hides the
          // card.
          if (InItDAO.isValidLogin() && SHARED.GET_MODEL_USER() != null) {
            int userStatus = SHARED.GET_MODEL_USER().getI3();
            if (userStatus > 0) {
              mLlyLinkAppSendSns.setVisibility(View.VISIBLE);
              mBtnLinkAppSendSns.setVisibility(View.VISIBLE);
              if (userStatus == 2) {
                CommonUtil.setButtonColor(mBtnLinkStatusTip, 3, "暂停", getContext());
                layt_viewmainaccount.setBackgroundColor(getContext().getResources().getColor(R.color.qmui_config_color_gray_4));
              } else if (userStatus == 3) {
                layt_viewmainaccount.setVisibility(View.GONE);
              }
              mBtnLinkAppSendSns.setOnClickListener((v) -> {
                this.startFragment(new SendSnsFragment());
              });
            }
          } else {
            layt_viewmainaccount.setVisibility(View.GONE);
          }
        }
      }
    } else {
      // Codes of 0 or less, or 500 and up, land here and show the generic icon with underlined
      // placeholder text.
      item_account_icon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.wx_sharefriend));
      item_account_name.setText(aMain.getAccountname());
      item_account_wxhao.setText("发圈主号");
      item_account_wxhao.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
      item_account_wxhao.getPaint().setAntiAlias(true);
      if (aMain.getRandcode() < 0) {
        CommonUtil.setButtonColor(mBtnLinkStatusTip, 3, "未关联", getContext());
        // Shown on each redraw while the code is negative; action "1" is the confirm button, and
        // it opens the QR web page only when the config URL contains "http".
        TIpUtil.normalDialog("", "主号关联失效\n同步已停止,请重新绑定!", false, "取消", "确定", getContext(), new SuccessInterface() {
          @Override
          public void ok(String action) {
            if (!action.equals("1")) {
              return;
            }
            String url = SHARED.APPCONFIG().getVueQrCodeByAndroid();
            if (url != null && url.contains("http")) {
              String params = ApiCommon.getVueParas(url, null);
              Common.WEBVIEWURL = params;
              WebViewFixFragment webViewFixFragment = new WebViewFixFragment();
              startFragment(webViewFixFragment);
            }
          }
        });
      } else {
        CommonUtil.setButtonColor(mBtnLinkStatusTip, 3, "未完成", getContext());
      }
    }
    mBtnLinkStatusTip.setOnClickListener((v) -> {
      // is_ok_main is true when any atype 2 account exists, or else when some atype 1 account has
      // a devicedid longer than 20 characters.
      int sub_account_size = AccountDAO.ins().getAllYesAccountByAtype(2).size();
      boolean is_ok_main = false;
      if (sub_account_size > 0) {
        is_ok_main = true;
      } else {
        List<Account> list_main = AccountDAO.ins().getAllYesAccountByAtype(1);
        for (int i = 0; i < list_main.size(); i++) {
          Account m1 = list_main.get(i);
          if (m1.getDevicedid() != null && m1.getDevicedid().length() > 20) {
            is_ok_main = true;
            break;
          }
        }
      }
      // These three labels each open their own config page, with brand, model, OS version, mobile
      // and device id as query parameters. If the URL is empty or lacks "http", WEBVIEWURL keeps
      // its previous value and the web fragment still opens.
      if (mBtnLinkStatusTip.getText().toString().equals("无权限")) {
        String url = SHARED.APPCONFIG().getCkLookSns();
        if (!TextUtils.isEmpty(url) && url.contains("http")) {
          Common.WEBVIEWURL = url + "?pband=" + SystemUtil.getDeviceBrand() + "&pversion=" + SystemUtil.getSystemModel() + "&androidversion=" + SystemUtil.getSystemVersion() + "&mobile=" + SHARED.GET_MODEL_USER().getMobile() + "&deviceId=" + SHARED.GET_DEVICEID();
        }
        startFragment(new WebViewFixFragment());
        return;
      } else if (mBtnLinkStatusTip.getText().toString().equals("已冻结")) {
        String url = SHARED.APPCONFIG().getCkMainWxhao();
        if (!TextUtils.isEmpty(url) && url.contains("http")) {
          Common.WEBVIEWURL = url + "?pband=" + SystemUtil.getDeviceBrand() + "&pversion=" + SystemUtil.getSystemModel() + "&androidversion=" + SystemUtil.getSystemVersion() + "&mobile=" + SHARED.GET_MODEL_USER().getMobile() + "&deviceId=" + SHARED.GET_DEVICEID();
        }
        startFragment(new WebViewFixFragment());
        return;
      } else if (mBtnLinkStatusTip.getText().toString().equals("暂停")) {
        String url = SHARED.APPCONFIG().getCkMainStop();
        if (!TextUtils.isEmpty(url) && url.contains("http")) {
          Common.WEBVIEWURL = url + "?pband=" + SystemUtil.getDeviceBrand() + "&pversion=" + SystemUtil.getSystemModel() + "&androidversion=" + SystemUtil.getSystemVersion() + "&mobile=" + SHARED.GET_MODEL_USER().getMobile() + "&deviceId=" + SHARED.GET_DEVICEID();
        }
        startFragment(new WebViewFixFragment());
        return;
      }
      // Code 200 passes even when no account qualifies. Codes 1 to 499 open the unbind page;
      // otherwise non-VIPs (isVip != 1) get the upgrade prompt and VIPs the QR page (web or
      // ReadyMainWxFragment). Anything else
      // broadcasts flag 3 to SyncFragment.
      if (is_ok_main || aMain.getRandcode() == 200) {
        if (aMain.getRandcode() > 0 && aMain.getRandcode() < 500) {
          UnMainAccountFragment fragment = new UnMainAccountFragment();
          startFragment(fragment);
        } else if (Common.isVip != 1) {
          TIpUtil.openVipUserView("完成绑定主号才能自动同步\n\n当前是试用账号,不支持绑定\n立即开通会员完成同步关联吗?", this);
        } else {
          String url = SHARED.APPCONFIG().getVueQrCodeByAndroid();
          if (url != null && url.contains("http")) {
            String params = ApiCommon.getVueParas(url, null);
            Common.WEBVIEWURL = params;
            WebViewFixFragment webViewFixFragment = new WebViewFixFragment();
            startFragment(webViewFixFragment);
          } else {
            // Without the web page the app's own QR-code screens link the main account.
            startFragment(new ReadyMainWxFragment());
          }
        }
      } else {
        //同步
        MListener.getInstance().sendBroadcast(SyncFragment.class, 3, "");
      }
    });
    item_account_wxhao.setOnClickListener((v) -> mBtnLinkStatusTip.callOnClick());
  }

  /**
   * accountnanme is captured when the listener is set, so it reflects aMain at the last
   * updateLinkMainViews call.
   */
  private void btn_setmainaccountClickListener(String accountnanme) {
    btn_setmainaccount.setOnClickListener((v) -> {
      if (!InItDAO.isValidLogin()) {
        LoginFragment loginFragment = new LoginFragment();
        startFragment(loginFragment);
        return;
      }

      boolean f = true;
      // Codes 200 and 300 hand off to the tip button instead of opening the setup page. For 300
      // with a qualifying account, that leads to UnMainAccountFragment; with none, to the flag 3
      // broadcast.
      if (aMain != null && (aMain.getRandcode() == 200 || aMain.getRandcode() == 300)) {
        f = false;
        mBtnLinkStatusTip.callOnClick();
      }
      if (f) {
        SetMainAccountFragment fragment = new SetMainAccountFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mWxhao", accountnanme);
        fragment.setArguments(bundle);
        startFragment(fragment);
      }
    });
    // The name text and the edit icon follow the same login and code checks as the set button.
    item_account_name.setOnClickListener((v) -> btn_setmainaccount.callOnClick());
    img_editWxHao.setOnClickListener((v) -> btn_setmainaccount.callOnClick());

  }
}
