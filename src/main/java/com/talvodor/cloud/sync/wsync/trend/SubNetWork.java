/*
 * Controls the top notice button from the shared network flag, the VIP state and a stored tip
 * message. The constructor registers with MListener and renders once. Every broadcast re-renders,
 * whatever its sender. Without a network the button shows a no-connection message. With a network
 * and a negative isVip it shows an expiry notice that opens the renewal page. Otherwise it shows
 * the stored tip if one is present. Clicks open fragments through the callback set by
 * onClickStartFragment.
 */
package com.talvodor.cloud.sync.wsync.trend;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.talvodor.cloud.sync.MainApplication;
import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.callback.CallFragmentInterface;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.listener.IListener;
import com.talvodor.cloud.sync.listener.MListener;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.vip.PayFragment;
import com.talvodor.cloud.sync.wsync.tools.WebViewFixFragment;

public class SubNetWork implements IListener {
    private CallFragmentInterface callback;

    /**
     * 网络状态
     */
    private Button mBtnTopNotice;

    public void onClickStartFragment(CallFragmentInterface callback) {
        this.callback = callback;
    }

    public SubNetWork(Button topNotice) {
        MListener.getInstance().regListener(this);
        this.mBtnTopNotice = topNotice;
        initNetWork();
    }

    /**
     * 网络是否可用
     */

    private void initNetWork() {
        if (Common.NETWORK_CONNECTION_STATUS) {
            // The button starts hidden when online and becomes visible only in a branch below that
            // has something to show.
            mBtnTopNotice.setVisibility(View.GONE);
            if (Common.isVip < 0) {
                mBtnTopNotice.setVisibility(View.VISIBLE);
                mBtnTopNotice.setText("会员已过期! 请续开后使用哦~");
                mBtnTopNotice.setOnClickListener((v) -> {
                    // The renewal click uses the configured web page when its value contains
                    // "http", and the native PayFragment otherwise.
                    if (SHARED.GET_APPCONFIG().getVueVipByAndroid().contains("http")) {
                        Common.WEBVIEWURL = ApiCommon.getVueParas(SHARED.GET_APPCONFIG().getVueVipByAndroid(), null);
                        WebViewFixFragment fragment = new WebViewFixFragment();
                        callback.openFragment(fragment);
                    } else {
                        PayFragment fragment = new PayFragment();
                        callback.openFragment(fragment);
                    }
                });
                // Returning here keeps the stored tip from replacing the expiry notice.
                return;
            }
            String szTip = SHARED.GET_TIP_WSYNC_TOP_MESSAGE();
            // The tip format is colour@@@content, optionally followed by @@@url. Tips of 10
            // characters or fewer, or with fewer than two parts, leave the button hidden.
            if (!TextUtils.isEmpty(szTip) && szTip.length() > 10) {
                String[] arrTip = szTip.split("@@@");
                if (arrTip.length >= 2) {
                    mBtnTopNotice.setVisibility(View.VISIBLE);
                    String szColor = arrTip[0];
                    String szContent = arrTip[1];
                    // Only "orange", "green" and "red" choose their own theme colours; any other
                    // colour name falls back to gray.
                    if (szColor.equals("orange")) {
                        mBtnTopNotice.setBackgroundColor(MainApplication.getContext().getResources().getColor(R.color.app_color_theme_2));
                    } else if (szColor.equals("green")) {
                        mBtnTopNotice.setBackgroundColor(MainApplication.getContext().getResources().getColor(R.color.app_color_theme_5));
                    } else if (szColor.equals("red")) {
                        mBtnTopNotice.setBackgroundColor(MainApplication.getContext().getResources().getColor(R.color.qmui_config_color_red));
                    } else {
                        mBtnTopNotice.setBackgroundColor(MainApplication.getContext().getResources().getColor(R.color.qmui_config_color_gray_3));
                    }
                    mBtnTopNotice.setText(szContent);
                    // A two-part tip such as "red@@@Server maintenance tonight" gets a red
                    // background and that text, but no click action.
                    if (arrTip.length < 3) {
                        return;
                    }
                    String url = arrTip[2];

                    // A third part is used as a link only when it is non-empty and contains
                    // "http"; the value is captured by the listener.
                    if (!TextUtils.isEmpty(url) && url.contains("http")) {
                        mBtnTopNotice.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Common.WEBVIEWURL = url;
                                WebViewFixFragment fragment = new WebViewFixFragment();
                                callback.openFragment(fragment);
                            }
                        });
                    }
                }
            }

        } else {
            mBtnTopNotice.setVisibility(View.VISIBLE);
            mBtnTopNotice.setText("没有网络连接");
        }
    }

    /**
     * The sender class is ignored, so any MListener broadcast re-evaluates the network and tip
     * state.
     */
    @Override
    public void callback(Class clazz, int msg_tag, String msg_content) {
        initNetWork();
    }
}
