/*
 * Confirms the user's main account before moving on to the QR code page. onCreateView shows the
 * account name, connects the next button to checkMainWxHaoNext, and starts a 10-second countdown
 * that keeps the button disabled. checkMainWxHaoNext asks LinkApi to verify the account. On code
 * 200 it opens QrCodeFragment, at once when the message is empty, or otherwise after a 7.2-second
 * delay behind a 7-second tip.
 */
package com.talvodor.cloud.sync.wsync.links;

import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.db.api.LinkApi;
import com.talvodor.cloud.sync.db.api.gson.Result;
import com.talvodor.cloud.sync.entity.Account;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import cz.msebera.android.httpclient.Header;

/**
 * @desc: 已有主微信号,准备开始绑定二维码 页面
 */
public class ReadyMainWxFragment extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.tv_check_mainwxhao)
    TextView tv_check_mainwxhao;
    @BindView(R.id.btn_check_next)
    Button btn_check_next;

    private static final String TAG = "ReadyMainWxFragment";


    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.panel_layout_readymainwx, null);
        ButterKnife.bind(this, root);
        //初始化顶栏
        initTopBar();
        /*获取当前的主微信号*/
        Account account = SHARED.GET_MAIN_ACCOUNT();
        // With a null account the label keeps the text set in the layout.
        if (account != null) {
            tv_check_mainwxhao.setText(account.getAccountname());
        }
        btn_check_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*提交验证当前的主微帐号*/
                checkMainWxHaoNext();
            }
        });
        /*开启定时防刷!*/
        urgeDelayed();
        return root;
    }

    /*下一步按钮倒计时*/
    private void urgeDelayed() {
        // Ticks each second for 10 s; the label uses whole seconds by integer division, so 6500 ms
        // left shows 6, and each tick or finish is skipped when the fragment is detached.
        new CountDownTimer(10000, 1000) {

            public void onTick(long millisUntilFinished) {
                if (getActivity() != null) {
                    btn_check_next.setBackground(getContext().getResources().getDrawable(R.drawable.biankuang_btn_gray));
                    btn_check_next.setTextColor(getContext().getResources().getColor(R.color.qmui_config_color_gray_8));
                    btn_check_next.setText("下一步(" + millisUntilFinished / 1000 + "秒后)");
                    btn_check_next.setEnabled(false);

                }

            }

            public void onFinish() {
                if (getActivity() != null) {
                    btn_check_next.setBackground(getContext().getResources().getDrawable(R.drawable.biankuang_btn_blue));
                    btn_check_next.setTextColor(getContext().getResources().getColor(R.color.qmui_s_link_color));
                    btn_check_next.setText("下一步");
                    btn_check_next.setEnabled(true);
                }

            }
        }.start();
    }

    /**
     * 提交核对当前主微信号,通过后进入二维码页面
     */
    public void checkMainWxHaoNext() {
        // The button is enabled only after the countdown ends, so this request can be sent at the
        // earliest about 10 s after the page opens.
        LinkApi.checkMainWxHaoNext(new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Result result = ApiCommon.getFromJson(responseBody);
                // Any other code shows the server message for 7 seconds and stays on this page.
                if (result.getCode() == 200) {
                    String bindWxMsg = result.getMessage();
                    /*核对成功!-则跳转*/
                    QrCodeFragment qrCodeFragment = new QrCodeFragment();
                    if (TextUtils.isEmpty(bindWxMsg)) {
                        startFragment(qrCodeFragment);
                    } else {
                        TIpUtil.tipLoadingMin(7000, bindWxMsg, getContext());
                        // The 7200 ms delay is 200 ms longer than the 7000 passed to the tip; the
                        // runnable opens the instance created above.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startFragment(qrCodeFragment);
                            }
                        }, 7200);
                    }

                } else {
                    TIpUtil.tipFailMin(7000, result.getMessage(), getContext());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                TIpUtil.tipFail("网络连接错误！", getContext());
            }
        });

    }


    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBackStack();
            }
        });
        mTopBar.setTitle("下一步");
    }

    @Override
    public TransitionConfig onFetchTransitionConfig() {
        return SCALE_TRANSITION_CONFIG;
    }

}
