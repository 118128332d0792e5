/*
 * Shows the free-trial screen: a banner image, a trial-application button, a membership button and
 * a contact link. The trial button's label and click action both follow one stored status string
 * from SHARED.TAKE_MODEL_FREETRY(). An empty status leads, after confirmation and a three-second
 * loading tip, to freetry(), which sends the request through UserApi.addLogs. On a 200 result it
 * stores the "applied" marker and relabels the button. The fragment also registers with MListener
 * so that callback() can pop it, and it unregisters in onDestroy.
 */
package com.talvodor.cloud.sync.wsync.links;

import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvodor.cloud.sync.MainApplication;
import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.callback.SuccessInterface;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.db.api.UserApi;
import com.talvodor.cloud.sync.db.api.gson.Result;
import com.talvodor.cloud.sync.listener.IListener;
import com.talvodor.cloud.sync.listener.MListener;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.vip.PayFragment;
import com.talvodor.cloud.sync.wsync.me.ContactFragment;
import com.talvodor.cloud.sync.wsync.tools.WebViewFixFragment;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import cz.msebera.android.httpclient.Header;

/**
 * Implements IListener so that messages sent through MListener and addressed to this class can
 * close the screen.
 */
public class FreeTryFragment extends BaseFragment implements IListener {
    private static final String TAG = "FreeTryFragment";

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.img_freetry)
    ImageView img_freetry;

    @BindView(R.id.btn_trysq)
    Button btn_trysq;

    @BindView(R.id.btn_ktvip)
    Button btn_ktvip;

    @BindView(R.id.tv_contact)
    TextView tv_contact;

    /**
     * Banner image URL chosen by initInfo; it stays empty until onCreateView runs.
     */
    private String spath = "";

    @Override
    protected View onCreateView() {
        // Inflated without a parent, and bound right after, because every @BindView field is null
        // until ButterKnife.bind runs.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.panel_layout_freetry, null);
        ButterKnife.bind(this, root);
        // Registration here is paired with unRegisterListener in onDestroy, so callback() can fire
        // only while the fragment exists.
        MListener.getInstance().regListener(this);
        initTopBar();

        initInfo();

        btn_trysq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is read again on each tap, so a marker stored by freetry() after
                // success changes the next tap's branch without rebuilding the view.
                String status = SHARED.TAKE_MODEL_FREETRY();
                if (TextUtils.isEmpty(status)) {
                    TIpUtil.normalDialog("", "确定提交申请吗?", false,
                            "取消", "确定",getContext(),new SuccessInterface() {
                                @Override
                                public void ok(String msgTag) {
                                    // Only the tag "1" continues; any other tag from the dialog
                                    // does nothing.
                                    if (msgTag.equals("1")) {
                                        QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
                                                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                                                .setTipWord("申请中,请稍候..")
                                                .create();
                                        tipDialog.show();
                                        // The request starts only after the loading tip has shown
                                        // for 3000 ms and been dismissed, so two quick taps can
                                        // queue two requests.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                tipDialog.dismiss();
                                                freetry("申请试用","");
                                            }
                                        }, 3 * 1000);
                                    }
                                }
                            });
                } else if (status.equals("已申请")) {
                    TIpUtil.tipSuccessMin(2000,"您已提交申请!", getContext());
                } else {
                    // Any other non-empty status is treated as a reply and shown word for word in
                    // an info tip that closes after 2 seconds.
                    QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
                            .setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO)
                            .setTipWord(status)
                            .create();
                    tipDialog.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tipDialog.dismiss();
                        }
                    }, 2 * 1000);
                }
            }
        });

        btn_ktvip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TIpUtil.normalDialog("开通", "是否已了解APP功能并开通会员使用?", false,
                        "取消", "确定", getContext(),new SuccessInterface() {
                            @Override
                            public void ok(String msgTag) {
                                if(!msgTag.equals("1")) return;
                                if(SHARED.GET_APPCONFIG() != null && SHARED.GET_APPCONFIG().getVueVipByAndroid().contains("http")) {
                                    // The URL goes into the static Common.WEBVIEWURL before the
                                    // fragment starts, not into the fragment itself.
                                    Common.WEBVIEWURL = ApiCommon.getVueParas(SHARED.GET_APPCONFIG().getVueVipByAndroid(), null);
                                    WebViewFixFragment fragment = new WebViewFixFragment();
                                    startFragment(fragment);
                                } else {
                                    PayFragment fragment = new PayFragment();
                                    startFragment(fragment);
                                }
                            }
                        });
            }
        });


        // 下划线
        tv_contact.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // 抗锯齿
        tv_contact.getPaint().setAntiAlias(true);
        tv_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactFragment fragment = new ContactFragment();
                startFragment(fragment);
            }
        });

        // Runs after the listeners are attached, so the first label already matches the stored
        // status.
        btnStatus();
        return root;
    }

    /**
     * Uses the same three branches as the trial button's click handler: empty, the "applied"
     * marker, or any other text. The label and the action therefore always agree.
     */
    private void btnStatus() {
        String status = SHARED.TAKE_MODEL_FREETRY();
        if (TextUtils.isEmpty(status)) {
            btn_trysq.setText("我已符号要求,申请开通试用");
        } else if (status.equals("已申请")) {
            btn_trysq.setText("您的申请收到,稍候为您处理。");
        } else {
            btn_trysq.setText("已回复,点击查看");
        }
    }

    /**
     * Prefers the URL in Common.CACHE_APPINFO. If it is empty, it builds one from the image base,
     * for example base "X" gives "X/res/freetry7day.png".
     */
    private void initInfo() {
        spath = Common.CACHE_APPINFO.getUrlTryFree();
        if(TextUtils.isEmpty(spath)) {
            spath = SHARED.GET_API_IMGURL() + "/res/freetry7day.png";
        }
        // Glide is given the application context, not the fragment, so the load is not tied to
        // this fragment's lifecycle.
        Glide.with(MainApplication.getContext())
                .load(spath)
                .into(img_freetry);
    }

    /**
     * Sends the title and content through UserApi.addLogs. Only a result code of 200 stores the
     * "applied" marker and refreshes the button. Any other code shows the server's message for 8
     * seconds and leaves the status unchanged, so the user can apply again.
     */
    public void freetry(String title,String content) {
        UserApi.addLogs(title,content,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Result result = ApiCommon.getFromJson(responseBody);
                if (result.getCode() == 200) {
                    // The success tip is skipped when getForceWsyncSetup() returns 2, but the
                    // marker is still saved.
                    if(Common.CACHE_APPINFO.getForceWsyncSetup() != 2) {
                        TIpUtil.tipSuccessMin(4000,"申请成功,您将会收到通知!", getContext());
                    }
                    SHARED.PUT_MODEL_FREETRY("已申请");
                    btnStatus();
                } else {
                    TIpUtil.tipFailMin(8000,result.getMessage(), getContext());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A transport failure shows a tip and logs under TAG. The stored status is not
                // touched.
                TIpUtil.tipFail("网络错误!", getContext());
                GoLog.r(TAG, "网络错误! 申请试用");
            }

        });
    }

    private void initTopBar() {
        // The back button pops this fragment off the QMUI fragment stack.
        mTopBar.addLeftBackImageButton()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popBackStack();
                    }
                });
        mTopBar.setTitle("同步到朋友圈");
    }

    @Override
    public QMUIFragment.TransitionConfig onFetchTransitionConfig() {
        return SCALE_TRANSITION_CONFIG;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MListener.getInstance().unRegisterListener(this);
    }

    /**
     * Acts only when classT is this exact class and id is 1, which pops the screen. All other ids
     * are ignored.
     */
    @Override
    public void callback(Class classT, int id, String msg) {
        if (getClass().equals(classT)) {
            switch (id) {
                case 1:
                    popBackStack();
                    break;
            }
        }
    }
}
