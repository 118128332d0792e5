/*
 * Builds the album screen: one second after its view is created it asks the server for a list of
 * dates, turns them into labels for a horizontal strip, and shows the section once any date comes
 * back. Tapping a label turns it back into a date-time, requests that day's entries and shows them
 * in a one-column RecyclerView. Tapping an entry or its button opens a detail screen, either a web
 * page when the app config holds an http address or a native detail fragment. The strip adapter
 * must exist before a selection, and the list adapter is rebuilt on each non-empty load.
 */
package com.talvodor.cloud.sync.wsync.album;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.base.BaseRecyclerAdapter;
import com.talvodor.cloud.sync.base.decorator.GridDividerItemDecoration;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.db.api.InfosApi;
import com.talvodor.cloud.sync.db.api.gson.GsonUtils;
import com.talvodor.cloud.sync.db.api.gson.Result;
import com.talvodor.cloud.sync.entity.ByTime;
import com.talvodor.cloud.sync.entity.DynaInfo;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.TimeUtil;
import com.talvodor.cloud.sync.wsync.tools.HorizontalListView;
import com.talvodor.cloud.sync.wsync.tools.HorizontalListViewAdapter;
import com.talvodor.cloud.sync.wsync.tools.WebViewFixFragment;
import com.talvodor.cloud.sync.wsync.trend.SyncDetailFragment;
import com.talvodor.cloud.sync.wsync.trend.TrendAdapter;
import com.talvodor.cloud.sync.wsync.trend.adapter.TrendAdapterInterface;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class AlbumFragment extends BaseFragment implements TrendAdapterInterface {
    private static final String TAG = "TaskListFragment";
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.layout_snsinfo)
    LinearLayout layout_snsinfo;
    @BindView(R.id.horizontalList_hlv)
    HorizontalListView horizontalList_hlv;

    @BindView(R.id.listview_frinedscirle_sns)
    RecyclerView listview_frinedscirle;
    /**
     * Replaced by a new instance on every non-empty load; the click listeners read this field when
     * clicked, so they always index the current list.
     */
    private TrendAdapter mTrendAdapter;

    /**
     * Stays null until a date list with at least one entry arrives, which is why selectPosition
     * can only run after initHorizontalView.
     */
    HorizontalListViewAdapter horizontalListViewAdapter;

    @Override
    protected View onCreateView() {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.panel_snsinfo, null);
        ButterKnife.bind(this, rootView);
        initTopBar();
        initData();
        return rootView;
    }

    private void initData() {
        // The no-argument Handler posts to the thread calling onCreateView, so the date query
        // starts about 1000 ms later, after binding and the top bar are set up.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                queryDateByList();
            }
        }, 1000); // 1s
    }


    /**
     * Null is treated like an empty list. An empty list clears whatever items were shown before.
     */
    private void loadFriendSns(List<DynaInfo> syncList) {
        List<DynaInfo> emptyList = new ArrayList<>();
        if (syncList == null) {
            syncList = emptyList;
        }
        // A fresh adapter is built for each non-empty list instead of updating the old one.
        if (syncList.size() > 0) {
            mTrendAdapter = new TrendAdapter(getContext(), syncList, getClass());
            mTrendAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int viewType) {
                     // Only positions from 0 to item count minus 2 open a detail; with 5 items,
                     // taps on 0 to 3 open one and a tap on 4 does nothing.
                     if (viewType >= 0 && viewType + 1 < mTrendAdapter.getItemCount()) {
                        DynaInfo info = mTrendAdapter.getItem(viewType);
                        if (info != null)
                            openSyncDetailFragment(info);
                    }
                }
            });
            mTrendAdapter.setButtonStatusOnclick(new TrendAdapter.ClickInterface() {
                @Override
                public void onButtonClick(boolean praised, DynaInfo info) {
                    openSyncDetailFragment(info);
                }
            });
            listview_frinedscirle.setAdapter(mTrendAdapter);
            GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 1);
            listview_frinedscirle.setLayoutManager(mLayoutManager);
            // Each load calls this again, so the count check keeps dividers from stacking, one
            // decoration per earlier load.
            if (listview_frinedscirle.getItemDecorationCount() == 0) {
                listview_frinedscirle.addItemDecoration(new GridDividerItemDecoration(getContext(), 1));
            }

        } else {
            listview_frinedscirle.setAdapter(null);
        }
    }
    public void queryLastInfosList(final String time){

        InfosApi.queryInfosListByDateTime(time, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                Result result = ApiCommon.getFromJson(bytes);

                // The data is parsed and shown before the code is checked, so a non-200 reply
                // still replaces the list with whatever it holds.
                List<DynaInfo> syncList = GsonUtils.json2List(result.getData(), DynaInfo.class);

                loadFriendSns(syncList);

                // The code only decides which log line is written.
                if (result.getCode() == 200) {
                    GoLog.b(TAG, "加载朋友圈信息~");
                } else {
                    GoLog.r(TAG, "失败!");
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] errorResponse, Throwable e) {
                // On network failure null is passed, which loadFriendSns treats as empty, so the
                // current list is cleared.
                loadFriendSns(null);
                GoLog.r(TAG, "网络错误!queryLastInfosList");
            }
        });

    }

    /**
     * The listener keeps the same times array, so a tap's position indexes the labels the strip
     * shows.
     */
    private void initHorizontalView(final String[] times){

        horizontalListViewAdapter = new HorizontalListViewAdapter(getContext(), times);

        horizontalList_hlv.setAdapter(horizontalListViewAdapter);

        horizontalList_hlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                // 控制ListView的选中项
                selectPosition(position,times);

            }
        });

    }

    /**
     * Highlights the tapped label, invalidates the adapter so the strip redraws, scrolls to it,
     * then loads that date's entries.
     */
    private void selectPosition(int position,String[] times) {
        horizontalListViewAdapter.setSelectItem(position);
        // 通知ListView数据发生改变
        horizontalListViewAdapter.notifyDataSetInvalidated();
        horizontalList_hlv.setSelection(position);

        // The array holds display text from getDateText, so it is turned back into a date-time
        // before it is sent as the query value.
        queryLastInfosList(TimeUtil.getDateTime(times[ position]));
    }

    public void queryDateByList(){

        InfosApi.queryDateByList( new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                Result result = ApiCommon.getFromJson(bytes);

                List<ByTime> byTimes = GsonUtils.json2List(result.getData(), ByTime.class);

                if (result.getCode() == 200) {

                    // Each server date is turned into display text in place, so times holds labels
                    // and not raw values.
                    String[] times = new String[byTimes.size()];
                    for (int j = 0; j < byTimes.size(); j++) {
                        times[j] = byTimes.get(j).getBytime();
                        times[j]=TimeUtil.getDateText(times[j]);

                    }
                    // The strip is built only for a 200 reply with at least one date; an empty
                    // list leaves it as it was.
                    if(byTimes.size()>0)
                        initHorizontalView(times);
                } else {
                    GoLog.r(TAG, "失败!");
                }

                // The section is shown whenever dates come back, whatever the code; nothing here
                // hides it again.
                if (byTimes != null && byTimes.size() > 0) {
                    //显示查看同步信息选项
                    layout_snsinfo.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] errorResponse, Throwable e) {
                GoLog.r(TAG, "网络错误!queryLastInfosList");
            }
        });
    }
    // --------------朋友圈--------------------------------

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button leaves this screen by popping the fragment back stack.
                popBackStack();
            }
        });
        mTopBar.setTitle("微相册");
    }

    @Override
    public void openSyncDetailFragment(DynaInfo info) {

        // A config address with "http" in it switches the detail to a web page; otherwise the
        // native fragment is used.
        if(SHARED.GET_APPCONFIG()!=null &&  SHARED.GET_APPCONFIG().getVueSnsDetailByAndroid().contains("http")){
            // The address gets the entry id as dynaId and is stored in the static
            // Common.WEBVIEWURL, not in fragment arguments, before the web fragment starts.
            Common.WEBVIEWURL= ApiCommon.getVueParas(SHARED.GET_APPCONFIG().getVueSnsDetailByAndroid(),new String[][]{{"dynaId",String.valueOf(info.getId())}});
            WebViewFixFragment fragment = new WebViewFixFragment();
            startFragment(fragment);
            return;
        }

        SyncDetailFragment fragment = new SyncDetailFragment();
        Bundle bundle = new Bundle();
        // The whole entry goes in as a Serializable under "infoItem", so the detail screen needs
        // no new request.
        bundle.putSerializable("infoItem", info);
        fragment.setArguments(bundle);
        startFragment(fragment);
    }

    @Override
    public int setNetWorkStatus() {
        return  0;
    }
}
