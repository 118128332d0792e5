/*
 * Keeps a notice button in step with network state and the logged-in user's membership. The
 * constructor registers the object with MListener and runs initNetWork once, and each later
 * callback from MListener runs it again, ignoring the arguments. Offline, the button shows a
 * no-connection message. Online, it is hidden unless a product in the user's list is expired or is
 * an unexpired trial; then it shows a notice whose click opens a payment screen. Those click
 * handlers call the stored CallFragmentInterface, so onClickStartFragment must be called before
 * the button can be tapped.
 */
package com.talvodor.cloud.sync.aider.one;

import android.view.View;
import android.widget.Button;

import com.talvodor.cloud.sync.callback.CallFragmentInterface;
import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.entity.Product;
import com.talvodor.cloud.sync.listener.IListener;
import com.talvodor.cloud.sync.listener.MListener;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.vip.PayFragment;
import com.talvodor.cloud.sync.wsync.tools.WebViewFixFragment;

import java.util.List;

/**
 * 网络变化
 */
public class SubNetAiderWork implements IListener {

    private Button btn_notice_mssage;
    /**
     * Set only by onClickStartFragment. The click listeners installed by initNetWork read it when
     * tapped, not when installed, so it can be set after construction.
     */
    private CallFragmentInterface callback;

    /**
     * 点击
     *
     * @param callback
     */
    public void onClickStartFragment(CallFragmentInterface callback) {
        this.callback = callback;
    }

    public SubNetAiderWork(Button btn_notice_mssage) {
        // Registration comes first so later MListener callbacks re-run initNetWork; the button
        // field is assigned before initNetWork, which dereferences it.
        MListener.getInstance().regListener(this);
        this.btn_notice_mssage = btn_notice_mssage;
        initNetWork();
    }

    private void initNetWork() {
        //会员设置
        if (Common.NETWORK_CONNECTION_STATUS) {//有网络
            // Hidden by default when online; only the product loop below can make it visible
            // again.
            btn_notice_mssage.setVisibility(View.GONE);
            // With no valid login or a null product list, the button stays hidden.
            if (InItDAO.isValidLogin()) {
                List<Product> products = SHARED.GET_MODEL_USER().getProductList();
                if (products != null) {
                    for (int i = 0; i < products.size(); i++) {
                        Product product = products.get(i);
                        // Products are scanned in list order and the first unexpired one ends the
                        // loop, so products after it are never checked; each expired product met
                        // before that sets the expired notice, which a later trial product
                        // overwrites.
                        if (product.getExp_time() > product.getSystime()) {
                            //未过期
                            if (product.getViplevel() == 2) {//试用
                                btn_notice_mssage.setVisibility(View.VISIBLE);
                                btn_notice_mssage.setText("您现在是试用会员");
                                // If app config exists and its VIP address contains "http", the
                                // address goes through ApiCommon.getVueParas into
                                // Common.WEBVIEWURL before the web fragment is created and opened;
                                // otherwise PayFragment is opened.
                                btn_notice_mssage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        //是否开启开启
                                        if (SHARED.GET_APPCONFIG() != null && SHARED.GET_APPCONFIG().getVueVipByAndroid().contains("http")) {
                                            Common.WEBVIEWURL = ApiCommon.getVueParas(SHARED.GET_APPCONFIG().getVueVipByAndroid(), null);
                                            WebViewFixFragment webViewFixFragment = new WebViewFixFragment();
                                            callback.openFragment(webViewFixFragment);
                                        } else {
                                            PayFragment payFragment = new PayFragment();
                                            callback.openFragment(payFragment);
                                        }
                                    }
                                });
                            }
                            break;
                        } else {
                            //已过期
                            btn_notice_mssage.setVisibility(View.VISIBLE);
                            btn_notice_mssage.setText("已过期,感谢您的使用,请充值!");
                            // Same choice between the web page and PayFragment as the trial
                            // notice's handler.
                            btn_notice_mssage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //是否开启开启
                                    if (SHARED.GET_APPCONFIG() != null && SHARED.GET_APPCONFIG().getVueVipByAndroid().contains("http")) {
                                        Common.WEBVIEWURL = ApiCommon.getVueParas(SHARED.GET_APPCONFIG().getVueVipByAndroid(), null);
                                        WebViewFixFragment webViewFixFragment = new WebViewFixFragment();
                                        callback.openFragment(webViewFixFragment);
                                    } else {
                                        PayFragment payFragment = new PayFragment();
                                        callback.openFragment(payFragment);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        } else {//无网络
            // Offline, membership is not checked at all.
            btn_notice_mssage.setVisibility(View.VISIBLE);
            btn_notice_mssage.setText("没有网络连接");
        }
    }

    /**
     * Arguments are not used; any notification from MListener triggers a full re-evaluation.
     */
    @Override
    public void callback(Class type, int requestCode, String message) {
        //网络变化
        initNetWork();
    }

}
