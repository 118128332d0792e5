/*
 * Builds the feed screen: on creation it registers for broadcast callbacks, sets the title and,
 * unless the app-model login flag is 1, wires helper objects for the notice button, group list,
 * empty view and an optional fast-sync button, then loads the feed after a delay if the login is
 * valid. The initial load and pull-to-refresh share one HTTP handler. On success it fills a list
 * adapter built on first use, then firstStep chooses between the list and the first-step guide
 * panel. onStart shows a policy-consent dialog until consent is stored, and reloads data when a
 * shared flag asks for it.
 */
package com.talvodor.cloud.sync.wsync.trend;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvodor.cloud.sync.MainApplication;
import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.base.QDLazyTestObserver;
import com.talvodor.cloud.sync.base.decorator.GridDividerItemDecoration;
import com.talvodor.cloud.sync.callback.CallFragmentInterface;
import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.db.api.DynaApi;
import com.talvodor.cloud.sync.db.api.gson.GsonUtils;
import com.talvodor.cloud.sync.db.api.gson.Result;
import com.talvodor.cloud.sync.entity.DynaInfo;
import com.talvodor.cloud.sync.listener.IListener;
import com.talvodor.cloud.sync.listener.MListener;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.wsync.tools.WebViewFixFragment;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈页面
 */
public class TrendFragment extends BaseFragment implements IListener {
    private String TAG = getClass().getSimpleName();

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.btn_notice_mssage)
    Button btn_notice_mssage;//通知、消息、登录按钮
    @BindView(R.id.groupListView_trend)
    QMUIGroupListView mGroupListView;
    @BindView(R.id.view_loading_thred)
    QMUIEmptyView mEmptyView;
    @BindView(R.id.listview_frinedscirle)
    SwipeRecyclerView listview_frinedscirle;
    @BindView(R.id.pull_to_refresh_frinedscirle)
    QMUIPullRefreshLayout mRefresh;
    @BindView(R.id.llt_trend_setting)
    LinearLayout llt_trend_setting;//配置第一步操作提示
    @BindView(R.id.tv_step_desc)
    TextView tv_step_desc;
    @BindView(R.id.tv_step_help)
    TextView tv_step_help;
    @BindView(R.id.btn_GoLink)
    Button btn_GoLink;
    @BindView(R.id.btnFastSync)
    Button btnFastSync;//快速同步
    private TextView mTvFootTitle;

    private DynaListAdapter mTrendAdapter;//动态适配器
    /**
     * Kept in step with setUserVisibleHint, but SubFirstStep receives it by value once at
     * construction, so later visibility changes do not reach that helper.
     */
    private boolean isCurUiShow = false;//当前页面是否为选中页面

    AlertDialog alertDialog;
    Window window;

    SubFirstStep subFirstStep;
    /**
     * Created eagerly, unlike the other helpers, because onStart and callback type 2 call
     * initSubGroupListView even when initSubClass was never run.
     */
    private SubGroupListView subGroupListView = new SubGroupListView();//按键封装

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.panel_layout_trend, null);
        ButterKnife.bind(this, root);
        MListener.getInstance().regListener(this);
        initTopBar();
        // With login model 1 no helper is wired and no data loads; callback also ignores every
        // event in that mode.
        if (SHARED.GET_APPMODEL_LOGIN() != 1) {
            initSubClass();
        }
        return root;
    }

    private void initSubClass() {
        // Hidden first so that repeated runs (callback types 1 and 4) show the button only while
        // the config still qualifies.
        btnFastSync.setVisibility(View.GONE);
        String fastSyncByAndroid = SHARED.GET_APPCONFIG().getVueFastSyncByAndroid();
        // Needs all of: VIP flag 1, a valid login, and a config value containing "http".
        boolean showSync = Common.isVip == 1 && InItDAO.isValidLogin() && !TextUtils.isEmpty(fastSyncByAndroid) && SHARED.GET_APPCONFIG().getVueFastSyncByAndroid().contains("http");
        if (showSync) {
            // A value "A@@@B" gives button text "A" and target "B"; with fewer than two parts the
            // button stays hidden, and parts after the second are ignored.
            String[] vueFastSyncs = SHARED.GET_APPCONFIG().getVueFastSyncByAndroid().split("@@@");
            if (vueFastSyncs.length >= 2) {
                btnFastSync.setVisibility(View.VISIBLE);
                btnFastSync.setText(vueFastSyncs[0]);
                btnFastSync.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Set before startFragment; the same static field is also written by the
                        // policy-dialog links.
                        Common.WEBVIEWURL = ApiCommon.getVueParas(vueFastSyncs[1], (String[][]) null);

                        WebViewFixFragment webViewFixFragment = new WebViewFixFragment();
                        startFragment(webViewFixFragment);
                    }
                });
            }
        }
        // Each helper gets a callback that routes its navigation through this fragment's
        // startFragment.
        SubNetWork subNetWork = new SubNetWork(btn_notice_mssage);
        subNetWork.onClickStartFragment(new CallFragmentInterface() {
            @Override
            public void openFragment(BaseFragment mFragment) {
                startFragment(mFragment);
            }
        });
        subGroupListView.initSubGroupListView(mGroupListView, getContext());
        subGroupListView.onClickStartFragment(new CallFragmentInterface() {
            @Override
            public void openFragment(BaseFragment mFragment) {
                startFragment(mFragment);
            }
        });
        SubEmptyView subEmptyView = new SubEmptyView(getContext(), mEmptyView);
        subEmptyView.onClickStartFragment(new CallFragmentInterface() {
            @Override
            public void openFragment(BaseFragment mFragment) {
                startFragment(mFragment);
            }
        });
        // Without a valid login no request is made, so neither the list nor the guide panel
        // changes here.
        if (InItDAO.isValidLogin()) {
            initData();
        }
    }

    //首次同步提示和手机号设置按钮,有朋友圈数据时,隐藏引到页面
    private void firstStep(int size) {
        // The guide is hidden first, so a non-empty result only needs to show the refresh layout.
        llt_trend_setting.setVisibility(View.GONE);
        if (size > 0) {
            //有朋友圈数据,则显示列表
            mRefresh.setVisibility(View.VISIBLE);
        } else {
            //无朋友圈数据,则加载动画取消
            mEmptyView.hide();
            llt_trend_setting.setVisibility(View.VISIBLE);
            // Built once; mTrendAdapter may still be null at that point if the first response was
            // not code 200, since only that branch creates it.
            if (subFirstStep != null) return;
            subFirstStep = new SubFirstStep(getContext(), mTrendAdapter, llt_trend_setting, btn_GoLink, tv_step_desc, tv_step_help, isCurUiShow);
            subFirstStep.onClickStartFragment(new CallFragmentInterface() {
                @Override
                public void openFragment(BaseFragment mFragment) {
                    startFragment(mFragment);
                }
            });
        }
    }

    private void initData() {
        // Each call posts a new 500 ms delayed load and also re-registers the pull listener,
        // replacing the previous one.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //先加载数据
                DynaApi.queryDynaInfoList(SHARED.GET_MODEL_USER().getMobile(), mHandler);
                //设置下拉刷新
                onRefreshFriendsCirle();
            }
        }, 500);
    }

    //初始化Top Bar
    private void initTopBar() {
        mTopBar.setTitle(Common.CACHE_APPNAME);
    }

    /**
     * On code 200 the parsed list is shown; a non-200 or unparsable response shows the "no new
     * trends" empty view and passes size 0, so the guide appears. onFailure only shows a toast and
     * leaves the empty view and guide as they were.
     */
    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            Result result = ApiCommon.getFromJson(responseBody);
            mEmptyView.hide();
            List<DynaInfo> downloadList = new ArrayList<>();
            if (result != null && result.getCode() == 200) {
                downloadList = GsonUtils.json2List(result.getData(), DynaInfo.class);
                loadFriendSns(downloadList);
            } else {
                GoLog.r(TAG, "失败!");
                mEmptyView.show("没有新动态", "");
            }
            //首次同步提示和手机号设置按钮
            firstStep(downloadList.size());
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            TIpUtil.tipFail("网络连接失败!", getContext());
        }
    };

    private void onRefreshFriendsCirle() {
        mRefresh.setOnPullListener(new QMUIPullRefreshLayout.OnPullListener() {
            @Override
            public void onMoveTarget(int offset) {
            }

            @Override
            public void onMoveRefreshView(int offset) {
            }

            @Override
            public void onRefresh() {
                long nowTime = System.currentTimeMillis();
                // The last-request time lives in the static Common field, so it is shared across
                // instances. For example, last request at 10,000 ms and a pull at 12,500 ms gives
                // 2,500 < 3000, so the pull is ignored.
                if ((nowTime - Common.CACHE_LASTTIME_REFRESHDYNA) < 3000) return;

                Common.CACHE_LASTTIME_REFRESHDYNA = nowTime;
                //发起请求数据
                DynaApi.queryDynaInfoList(SHARED.GET_MODEL_USER().getMobile(), mHandler);
                // The spinner stops after a fixed 2000 ms whether or not the response has arrived.
                mRefresh.postDelayed(() -> mRefresh.finishRefresh(), 2000);
            }
        });
    }

    //加载朋友圈数据
    private void loadFriendSns(List<DynaInfo> lists) {
        // A null list is treated as empty, so the footer reads a count of 0.
        if (lists == null) lists = new ArrayList<>();
        GoLog.b(TAG, "Trend List:" + lists.size());
        // The adapter, layout manager, divider and footer are set up only on the first load; later
        // loads just update the footer text and refresh the adapter.
        if (mTrendAdapter == null) {
            //为列表添加适配器
            mTrendAdapter = new DynaListAdapter(this.getContext(), this);
            listview_frinedscirle.setAdapter(mTrendAdapter);
            listview_frinedscirle.setLayoutManager(new GridLayoutManager(getContext(), 1));
            listview_frinedscirle.addItemDecoration(new GridDividerItemDecoration(getContext(), 1));
            //尾部
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            mTvFootTitle = new TextView(getContext());
            mTvFootTitle.setLayoutParams(params);
            mTvFootTitle.setTextSize(16);
            mTvFootTitle.setGravity(Gravity.CENTER);
            mTvFootTitle.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_4));
            listview_frinedscirle.addFooterView(mTvFootTitle);
        }
        String totalString = "总共" + lists.size() + "条";
        // For example, 20 items gives "显示最新20条" and 7 items gives "总共7条".
        if (lists.size() >= 15) {
            totalString = "显示最新" + lists.size() + "条";
        }
        mTvFootTitle.setText(totalString + "\n");
        mTrendAdapter.refresh(lists);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //延迟加载
        getLazyViewLifecycleOwner().getLifecycle().addObserver(new QDLazyTestObserver("Aider1Fragment"));
    }

    @Override
    public void callback(Class clz, int actType, String str) {
        // Only events addressed to this class are handled. Types 1 and 4 both rerun initSubClass,
        // 2 rebuilds only the group list, 3 finishes the activity, 5 reloads data, and any other
        // type is ignored.
        if (this.getClass().equals(clz)) {
            if (SHARED.GET_APPMODEL_LOGIN() == 1) return;
            if (actType == 1) {
                initSubClass();
            } else if (actType == 2) {
                subGroupListView.initSubGroupListView(mGroupListView, getContext());
            } else if (actType == 3) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } else if (actType == 4) {
                initSubClass();
            } else if (actType == 5) {
                GoLog.b(TAG, ">>>>> 刷新动态数据 <<<<<");
                initData();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //当当前页面展示时
        if (getUserVisibleHint()) {
            isCurUiShow = true;
        } else {
            isCurUiShow = false;
        }
    }

    private void startDialog() {
        // Only one dialog at a time; it cannot be dismissed by back or outside taps.
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        alertDialog = new AlertDialog.Builder(getContext()).create();
        alertDialog.show();
        alertDialog.setCancelable(false);
        // The content view is set on the window after show(), replacing the dialog's default
        // layout.
        window = alertDialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_initmate);
            window.setGravity(Gravity.CENTER);
            TextView tvContent = (TextView) window.findViewById(R.id.tv_content);
            TextView tvCancel = (TextView) window.findViewById(R.id.tv_cancel);
            TextView tvAgree = (TextView) window.findViewById(R.id.tv_agree);
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append("        请您务必审慎阅读、充分理解服务协议和隐私政策各项条款，包括介于不限于用户注意事项、用户行为规范以及为了向您提供服务而收集、使用、存储你个人信息的情况等。\n\n        你可阅读《服务协议》和《隐私政策》了解详细信息。如您同意，请点击下方按钮开始接受我们的服务。");
            // The span ranges are fixed character offsets into the appended text, shared by each
            // ClickableSpan and its color span; editing the text means recomputing all four
            // ranges.
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Opening a link cancels the dialog without storing consent, so the next
                    // onStart shows it again.
                    alertDialog.cancel();
                    Common.WEBVIEWURL = "http://www.sync-app.example/pub/sync_p1.html";

                    WebViewFixFragment webViewFixFragment = new WebViewFixFragment();
                    startFragment(webViewFixFragment);
                }
            }, 98, 104, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(MainApplication.getContext(), R.color.qmui_config_color_link)), 98, 104, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    alertDialog.cancel();
                    Common.WEBVIEWURL = "http://www.sync-app.example/pub/sync_p2.html";

                    WebViewFixFragment webViewFixFragment = new WebViewFixFragment();
                    startFragment(webViewFixFragment);
                }
            }, 105, 111, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(MainApplication.getContext(), R.color.qmui_config_color_link)), 105, 111, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Without LinkMovementMethod the ClickableSpans would not receive taps.
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            tvContent.setText(ssb);

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Declining ends the whole process, not just the dialog.
                    alertDialog.hide();
                    System.exit(0);
                }
            });

            tvAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    // Stored consent makes onStart skip the dialog from then on.
                    SHARED.PUT_APP_POLICY(true);
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        GoLog.v(TAG, ">>>>> onStart <<<<<");
        // Without consent, onStart shows the dialog and skips both the reload and the group list
        // refresh.
        if (!SHARED.GET_APP_POLICY()) {
            startDialog();
            return;
        }
        // The flag is not cleared here, so every onStart reloads the data while it stays true.
        if (Common.CACHE_REFRESH_DYNALIST) {
            GoLog.makeToast("有新的同步动态~");
            initData();
        }
        subGroupListView.initSubGroupListView(mGroupListView, getContext());
    }
}
