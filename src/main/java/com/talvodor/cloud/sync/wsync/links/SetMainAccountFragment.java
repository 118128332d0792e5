/*
 * Lets the user enter and save a main account ID, checking its format locally before sending it to
 * the server. The top-bar save button exists only while the field holds a changed value of at
 * least two characters. Tapping the button runs a chain of format checks and then a confirmation
 * dialog, and only a confirmed choice reaches setWeiXinMainAccount. That method shows a loading
 * dialog and calls AccountAPI2, and on a 200 result it triggers InItDAO.checkVersionUpdate before
 * leaving the screen. A separate link opens the configured URL in WebViewFixFragment.
 */
package com.talvodor.cloud.sync.wsync.links;

import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.callback.SuccessInterface;
import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.db.api.gson.Result;
import com.talvodor.cloud.sync.db.api2.AccountAPI2;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.CommonUtil;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.wsync.sync.SyncFragment;
import com.talvodor.cloud.sync.wsync.tools.WebViewFixFragment;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import cz.msebera.android.httpclient.Header;

public class SetMainAccountFragment extends BaseFragment {
    private static final String TAG = "SetMainAccountFragment";
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.et_mainwxhao)
    EditText etWxhao;

    @BindView(R.id.tv_LookWeChat)
    TextView tv_LookWeChat;
    /**
     * The trimmed input is compared against this value to decide whether the save button shows. It
     * starts as the empty string.
     */
    String mWxhao = "";

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.panel_setmainaccount, null);
        ButterKnife.bind(this, root);
        initTopBar();
        tv_LookWeChat.setOnClickListener(v -> {
            String zhuhaoUrl = SHARED.APPCONFIG().getZhuhaoUrl();
            // Taps are ignored when the configured URL is empty or contains no "http" anywhere, so
            // a value like "about:blank" opens nothing.
            if (TextUtils.isEmpty(zhuhaoUrl) || !zhuhaoUrl.contains("http"))return;
            // The URL is stored in the static Common.WEBVIEWURL before the fragment is started,
            // not passed to it as an argument.
            Common.WEBVIEWURL = zhuhaoUrl;
            startFragment(new WebViewFixFragment());
        });
        return root;
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        mTopBar.setTitle("主号发圈微信");
        // This runs on every edit, so the right-side views are cleared each time before a button
        // may be added back. Without that removal, each keystroke could add another save button.
        etWxhao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, "ab" shows the button and "a" hides it. Two spaces pass this length
                // check but trim to "", which matches mWxhao's initial value, so they also hide
                // it.
                if (s.toString().length() < 2) {
                    mTopBar.removeAllRightViews();
                } else {
                    if (s.toString().trim().equals(mWxhao)) {
                        mTopBar.removeAllRightViews();
                    } else {
                        mTopBar.removeAllRightViews();
                        addRightButton();
                    }
                }
            }
        });
    }

    private void addRightButton() {
        mTopBar.addRightTextButton("保存", R.id.topbar_right_about_button).setOnClickListener(v -> {

            // The checks run in order and stop at the first failure: a leading digit, fewer than
            // four characters, Chinese characters, an inner space, then a mobile-number form. trim
            // only strips the ends, so "ab cd" gets as far as the space check.
            String trim = etWxhao.getText().toString().trim();
            if (!TextUtils.isEmpty(trim)) {
                if (CommonUtil.isNumeric(trim.substring(0, 1))) {
                    TIpUtil.tipFailMin(3000, "请仔细填写,否则无法通过验证!", getContext());
                    return;
                }
                if (trim.length() < 4) {
                    TIpUtil.tipFailMin(2000, "请输入正确的微信号!", getContext());
                    return;
                }
                if (CommonUtil.isContainChinese(trim)) {
                    TIpUtil.tipFailMin(3000, "请打开微信,认真核对输入微信号", getContext());
                    return;
                }
                if (trim.contains(" ")) {
                    TIpUtil.tipFailMin(3000, "输入了错误的字符!", getContext());
                    return;
                }
                if (CommonUtil.isMobileNO(trim)) {
                    TIpUtil.tipFailMin(3000, "必须是微信号,手机号无法关联!", getContext());
                } else {
                    TIpUtil.normalDialog("", "确定输入的是正确的微信号吗?\n否则无法通过同步验证。", false, "取消", "确定", getContext(), new SuccessInterface() {
                        @Override
                        public void ok(String choice) {
                            // Only a choice of "1" from the dialog callback counts as
                            // confirmation. Any other value leaves the input unsent.
                            if (!choice.equals("1")) return;
                            setWeiXinMainAccount(trim.trim());
                        }
                    });
                }
            } else {
                TIpUtil.tipFail("请输入微信号", getContext());
            }
        });
    }

    /**
     * The loading dialog is dismissed on every outcome: after a 2000 ms delay on success, and at
     * once on a non-200 code or a network failure.
     */
    public void setWeiXinMainAccount(String wechatId) {
        final QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext()).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord("请稍候..").create();
        tipDialog.show();
        // 设置主号
        AccountAPI2.setWeiXinMainAccount(wechatId, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Result result = ApiCommon.getFromJson(bytes);
                if (result.getCode() == 200) {
                    // On a 200 code this calls InItDAO.checkVersionUpdate with SyncFragment.class.
                    // It then keeps the loading dialog up for 2000 ms before dismissing it and
                    // popping back.
                    InItDAO.checkVersionUpdate(SyncFragment.class);
                    new Handler().postDelayed(() -> {
                        tipDialog.dismiss();
                        popBackStack();
                    }, 2000);
                } else {
                    tipDialog.dismiss();
                    // The server's own message is shown for 6000 ms so the user sees why the ID
                    // was rejected.
                    TIpUtil.tipFailMin(6000, result.getMessage(), getContext());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                tipDialog.dismiss();
                TIpUtil.tipFail("网络连接错误！", getContext());
            }
        });
    }

    /**
     * Enters and leaves this screen with the scale transition.
     */
    @Override
    public QMUIFragment.TransitionConfig onFetchTransitionConfig() {
        return SCALE_TRANSITION_CONFIG;
    }
}
