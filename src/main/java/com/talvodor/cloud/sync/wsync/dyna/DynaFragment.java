/*
 * Shows the signed-in user's sync activity feed. The fragment builds the panel, asks DynaAPI2 for
 * the list through the shared mHandler callback, and fills a one-column RecyclerView. Its adapter
 * and footer are created on the first successful response. A load can start from onCreateView
 * through updateAllViews, from a pull-to-refresh, from onStart when Common.CACHE_REFRESH_DYNALIST
 * is set, or from an MListener callback with mark 1. Each of these goes through refreshData and
 * its Utils.mayRun key, and every successful response clears that flag again.
 */
package com.talvodor.cloud.sync.wsync.dyna;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.ButterKnife;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.QDLazyTestObserver;
import com.talvodor.cloud.sync.base.decorator.GridDividerItemDecoration;
import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.db.api.gson.GsonUtils;
import com.talvodor.cloud.sync.db.api.gson.Result;
import com.talvodor.cloud.sync.db.api2.DynaAPI2;
import com.talvodor.cloud.sync.entity.DynaInfo;
import com.talvodor.cloud.sync.listener.IListener;
import com.talvodor.cloud.sync.listener.MListener;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.util.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class DynaFragment extends SyncGroupBaseFragment implements IListener {

    private String TAG = this.getClass().getSimpleName();
    private TextView mTvFootTitle;

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity())
                .inflate(R.layout.panel_layout_trend, null);
        ButterKnife.bind(this, root);
        // Registering here is what lets callback below receive the marks sent through MListener
        // for this class.
        MListener.getInstance().regListener(this);
        initTopBar();
        // 更新界面和数据
        updateAllViews();
        return root;
    }

    /**
     * Base and group views are refreshed in every case. A signed-in user also gets the loading
     * view and a delayed fetch, while a signed-out user only gets the empty view and no request is
     * made.
     */
    protected void updateAllViews() {
        updateBaseViews();
        updateDyncGroupViews();

        if (InItDAO.isValidLogin()) {
            // 显示加载动画
            mEmptyView.show(true);
            initData();
        } else {
            updateEmptyView(); // 更新“空”视图
        }
    }

    private void initData() {
        // The fetch and the pull listener are posted 500 ms later on the main thread. The pull
        // listener is installed only on this path, so signed-out users get no pull-to-refresh
        // handler from here.
        new Handler().postDelayed(() -> {
            refreshData();
            onRefreshFriendsCirle();
        }, 500);
    }

    /**
     * 下拉刷新友友圈
     */
    private void onRefreshFriendsCirle() {
        mRefresh.setOnPullListener(new QMUIPullRefreshLayout.OnPullListener()
        {
            @Override
            public void onRefresh()
            {
                // A pull goes ahead only when Utils.mayRun allows this key within 2000 ms.
                // refreshData then applies its own 800 ms key as well.
                if (!Utils.mayRun("DynaFragment_CACHE_LASTTIME_REFRESHDYNA", 2000))
                    return;
                // The spinner is ended by a fixed 2 s timer, not by the response. It therefore
                // stops even when refreshData was held back by its own key or the request is still
                // pending.
                refreshData();
                // 2秒后结束刷新动画
                mRefresh.postDelayed( () -> mRefresh.finishRefresh(), 2000 );
            }
            @Override
            public void onMoveTarget(int offset)
            { }
            @Override
            public void onMoveRefreshView(int offset)
            { }

        });
    }

    /**
     * 开始刷新朋友圈数据
     */
    private void refreshData() {
        // A call that Utils.mayRun rejects for this key returns without a request, so the list
        // already shown stays unchanged.
        if (!Utils.mayRun("TrendFragment_refreshData", 800))
            return;

        DynaAPI2.queryDynaInfoListByMobile(mHandler);
    }

    /**
     * One handler is shared by every fetch. onSuccess runs for any HTTP success, but only a body
     * whose Result code is 200 fills the list.
     */
    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
            Result result = ApiCommon.getFromJson(responseBody);
            mEmptyView.hide();
            // The list starts empty so initSettingStepView receives 0 when the Result is missing
            // or its code is not 200.
            List<DynaInfo> list = new ArrayList<DynaInfo>();
            if (result !=null && result.getCode() == 200) {
                list = GsonUtils.json2List(result.getData(), DynaInfo.class);
                loadFriendSns(list);
            }else{
                GoLog.r(TAG, "失败!");
                mEmptyView.show("没有新动态", "");
            }
            // The step view gets the item count, and the flag is cleared after every successful
            // HTTP response, including a non-200 one. onStart then skips the refetch until the
            // flag is set again.
            initSettingStepView(list.size());
            Common.CACHE_REFRESH_DYNALIST = false;
        }
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // A network failure only hides the loading view and shows a tip. The list and
            // CACHE_REFRESH_DYNALIST stay as they were, so a set flag makes the next onStart try
            // again.
            mEmptyView.hide();
            TIpUtil.tipFail("网络连接失败!", getContext());
        }
    };

    // 显示动态列表
    private void loadFriendSns(List<DynaInfo> list) {
        // A null list is shown as an empty one, with a footer of 总共0条.
        if (list == null)
            list = new ArrayList<>();

        // 绑定视图适配器
        if (mTrendAdapter == null) {
            // The adapter, divider and footer are built once, on the first result. Later results
            // only change the footer text and the adapter data.
            mTrendAdapter = new DynaListAdapter(getContext(), this);
            listview_frinedscirle.setAdapter(mTrendAdapter);
            listview_frinedscirle.setLayoutManager(new GridLayoutManager(getContext(), 1));
            //添加分割线
            listview_frinedscirle.addItemDecoration(new GridDividerItemDecoration(getContext(), 1));
            //TextView 加到FooterView
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            mTvFootTitle = new TextView(getContext());
            mTvFootTitle.setLayoutParams(params);
            mTvFootTitle.setTextSize(13);
            mTvFootTitle.setGravity(Gravity.CENTER);
            mTvFootTitle.setPadding(0, 20, 0, 0);
            mTvFootTitle.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_5));
            listview_frinedscirle.addFooterView(mTvFootTitle);
        }
        // Footer text example: 7 items gives 总共7条, and 20 items gives 显示最新20条. The 15 threshold
        // changes only the wording.
        String title = "总共" + list.size() + "条";
        if (list.size() >= 15)
            title = "显示最新" + list.size() + "条";

        mTvFootTitle.setText(title + "\n");
        mTrendAdapter.refresh(list);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLazyViewLifecycleOwner().getLifecycle().addObserver(new QDLazyTestObserver("Aider1Fragment"));
    }

    private void initTopBar() {
        mTopBar.setTitle("动态");
    }

    @Override
    public void onStart() {
        super.onStart();
        GoLog.v(TAG, ">>>>> onStart <<<<<");
        // Until the app policy is accepted, the privacy view is opened and neither a refetch nor a
        // group view update happens.
        if(!SHARED.GET_APP_POLICY())
            openPrivacyView();
        else{
            // The flag is cleared by mHandler.onSuccess, so a return to this screen refetches only
            // after it has been set again.
            if (Common.CACHE_REFRESH_DYNALIST) {
                GoLog.makeToast("有新的同步动态~");
                initData();
            }
            updateDyncGroupViews();
        }
    }

    /**
     * 更新 Activity UI界面
     */
    @Override
    public void callback(Class clazz, int mark, String error) {

        // Only events addressed to this class are handled. Mark 1 rebuilds and refetches, 2
        // refreshes the group views, 3 closes the host activity, and 6 updates the badge. Any
        // other mark is ignored.
        if (this.getClass().equals(clazz)) {
            if (mark == 1) {
                GoLog.s(TAG, ">>>>> 更新整个页面视图和数据 <<<<<");
                updateAllViews();

            } else if (mark == 2) {
                updateDyncGroupViews();

            } else if (mark == 3) {
                if (getActivity() != null)
                    getActivity().finish();
            } else if (mark == 6) {
                GoLog.s(TAG, ">>>>> 刷新红点 <<<<<");
                updateBadgeView(); //更新消息的 红点数
            }
        }
    }
}
