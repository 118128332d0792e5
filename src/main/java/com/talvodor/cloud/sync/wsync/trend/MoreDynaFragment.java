/*
 * Shows a paged list of DynaInfo items for the logged-in user's mobile number, with
 * pull-to-refresh, load-more paging and a search box in the list header. The first page, each
 * later page and each search result all reply to the shared mHandler. It replaces the rows when
 * the adapter is empty and appends them otherwise, then sets pIdx to the new row count. reset
 * clears the rows and the load-more state before a refresh or a search. mSearching stops paging
 * while search results are shown. When a page comes back short, a text footer takes the place of
 * the load-more view.
 */
package com.talvodor.cloud.sync.wsync.trend;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.talvodor.cloud.sync.db.api.DynaApi;
import com.talvodor.cloud.sync.db.api.gson.GsonUtils;
import com.talvodor.cloud.sync.db.api.gson.Result;
import com.talvodor.cloud.sync.entity.DynaInfo;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.wsync.bigdata.adapter.MaterialLoadMoreView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class MoreDynaFragment extends BaseFragment {
    private String TAG = getClass().getSimpleName();
    @BindView(R.id.topbar) QMUITopBarLayout mTopBar;
    @BindView(R.id.recycler_view) SwipeRecyclerView recyclerView;
    @BindView(R.id.refresh_layout) SwipeRefreshLayout refreshLayout;
    @BindView(R.id.mEmptyViewAlbumAll) QMUIEmptyView mEmptyViewAlbumAll;
    private LinearLayoutManager mLayoutManager;
    private DynaListAdapter mAdapter;
    /**
     * Value passed to queryDynaInfoListByPages; after each successful reply it becomes the
     * adapter's row count, so after two full pages of 30 it is 60, and reset puts it back to 0.
     */
    private int pIdx = 0;
    /**
     * Page size; a reply with exactly this many rows means another page may follow, fewer means
     * the end was reached.
     */
    private int pSize = 30;
    private SearchView mSearchAlbum;
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = () -> refreshData();
    private SwipeRecyclerView.LoadMoreListener mLoadMoreListener = new SwipeRecyclerView.LoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Search results arrive as one list, so instead of fetching a page the list is closed
            // off with the end footer.
            if(mSearching){
                isShowFootView();
                return;
            }
            mEmptyViewAlbumAll.show(true);
            // The adapter already has rows here, so mHandler appends the reply rather than
            // replacing it.
            DynaApi.queryDynaInfoListByPages(mobile, 0, pIdx, pSize, mHandler);
        }
    };
    /**
     * Filled in by initData from the stored user; stays empty if login is not valid.
     */
    private String mobile ="";
    /**
     * Set when a search is submitted and cleared by refreshData, so load-more pages only outside
     * search mode.
     */
    private boolean mSearching;
    /**
     * True while the load-more view and listener are attached; it lets enableLoadMore and
     * disEnableLoadMore run repeatedly without attaching or removing twice.
     */
    private boolean mEnableLoadMore;
    private MaterialLoadMoreView mLoadMoreView;
    /**
     * True while mTvFootTitle is attached as a footer, so isShowFootView adds it once and
     * enableLoadMore knows to remove it.
     */
    private boolean mEnableFoot;
    private TextView mTvFootTitle;
    /**
     * Shared by first-page, next-page and search requests; whether the adapter is empty decides
     * between replacing and appending.
     */
    AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            Result result = ApiCommon.getFromJson(responseBody);
            if(result!=null && result.getCode()==200){
                List<DynaInfo> list = GsonUtils.json2List(result.getData(), DynaInfo.class);
                GoLog.b(TAG, "返回 list size:"+list.size());
                refreshLayout.setRefreshing(false);
                // An empty adapter means a first page after reset or a search, so rows replace the
                // list and load-more is switched on now, since enableLoadMore does nothing while
                // the list is empty.
                if(mAdapter.getData().size()==0){
                    mAdapter.refresh(list);
                    enableLoadMore();
                }else {
                    mAdapter.loadMore(list);
                    // For example, 30 rows of 30 leave paging open, while 12 of 30 mark the end
                    // and show the footer.
                    if(list.size()==pSize){
                        recyclerView.loadMoreFinish(false, true);
                    }else{
                        isShowFootView();
                    }
                }
                pIdx = mAdapter.getData().size();
            }else {
                GoLog.r(TAG, "失败! 没有找到数据。");
            }
            // The loading view is hidden on both success and error codes; if still no rows exist,
            // the empty message takes its place.
            mEmptyViewAlbumAll.hide();
            if(mAdapter.getData().size()==0){
                showUploadTip();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            GoLog.r(TAG, "无法连接到服务器!");
            refreshLayout.setRefreshing(false);
            mEmptyViewAlbumAll.hide();
            // Load-more is finished with more still allowed, so scrolling to the end can retry the
            // failed page.
            if(mEnableLoadMore){
                recyclerView.loadMoreFinish(false, true);
            }
            if(mAdapter.getData().size()==0){
                mEmptyViewAlbumAll.show("","无法连接到服务器!");
            }
        }
    };


    @Override
    protected View onCreateView() {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.panel_layout_moredyna, null);
        // Views must be bound before initViews uses them, and initViews creates mAdapter, which
        // initData reads, so this order is required.
        ButterKnife.bind(this, rootView);
        initTopBar();
        initViews();
        initData();
        return rootView;
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle("动态圈");
    }

    public void initData() {
        // Without a valid login no request is made and mobile stays empty.
        if(!InItDAO.isValidLogin()){
            return;
        }
        // Coming back to a list that already has rows skips reloading it.
        if(mAdapter!=null&&mAdapter.getData().size()>0){
            return;
        }
        this.mobile = SHARED.GET_MODEL_USER().getMobile();
        autoRefresh();
    }

    protected void initViews() {
        mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.include_head_view_search, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        headView.setLayoutParams(lp);
        recyclerView.addHeaderView(headView);
        mSearchAlbum = (SearchView) headView.findViewById(R.id.mSearchAlbum);
        // The search field is shown expanded but without focus.
        mSearchAlbum.setIconified(false);
        mSearchAlbum.clearFocus();
        mSearchAlbum.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Empty or one-character queries are ignored; "ab" or longer starts a search.
                if(!TextUtils.isEmpty(query)&&query.length()>1){
                    // Clearing the list first makes mHandler treat the search reply as a first
                    // page and replace the rows.
                    reset();
                    mSearching = true;
                    mEmptyViewAlbumAll.show(true);
                    DynaApi.searchDynaInfoList(mobile, query, mHandler);
                }
                // Returning false leaves the SearchView's own submit handling in place.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        mAdapter = new DynaListAdapter(getContext(), this);
        recyclerView.setAdapter(mAdapter);
        refreshLayout.setColorSchemeColors(
                0xFF0099CC, 0xFFFF4444, 0xFF669900, 0xFFAA66CC,0xFFFF8800);
        refreshLayout.setOnRefreshListener(mRefreshListener);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Built once here; isShowFootView adds it as the end footer and enableLoadMore removes it.
        mTvFootTitle = new TextView(getContext());
        mTvFootTitle.setLayoutParams(lp2);
        mTvFootTitle.setTextSize(16);
        mTvFootTitle.setGravity(Gravity.CENTER);
        mTvFootTitle.setText("我也是有底线的~\n");
        mTvFootTitle.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_4));
    }

    /**
     * Starts the spinner before refreshData, which stops it again at once when the refresh is
     * throttled.
     */
    public void autoRefresh() {
        refreshLayout.setRefreshing(true);
        refreshData();
    }

    private void refreshData() {
        // Common.CACHE_LASTTIME_REFRESHALBUM is a shared static. A refresh within 2000 ms of the
        // last one does nothing while the list has items; for example, a second pull 1.5 s later
        // is ignored.
        long timeSpace = System.currentTimeMillis() - Common.CACHE_LASTTIME_REFRESHALBUM;
        if(timeSpace < 2000 && mAdapter.getData().size()>0){
            refreshLayout.setRefreshing(false);
            return;
        }
        // The time is recorded before the request goes out, so a second pull while it is in flight
        // is throttled too.
        Common.CACHE_LASTTIME_REFRESHALBUM = System.currentTimeMillis();
        // Leaving search mode makes load-more fetch pages again.
        mSearching = false;
        reset();
        mEmptyViewAlbumAll.show(true);
        DynaApi.queryDynaInfoListByPages(mobile, 0, pIdx, pSize, mHandler);
    }
    /**
     * The list is cleared before enableLoadMore runs, so that call only removes the end footer and
     * then returns early; load-more stays off until mHandler receives a first page with rows.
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
     * The end footer is removed whatever else happens; the load-more view is attached only when
     * the recycler view exists, load-more is not already on, and the list has at least one row.
     */
    private void enableLoadMore() {
        if(mEnableFoot){
            recyclerView.removeFooterView(mTvFootTitle);
            mEnableFoot = false;
        }
        if (recyclerView == null || mEnableLoadMore || mAdapter.getData().size() <= 0) {
            return;
        }
        mEnableLoadMore = true;
        useMaterialLoadMore();
        recyclerView.setLoadMoreListener(mLoadMoreListener);
        // Marks the list as having more, so reaching its end calls mLoadMoreListener.
        recyclerView.loadMoreFinish(false, true);
    }
    private void useMaterialLoadMore() {
        // Created lazily and reused across each enable and disable cycle.
        if (mLoadMoreView == null) {
            mLoadMoreView = new MaterialLoadMoreView(getContext());
        }
        recyclerView.addFooterView(mLoadMoreView);
        recyclerView.setLoadMoreView(mLoadMoreView);
    }


    private void disEnableLoadMore() {
        if (recyclerView == null) {
            return;
        }
        // Only acts when load-more is on, so repeated calls are harmless.
        if (mEnableLoadMore) {
            mEnableLoadMore = false;
            disableMaterialLoadMore();
            recyclerView.setLoadMoreListener(null);
            // Marks the list as having no more, so the end of the list no longer triggers loading.
            recyclerView.loadMoreFinish(false, false);
        }
    }

    private void disableMaterialLoadMore() {
        // Ensures removeFooterView and setLoadMoreView get an object even if load-more was never
        // enabled.
        if (mLoadMoreView == null) {
            mLoadMoreView = new MaterialLoadMoreView(getContext());
        }
        recyclerView.removeFooterView(mLoadMoreView);
        recyclerView.setLoadMoreView(null);
    }

    private void isShowFootView(){
        // The no-more state and the footer are applied once; the flag is set on every call.
        if(!mEnableFoot){
            recyclerView.loadMoreFinish(false, false);
            recyclerView.addFooterView(mTvFootTitle);
        }
        mEnableFoot = true;
    }


    /**
     * Called after a successful reply that leaves the list with no rows.
     */
    private void showUploadTip() {
        mEmptyViewAlbumAll.show("","没有数据..");
    }
}
