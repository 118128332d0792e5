/*
 * Shows a pull-to-refresh, paged list of albums and, for list type 0, a search header above it.
 * initViews must run first because it binds the views, creates the adapter and builds the
 * end-of-list text, and initData then decides whether to start a refresh. Refresh, load-more and
 * search requests all report to the single mHandler, which sorts each page newest first, sets
 * per-day date labels, then replaces or extends the adapter and moves the pIdx offset. Two flags
 * track which footer (the load-more view or the end text) is attached, so neither is added twice.
 * The page also registers with MListener so callback can stamp an album as just synced or reload
 * the list.
 */
package com.talvodor.cloud.sync.wsync.bigdata;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.db.api.gson.GsonUtils;
import com.talvodor.cloud.sync.db.api.gson.Result;
import com.talvodor.cloud.sync.db.api2.AlbumAPI2;
import com.talvodor.cloud.sync.entity.AlbumInfo;
import com.talvodor.cloud.sync.listener.IListener;
import com.talvodor.cloud.sync.listener.MListener;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.CommonUtil;
import com.talvodor.cloud.sync.util.DateUtil;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.Utils;
import com.talvodor.cloud.sync.wsync.bigdata.adapter.AlbumListAdapter;
import com.talvodor.cloud.sync.wsync.bigdata.adapter.MaterialLoadMoreView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import cz.msebera.android.httpclient.Header;

import java.util.Collections;
import java.util.List;

public class PageAlbumRelativeLayout extends RelativeLayout implements IListener
{

    BigDataFragment mFragment;
    private String TAG = getClass().getSimpleName();
    private SwipeRefreshLayout refreshLayout;
    private SwipeRecyclerView recyclerView;
    public AlbumListAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private String mobile = "";

    private int listType = 0;
    /**
     * Offset sent with each page request; reset sets it to 0 and every successful response sets it
     * to the adapter's item count.
     */
    private int pIdx = 0;
    /**
     * Page size; a later page with exactly this many items keeps load-more open, and a shorter one
     * shows the end text.
     */
    private int pSize = 30;
    private SearchView mSearchAlbum;
    QMUIEmptyView mEmptyViewAlbumAll;
    private MaterialLoadMoreView mLoadMoreView;
    /**
     * True while the load-more view is attached as a footer and the load-more listener is set.
     */
    private boolean mEnableLoadMore;
    /**
     * True while mTvFootTitle is attached as a footer; enableLoadMore removes it and clears this
     * flag.
     */
    private boolean mEnableFoot;
    private TextView mTvFootTitle;

    /**
     * Date parts stored here and handed unchanged to the AlbumListAdapter constructor.
     */
    int tyear = 0;
    int tmonth = 0;
    int tday = 0;

    public PageAlbumRelativeLayout(Context context) {
        super(context);
    }

    public PageAlbumRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageAlbumRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing without a valid login; type 0 reloads only while Common.CACHE_REFRESH_ALBUMLIST
     * is set, and other types only while the adapter is missing or empty. autoRefresh needs the
     * views from initViews, so this must come after it.
     */
    public void initData(int type)
    {
        this.listType = type;

        if (!InItDAO.isValidLogin()) return;
        if (type == 0) {
            if (false == Common.CACHE_REFRESH_ALBUMLIST) {
                return;
            }
        } else {
            if (null != mAdapter && mAdapter.getData().size() > 0) {
                return;
            }
        }
        mobile = SHARED.GET_MODEL_USER().getMobile();
        autoRefresh();
        // Clearing the flag makes later type 0 calls return early until the flag is set again.
        Common.CACHE_REFRESH_ALBUMLIST = false;
    }

    /**
     * The listType argument chooses the search header and the adapter's type, while the listType
     * field used in requests and callbacks is assigned by initData.
     */
    protected void initViews(BigDataFragment mFragment, int listType, int tyear, int tmonth, int tday ) {

        this.tyear = tyear;
        this.tmonth = tmonth;
        this.tday = tday;

        // Registration lets MListener deliver events to callback.
        MListener.getInstance().regListener(this);
        this.mFragment = mFragment;
        mEmptyViewAlbumAll = findViewById(R.id.mEmptyViewAlbumAll);
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);

        mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        //搜索框
        if (listType == 0) {
            // Only list type 0 gets the search header, added as a header view above the albums.
            View viewHead = LayoutInflater.from(getContext()).inflate(R.layout.include_head_view_search, null);
            LayoutParams mTvTips = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            mTvTips.addRule(RelativeLayout.CENTER_IN_PARENT);
            viewHead.setLayoutParams(mTvTips);
            recyclerView.addHeaderView(viewHead);

            mSearchAlbum = viewHead.findViewById(R.id.mSearchAlbum);
            mSearchAlbum.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Queries shorter than two characters are ignored; reset empties the adapter
                    // first, so mHandler treats the results as a first page and replaces the list.
                    if (!TextUtils.isEmpty(query) && query.length() > 1) {
                        //搜索内容
                        reset();
                        mEmptyViewAlbumAll.show(true);
                        AlbumAPI2.searchAlbumList(query, mHandler);
                    }
                    return false;
                }
                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });
        }
        mAdapter = new AlbumListAdapter(mFragment, listType, tyear, tmonth, tday);
        recyclerView.setAdapter(mAdapter);

        refreshLayout.setColorSchemeColors(0xFF0099CC, 0xFFFF4444, 0xFF669900, 0xFFAA66CC, 0xFFFF8800);
        refreshLayout.setOnRefreshListener(mRefreshListener);

        int layout_H = LayoutParams.WRAP_CONTENT;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, layout_H);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Built here but attached only by isShowFootView, once a later page comes back short.
        mTvFootTitle = new TextView(getContext());
        mTvFootTitle.setLayoutParams(params);
        mTvFootTitle.setTextSize(12f);
        mTvFootTitle.setGravity(Gravity.CENTER);
        mTvFootTitle.setText("没有数据了~\n");
        int gray_4 = getResources().getColor(R.color.qmui_config_color_gray_4);
        mTvFootTitle.setTextColor(gray_4);
    }

    /**
     * The spinner set here is switched off again by reset inside refreshData, which shows the
     * empty view's loading state instead.
     */
    public void autoRefresh() {
        refreshLayout.setRefreshing(true);
        refreshData();
    }

    //刷新
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = () -> {
        refreshData();
    };

    private void refreshData() {
        // Both pull-to-refresh and autoRefresh pass through here. The call is dropped when
        // Utils.mayRun rejects this key within 1000 ms.
        if (!Utils.mayRun("AlbumFragment_CACHE_LASTTIME_REFRESHALBUM", 1000L))
            return;
        // Clearing first means the response lands in an empty adapter and takes the first-page
        // branch in mHandler.
        reset();
        mEmptyViewAlbumAll.show(true);
        AlbumAPI2.queryAlbumInfoListByPages(listType, pIdx, pSize, mHandler);
    }

    //加载更多
    private SwipeRecyclerView.LoadMoreListener mLoadMoreListener = new SwipeRecyclerView.LoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Requests the next page at the current pIdx, which equals the number of albums
            // already loaded.
            mEmptyViewAlbumAll.show(true);
            AlbumAPI2.queryAlbumInfoListByPages(listType, pIdx, pSize, mHandler);
        }
    };

    //重置
    private void reset()
    {
        // Both load-more calls run, but enableLoadMore returns early because the adapter was just
        // cleared, so load-more stays detached until the first page arrives; any end text footer
        // is removed along the way.
        pIdx = 0;
        mAdapter.clear();
        disEnableLoadMore();
        refreshLayout.setRefreshing(false);
        mEmptyViewAlbumAll.hide();
        enableLoadMore();
    }

    //开启加载更多
    private void enableLoadMore() {
        if (mEnableFoot) {
            recyclerView.removeFooterView(mTvFootTitle);
            mEnableFoot = false;
        }
        // Returns when load-more is already on, so the footer is not added twice, or when there is
        // no data to page after.
        if (null == recyclerView || mEnableLoadMore || mAdapter.getData().isEmpty()) return;
        mEnableLoadMore = true;
        useMaterialLoadMore();
        recyclerView.setLoadMoreListener(mLoadMoreListener);
        recyclerView.loadMoreFinish(false, true);
    }

    //加载更多
    private void useMaterialLoadMore() {
        // One MaterialLoadMoreView is created lazily and reused across every enable and disable
        // cycle.
        if (mLoadMoreView == null) {
            mLoadMoreView = new MaterialLoadMoreView(getContext());
        }
        recyclerView.addFooterView(mLoadMoreView);
        recyclerView.setLoadMoreView(mLoadMoreView);
    }

    //关闭加载更多
    private void disEnableLoadMore() {
        if (null == recyclerView || !mEnableLoadMore) return;
        mEnableLoadMore = false;
        disableMaterialLoadMore();
        recyclerView.setLoadMoreListener(null);
        recyclerView.loadMoreFinish(false,false);
    }

    //关闭加载更多
    private void disableMaterialLoadMore() {
        // Created here as well, so removeFooterView always receives a view even if load-more was
        // never enabled.
        if (mLoadMoreView == null) {
            mLoadMoreView = new MaterialLoadMoreView(getContext());
        }
        recyclerView.removeFooterView(mLoadMoreView);
        recyclerView.setLoadMoreView(null);
    }

    /**
     * Ends load-more and adds the end text once; mEnableFoot guards against adding the same footer
     * again.
     */
    private void isShowFootView(){
        if (!mEnableFoot) {
            recyclerView.loadMoreFinish(false, false);
            recyclerView.addFooterView(mTvFootTitle);
        }
        mEnableFoot = true;
    }

    private void showUploadTip() {
        mEmptyViewAlbumAll.show("", "没有数据..");
    }

    /**
     * Linear search over the loaded albums; returns null when no id matches.
     */
    public AlbumInfo getAlbumInfoById(long albumId)
    {
        for (AlbumInfo mInfo : mAdapter.getData()) {
            if (mInfo.getId() == albumId) {
                return mInfo;
            }
        }
        return null;
    }

    public void delItemRefresh(long albumId)
    {
        // Removes only the first album with this id; nothing happens when none matches.
        for (int j=0; j<mAdapter.getData().size(); j++)
        {
            AlbumInfo mInfo = mAdapter.getData().get(j);
            if (mInfo.getId() == albumId)
            {
                mAdapter.delete(j);
                break;
            }
        }
    }

    public void addItemRefresh(AlbumInfo mInfo)
    {
        // New albums go to the top, and the empty view is hidden because the list now has content.
        mAdapter.add(0, mInfo);
        mEmptyViewAlbumAll.hide();
    }

    /**
     * The class check uses exact equality, so a subclass instance is not matched; a numeric result
     * is an album id to stamp, and any other result, including empty, reloads the list.
     */
    @Override
    public void callback(Class snCls, int mType, String result)
    {
        // 忽略非当前对象的回调
        if(!this.getClass().equals(snCls)) return;
        // 仅处理当前列表的回调
        if (mType != listType) return;
        if (!TextUtils.isEmpty(result) && CommonUtil.isNumeric(result))
        {
            long albumId = Long.parseLong(result);
            for (int j=0; j<mAdapter.getData().size(); j++)
            {
                AlbumInfo item = mAdapter.getItem(j);
                if (item.getId() == albumId)
                {
                    // Stores the sync time in whole seconds, for example 5000 ms becomes 5.
                    item.setLastsync((int)(System.currentTimeMillis()/1000));
                    mAdapter.getData().set(j, item);
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        } else {
            refreshData();
        }
    }

    /**
     * Shared by first-page, load-more and search requests, so the adapter state decides how each
     * response is applied.
     */
    AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            Result result = ApiCommon.getFromJson(bytes);
            // Checks the code inside the parsed body, not the HTTP status.
            if (result.getCode() == 200) {
                List<AlbumInfo> list = GsonUtils.json2List(result.getData(), AlbumInfo.class);
                GoLog.logWarn(TAG, "返回 list size:" + list.size());
                // Ascending by utime, then reversed to give newest first, for example utimes 5, 9,
                // 7 become 9, 7, 5. Comparing the sign of the long difference avoids the overflow
                // a cast to int could cause.
                Collections.sort(list, (o1, o2) -> {
                    long diff = o1.getUtime() - o2.getUtime();
                    if (diff > 0) {
                        return 1;
                    } else if (diff < 0) {
                        return -1;
                    } else {
                        return 0;
                    }
                });
                Collections.reverse(list);

                // 同一日期只在第一条显示日期标签
                String temp = "";
                // temp starts empty on every response, so the first item of an appended page
                // always shows its date even when the previous page ended on the same day.
                for (int i = 0; i < list.size(); i++) {
                    AlbumInfo info = list.get(i);
                    String s1 = DateUtil.formatDate(info.getUtime());
                    if (s1.equals(temp)) {
                        info.setS1("");
                    } else {
                        info.setS1(s1);
                    }
                    list.set(i, info);
                    temp = s1;
                }
                refreshLayout.setRefreshing(false);
                // An empty adapter means a first page after reset or search: replace and turn on
                // load-more, even if the page is short. Otherwise append and keep load-more only
                // when a full page arrived.
                if (mAdapter.getData().size() == 0) {
                    mAdapter.refresh(list);
                    enableLoadMore();
                } else {
                    mAdapter.loadMore(list);
                    if (list.size() == pSize) {
                        recyclerView.loadMoreFinish(false,true);
                    } else {
                        isShowFootView();
                    }
                }
                //累计记数
                pIdx = mAdapter.getData().size();
            } else {
                GoLog.logError(TAG, "失败! 没有找到数据。");
            }
            // Runs for both outcomes; a non-200 code leaves the list unchanged, and an empty list
            // then shows the no-data tip.
            mEmptyViewAlbumAll.hide();
            if (mAdapter.getData().size() == 0) {
                showUploadTip();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
            GoLog.logError(TAG, "无法连接到服务器!");
            refreshLayout.setRefreshing(false);
            mEmptyViewAlbumAll.hide();
            if (mEnableLoadMore) {
                recyclerView.loadMoreError(statusCode, "无法连接到服务器!");
            }
            if (mAdapter.getData().size() == 0) {
                mEmptyViewAlbumAll.show("", "无法连接到服务器!");
            }
        }
    };
}
