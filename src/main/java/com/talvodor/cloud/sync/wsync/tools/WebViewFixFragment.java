package com.talvodor.cloud.sync.wsync.tools;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;

import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.listener.IListener;
import com.talvodor.cloud.sync.listener.MListener;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.GoLog;
import com.qmuiteam.qmui.widget.webview.QMUIWebView;
import com.qmuiteam.qmui.widget.webview.QMUIWebViewClient;
import com.qmuiteam.qmui.widget.webview.QMUIWebViewContainer;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewFixFragment extends QDWebExplorerFragment implements IListener {
    public WebViewFixFragment(){
        //向观察者注册
        MListener.getInstance().regListener(this);
        if (!Common.WEBVIEWURL.contains("http")){
            Common.WEBVIEWURL = "http://www.sync-app.example";
        }
        Bundle args = new Bundle();
        args.putString("EXTRA_URL", Common.WEBVIEWURL);
        args.putString("EXTRA_TITLE","微同步");
        setArguments(args);
    }
    @Override
    protected WebChromeClient getWebViewChromeClient() {
        return new ExplorerWebViewChromeClient(this) {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                mTopBarLayout.setBackgroundAlpha(0);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
            }
        };
    }
    @Override
    protected QMUIWebViewClient getWebViewClient() {
        return  new QMUIBridgeWebViewClient(needDispatchSafeAreaInset(), false, new QMUIWebViewBridgeHandler(mWebView) {
            @Override
            protected JSONObject handleMessage(String message) {
                try {
                    JSONObject o = new JSONObject(message);
                    String id = o.getString("id");
                    String info = o.getString("info");
                    GoLog.s("WebViewFixFragment","来自网页的消息,id = "+ id +"; info = "+info);
                    JSONObject res = new JSONObject();
                    res.put("code",100);
                    res.put("message","deviceId:"+ SHARED.GET_DEVICEID());
                    return res;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        });
    }
    @Override
    protected boolean needDispatchSafeAreaInset() {
        return true;
    }

    @Override
    protected void configWebView(QMUIWebViewContainer container, QMUIWebView webView) {

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        MListener.getInstance().unRegisterListener(this);
    }

    @Override
    public void callback(Class clz, final int opCode, String data) {

        if (getClass().equals(clz)){
            switch (opCode) {
                case 0x0001:
                    popBackStack();
                    break;
                default:
                    break;
            }
        }
    }
}
