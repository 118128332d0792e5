package com.talvodor.cloud.sync.wsync.tools;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.util.GoLog;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.webview.QMUIWebView;
import com.qmuiteam.qmui.widget.webview.QMUIWebViewClient;
import com.qmuiteam.qmui.widget.webview.QMUIWebViewContainer;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 网页浏览: a top bar (back, page title), a loading bar and a QMUI web view that opens
 * arguments' EXTRA_URL. Subclasses choose the chrome client, the web view client (e.g. the JS
 * bridge) and configure the web view.
 */
public class QDWebExplorerFragment extends BaseFragment {
    private static final String TAG = "QDWebExplorerFragment";
    public static final String EXTRA_URL = "EXTRA_URL";
    public static final String EXTRA_TITLE = "EXTRA_TITLE";

    protected QMUITopBarLayout mTopBarLayout;
    protected QMUIWebViewContainer mWebViewContainer;
    protected QMUIWebView mWebView;
    protected ProgressBar mProgressBar;

    private FrameLayout mRootView;
    /** The full screen view of a playing video, while it shows. */
    private View mCustomView;
    private String mUrl;
    private String mTitle;

    @Override
    protected View onCreateView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUrl = bundle.getString(EXTRA_URL);
            mTitle = bundle.getString(EXTRA_TITLE);
        }
        int topBarHeight = QMUIDisplayHelper.dp2px(getContext(), 56);
        mRootView = new FrameLayout(getActivity());

        mWebViewContainer = new QMUIWebViewContainer(getActivity());
        FrameLayout.LayoutParams containerLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        boolean needDispatchSafeAreaInset = needDispatchSafeAreaInset();
        // With the safe-area insets handed to the page, the page runs under the top bar.
        containerLp.topMargin = needDispatchSafeAreaInset ? 0 : topBarHeight;
        mRootView.addView(mWebViewContainer, containerLp);

        mTopBarLayout = new QMUITopBarLayout(getActivity());
        mRootView.addView(mTopBarLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, topBarHeight));

        mProgressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        FrameLayout.LayoutParams progressLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, QMUIDisplayHelper.dp2px(getContext(), 2));
        progressLp.topMargin = topBarHeight;
        mRootView.addView(mProgressBar, progressLp);

        initTopBar();
        initWebView(needDispatchSafeAreaInset);
        return mRootView;
    }

    private void initTopBar() {
        mTopBarLayout.addLeftBackImageButton().setOnClickListener(v -> {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                popBackStack();
            }
        });
        updateTitle(mTitle);
    }

    private void initWebView(boolean needDispatchSafeAreaInset) {
        mWebView = new QMUIWebView(getContext());
        mWebViewContainer.addWebView(mWebView, needDispatchSafeAreaInset);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        mWebView.setWebChromeClient(getWebViewChromeClient());
        mWebView.setWebViewClient(getWebViewClient());
        mWebView.requestFocus(View.FOCUS_DOWN);
        configWebView(mWebViewContainer, mWebView);
        if (!TextUtils.isEmpty(mUrl)) {
            GoLog.logInfo(TAG, "打开网页: " + mUrl);
            mWebView.loadUrl(mUrl);
        }
    }

    /**
     * Whether the page gets the safe-area insets (and runs under the top bar).
     */
    protected boolean needDispatchSafeAreaInset() {
        return false;
    }

    protected WebChromeClient getWebViewChromeClient() {
        return new ExplorerWebViewChromeClient(this);
    }

    protected QMUIWebViewClient getWebViewClient() {
        return new ExplorerWebViewClient(needDispatchSafeAreaInset(), this);
    }

    /**
     * Last settings of the web view before the page loads.
     */
    protected void configWebView(QMUIWebViewContainer webViewContainer, QMUIWebView webView) {
    }

    protected void updateTitle(String title) {
        if (mTopBarLayout != null && !TextUtils.isEmpty(title)) {
            mTopBarLayout.setTitle(title);
        }
    }

    protected void updateProgress(int progress) {
        if (mProgressBar == null) {
            return;
        }
        mProgressBar.setProgress(progress);
        mProgressBar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
    }

    private void showCustomView(View view) {
        if (mRootView == null || view == null) {
            return;
        }
        hideCustomView();
        mCustomView = view;
        mRootView.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mTopBarLayout.setVisibility(View.GONE);
    }

    private void hideCustomView() {
        if (mRootView != null && mCustomView != null) {
            mRootView.removeView(mCustomView);
            mCustomView = null;
        }
        if (mTopBarLayout != null) {
            mTopBarLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public QMUIFragment.TransitionConfig onFetchTransitionConfig() {
        return SCALE_TRANSITION_CONFIG;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebViewContainer != null) {
            mWebViewContainer.destroy();
        }
        mWebView = null;
        mWebViewContainer = null;
    }

    /**
     * Page title and loading progress into the fragment's top bar; full screen video.
     */
    public static class ExplorerWebViewChromeClient extends WebChromeClient {
        private final QDWebExplorerFragment mFragment;

        public ExplorerWebViewChromeClient(QDWebExplorerFragment fragment) {
            mFragment = fragment;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            mFragment.updateProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            mFragment.updateTitle(title);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            mFragment.showCustomView(view);
        }

        @Override
        public void onHideCustomView() {
            mFragment.hideCustomView();
        }
    }

    /**
     * Shows the loading bar while a page loads.
     */
    public static class ExplorerWebViewClient extends QMUIWebViewClient {
        private final QDWebExplorerFragment mFragment;

        public ExplorerWebViewClient(boolean needDispatchSafeAreaInset, QDWebExplorerFragment fragment) {
            super(needDispatchSafeAreaInset, true);
            mFragment = fragment;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mFragment.updateProgress(0);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mFragment.updateProgress(100);
        }
    }

    /**
     * The QMUI bridge web view client (messages from the page's QMUIBridge) for a
     * {@link QMUIWebViewBridgeHandler} of this fragment.
     */
    public static class QMUIBridgeWebViewClient extends com.qmuiteam.qmui.widget.webview.QMUIBridgeWebViewClient {
        public QMUIBridgeWebViewClient(boolean needDispatchSafeAreaInset, boolean needDecodeUrl,
                                       QMUIWebViewBridgeHandler bridgeHandler) {
            super(needDispatchSafeAreaInset, needDecodeUrl, bridgeHandler);
        }
    }

    /**
     * Bridge handler that answers each page message with one JSON object (null = no answer).
     */
    public abstract static class QMUIWebViewBridgeHandler extends com.qmuiteam.qmui.widget.webview.QMUIWebViewBridgeHandler {

        public QMUIWebViewBridgeHandler(WebView webView) {
            super(webView);
        }

        /**
         * 处理网页消息
         */
        protected abstract JSONObject handleMessage(String message);

        @Override
        protected List<String> getSupportedCmdList() {
            return new ArrayList<>();
        }

        @Override
        protected void handleMessage(String message, MessageFinishCallback callback) {
            JSONObject response = handleMessage(message);
            callback.finish(response);
        }
    }
}
