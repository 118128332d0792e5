/*
 * Shows a scrollable list of DynaInfo items fetched page by page through DynaAPI2, with
 * pull-to-refresh, scroll-to-load-more and a search box in the list header. onCreateView binds the
 * views, builds the list and starts the first refresh. Both refreshData and a search submit call
 * reset and then send a request whose reply lands in the one shared handler, mHandler. That
 * handler uses the adapter's item count to decide whether a reply replaces or extends the list,
 * and sets pIdx for the next page. The flags mEnableLoadMore, mEnableFoot and mSearching track
 * which footer is attached and whether more pages may be requested.
 */
package com.talvodor.cloud.sync.wsync.dyna;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.base.decorator.DividerItemDecoration;
import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.db.api.gson.GsonUtils;
import com.talvodor.cloud.sync.db.api.gson.Result;
import com.talvodor.cloud.sync.db.api2.DynaAPI2;
import com.talvodor.cloud.sync.entity.DynaInfo;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.Utils;
import com.talvodor.cloud.sync.wsync.bigdata.adapter.MaterialLoadMoreView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class MoreDynaFragment extends BaseFragment {
    private String TAG = getClass().getSimpleName();

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.mEmptyViewAlbumAll)
    QMUIEmptyView mEmptyViewAlbumAll;

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    SwipeRecyclerView recyclerView;

    private String mobile = "";
    /**
     * Number of items already loaded, passed as the first argument of each page request; the
     * handler sets it to the adapter's item count, so it is an item offset rather than a page
     * number.
     */
    private int pIdx = 0;
    /**
     * A reply with exactly this many items keeps load-more open; any shorter reply ends the list.
     */
    private int pSize = 30;

    /**
     * is Enable load more.
     */
    private boolean mEnableLoadMore;

    /**
     * True while the end-of-list text footer is attached, so it is added at most once and removed
     * before load-more is re-armed.
     */
    private boolean mEnableFoot;

    private LinearLayoutManager mLayoutManager;
    private MaterialLoadMoreView mLoadMoreView;
    private DynaListAdapter mAdapter;

    private TextView mTvFootTitle;

    private SearchView mSearchAlbum;

    /**
     * Set by a search submit and cleared by a refresh; it stops load-more from requesting further
     * pages while search results are shown.
     */
    private boolean mSearching;

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = () -> refreshData();

    private SwipeRecyclerView.LoadMoreListener mLoadMoreListener = new SwipeRecyclerView.LoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Search results come in one response with no further pages.
            if (mSearching) {
                recyclerView.loadMoreFinish(false, false);
                return;
            }
            mEmptyViewAlbumAll.show(true);
            DynaAPI2.queryDynaInfoListByPages(pIdx, pSize, mHandler);
        }
    };

    /**
     * Receives both page and search replies: an empty adapter means the reply replaces the list,
     * otherwise it is appended. Example with pSize 30: a first reply of 30 sets pIdx to 30, a
     * second of 30 keeps load-more open and sets pIdx to 60, and a third of 12 adds the
     * end-of-list footer and sets pIdx to 72.
     */
    AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            Result result = ApiCommon.getFromJson(responseBody);
            if (result == null || result.getCode() != 200) {
                GoLog.logError(TAG, "失败! 没有找到数据。");
            } else {
                List<DynaInfo> albums = GsonUtils.json2List(result.getData(), DynaInfo.class);
                GoLog.logWarn(TAG, "返回 list size:" + albums.size());
                refreshLayout.setRefreshing(false);
                if (mAdapter.getData().size() == 0) {
                    mAdapter.refresh(albums);
                    enableLoadMore();
                } else {
                    mAdapter.loadMore(albums);
                    if (albums.size() == pSize) {
                        recyclerView.loadMoreFinish(false, true);
                    } else {
                        isShowFootView();
                    }
                }
                pIdx = mAdapter.getData().size();
            }
            // The empty view is hidden after every reply, and if the list is still empty, as after
            // an empty first page, the no-data message takes its place.
            mEmptyViewAlbumAll.hide();
            if (mAdapter.getData().size() == 0) {
                showUploadTip();
            }
        }
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            GoLog.logError(TAG, "无法连接到服务器!");
            refreshLayout.setRefreshing(false);
            mEmptyViewAlbumAll.hide();
            // pIdx is left unchanged, so a later load-more request asks for the same offset again.
            recyclerView.loadMoreFinish(false, true);
        }
    };

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.panel_layout_moredyna, null);
        ButterKnife.bind(this, root);
        initTopBar();
        initViews();
        initData();
        return root;
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        mTopBar.setTitle("动态圈");
    }

    /**
     * Returns without loading when there is no valid login or the adapter already holds items;
     * otherwise stores the user's mobile and starts a refresh with the spinner showing.
     */
    public void initData() {
        if (!InItDAO.isValidLogin()) {
            return;
        }
        if (mAdapter != null && mAdapter.getData().size() > 0) {
            return;
        }
        mobile = SHARED.GET_MODEL_USER().getMobile();
        autoRefresh();
    }

    protected void initViews() {
        mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.include_head_view_search, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        headView.setLayoutParams(lp);
        recyclerView.addHeaderView(headView);
        mSearchAlbum = headView.findViewById(R.id.mSearchAlbum);
        // Expanding the search view and then clearing its focus keeps the box open in the header
        // without it taking input focus.
        mSearchAlbum.setIconified(false);
        mSearchAlbum.clearFocus();
        mSearchAlbum.setOnQueryTextListener(dynaQueryTextListener);
        mAdapter = new DynaListAdapter(getContext(), this);
        recyclerView.setAdapter(mAdapter);

        refreshLayout.setColorSchemeColors(0xff0099cc, 0xffff4444, 0xff669900, 0xffaa66cc, 0xffff8800);
        refreshLayout.setOnRefreshListener(mRefreshListener);

        RelativeLayout.LayoutParams tvLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTvFootTitle = new TextView(getContext());
        mTvFootTitle.setLayoutParams(tvLp);
        mTvFootTitle.setTextSize(12);
        mTvFootTitle.setGravity(Gravity.CENTER);
        mTvFootTitle.setText("没有数据了~\n");
        mTvFootTitle.setTextColor(this.getResources().getColor(R.color.qmui_config_color_gray_4));
    }

    private SearchView.OnQueryTextListener dynaQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Queries shorter than two characters are ignored. Because reset empties the list, the
            // handler shows the result as a fresh list. Returning false leaves the submit to
            // SearchView's default handling.
            if (!TextUtils.isEmpty(query) && query.length() > 1) {
                reset();
                mSearching = true;
                mEmptyViewAlbumAll.show(true);
                DynaAPI2.searchDynaInfoList(query, mHandler);
            }
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            return false;
        }
    };

    public void autoRefresh() {
        refreshLayout.setRefreshing(true);
        refreshData();
    }
    private void refreshData() {
        // The refresh goes ahead only when Utils.mayRun returns true for this key with a 2000 ms
        // window, or while the list is empty.
        if (!Utils.mayRun("MoreDynaFragment_CACHE_LASTTIME_REFRESHALBUM", 2000L) && mAdapter.getData().size() > 0) {
            refreshLayout.setRefreshing(false);
            return;
        }
        // The list is emptied and pIdx set to 0, so the request below fetches the first page and
        // its reply replaces the list.
        reset();
        mSearching = false;
        mEmptyViewAlbumAll.show(true);
        DynaAPI2.queryDynaInfoListByPages(pIdx, pSize, mHandler);
    }

    /**
     * Clears paging and footer state before a new first request. enableLoadMore runs after the
     * disable to detach the end-of-list footer; it re-arms load-more only if the adapter still
     * holds items.
     */
    private void reset() {
        pIdx = 0;
        mAdapter.clear();

        disEnableLoadMore();

        refreshLayout.setRefreshing(false);
        mEmptyViewAlbumAll.hide();

        enableLoadMore();
    }

    /**
     * The mEnableLoadMore check keeps the loading footer and listener from being added twice;
     * load-more is armed only once the list has items.
     */
    private void enableLoadMore() {
        if (mEnableFoot) {
            recyclerView.removeFooterView(mTvFootTitle);
            mEnableFoot = false;
        }
        if (recyclerView != null && !mEnableLoadMore) {   // 启用加载更多
            if (mAdapter.getData().size() > 0) {
                mEnableLoadMore = true;
                useMaterialLoadMore();
                recyclerView.setLoadMoreListener(mLoadMoreListener);
                recyclerView.loadMoreFinish(false, true);
            }
        }
    }

    private void useMaterialLoadMore() {
        if (mLoadMoreView == null) {
            mLoadMoreView = new MaterialLoadMoreView(getContext());
        }
        recyclerView.addFooterView(mLoadMoreView);
        recyclerView.setLoadMoreView(mLoadMoreView);
    }

    private void disEnableLoadMore() {
        // 禁用加载更多
        if (recyclerView != null && mEnableLoadMore) {
            mEnableLoadMore = false;
            disableMaterialLoadMore();
            recyclerView.setLoadMoreListener(null);
            recyclerView.loadMoreFinish(false, false);
        }
    }

    private void disableMaterialLoadMore() {
        if (mLoadMoreView == null) {
            mLoadMoreView = new MaterialLoadMoreView(getContext());
        }
        recyclerView.removeFooterView(mLoadMoreView);
        recyclerView.setLoadMoreView(null);
    }

    /**
     * Called when a page comes back shorter than pSize: load-more is finished with no more data
     * and the text footer is attached once.
     */
    private void isShowFootView() {
        if (!mEnableFoot) {
            recyclerView.loadMoreFinish(false, false);
            recyclerView.addFooterView(mTvFootTitle);
        }
        mEnableFoot = true;
    }

    private void showUploadTip() {
        mEmptyViewAlbumAll.show("", "没有数据..");
    }

}
