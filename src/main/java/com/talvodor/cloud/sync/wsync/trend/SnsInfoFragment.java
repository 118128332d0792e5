/*
 * Shows DynaInfo items grouped by date. One second after creation it fetches the date groups,
 * fills a horizontal date strip and selects the first date. Selecting a date fetches that date's
 * items and shows them in a one-column grid, and choosing another date repeats the fetch. Tapping
 * an item or its button opens a detail screen: a web page when the app config holds an http URL,
 * otherwise SyncDetailFragment with the item as its argument.
 */
package com.talvodor.cloud.sync.wsync.trend;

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
import com.talvodor.cloud.sync.db.api.DynaApi;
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
import com.talvodor.cloud.sync.wsync.trend.adapter.TrendAdapterInterface;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class SnsInfoFragment extends BaseFragment implements TrendAdapterInterface {
    private static final String TAG = "TaskListFragment";
    @BindView(R.id.layout_snsinfo) LinearLayout layout_snsinfo;
    @BindView(R.id.topbar) QMUITopBarLayout mTopBar;
    @BindView(R.id.horizontalList_hlv) HorizontalListView horizontalList_hlv;
    @BindView(R.id.listview_frinedscirle_sns) RecyclerView listview_frinedscirle;
    /**
     * Replaced by every per-date reply; loadFriendSns builds the adapter from whatever it holds at
     * that moment.
     */
    private List<DynaInfo> infoList;
    private TrendAdapter mTrendAdapter;
    HorizontalListViewAdapter horizontalListViewAdapter;
    private QMUITipDialog tipDialog;

    @Override
    protected View onCreateView() {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.panel_snsinfo, null);
        ButterKnife.bind(this, rootView);
        initTopBar();
        tipDialog = new QMUITipDialog.Builder(getContext())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("加载中...")
                .create();
        // Hidden when the date groups arrive, and again when a selected date's request ends.
        tipDialog.show();
        initData();
        return rootView;
    }

    private void initData() {
        // The Handler is created on the calling thread, so queryDateByList runs there 1000 ms
        // later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                queryDateByList();
            }
        },1000);
    }

    private void loadFriendSns() {
        // Still null if the first per-date request failed; an empty list then skips building the
        // adapter.
        if (infoList == null) {
            infoList = new ArrayList<>();
        }
        // Nothing is rebuilt for an empty list; after a failed request the rows from the last
        // successful date are shown again.
        if (infoList.size() > 0) {
            tipDialog.hide();
            layout_snsinfo.setVisibility(View.VISIBLE);
            listview_frinedscirle.setVisibility(View.VISIBLE);
            // A new adapter and new listeners are made each time a date's items load.
            mTrendAdapter = new TrendAdapter(getContext(), infoList, this.getClass());
            mTrendAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Positions at or beyond count minus one are ignored; with a count of 5, only
                    // positions 0 to 3 open a detail screen.
                    if(position<0||position+1>=mTrendAdapter.getItemCount()){
                        return;
                    }
                    DynaInfo myDynaInfo = mTrendAdapter.getItem(position);
                    if (myDynaInfo != null) {
                        openSyncDetailFragment(myDynaInfo);
                    }
                }
            });
            mTrendAdapter.setButtonStatusOnclick(new TrendAdapter.ClickInterface() {
                @Override
                public void onButtonClick(boolean flag, DynaInfo getinfolist) {
                    openSyncDetailFragment(getinfolist);
                }
            });
            listview_frinedscirle.setAdapter(mTrendAdapter);
            listview_frinedscirle.setLayoutManager(new GridLayoutManager(getContext(), 1));
            // The adapter setup runs again for each date, so the divider is added only once.
            if (listview_frinedscirle.getItemDecorationCount() == 0) {
                listview_frinedscirle.addItemDecoration(new GridDividerItemDecoration(getContext(), 1));
            }
        }
    }

    public void queryLastInfosList(String mDate) {
        DynaApi.queryDynaInfoListByDateTime(mDate, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Result result = ApiCommon.getFromJson(responseBody);
                // infoList is replaced before the code is checked, so an error reply also
                // overwrites the previous list.
                infoList = GsonUtils.json2List(result.getData(), DynaInfo.class);
                if (result.getCode() == 200 && infoList!=null && infoList.size() > 0) {
                    // If the fragment is no longer attached to a context, the list is not built.
                    if (getContext() == null) {
                        return;
                    }
                    loadFriendSns();
                } else {
                    tipDialog.hide();
                    // With no items for the date the list is hidden; loadFriendSns makes it
                    // visible again when a later date has items.
                    listview_frinedscirle.setVisibility(View.GONE);
                    GoLog.r(TAG, "失败!");
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                tipDialog.hide();
                // Rebuilds from whatever infoList currently holds, which may be the previous
                // date's items.
                loadFriendSns();
                GoLog.r(TAG, "网络错误!queryLastInfosList");
            }
        });
    }

    private void initHorizontalView(String[] dates) {
        horizontalListViewAdapter = new HorizontalListViewAdapter(getContext(), dates);
        horizontalList_hlv.setAdapter(horizontalListViewAdapter);
        horizontalList_hlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                selectPosition(position,dates);
            }
        });
    }

    private void selectPosition(int position,String[] dates){
        horizontalListViewAdapter.setSelectItem(position);
        // Invalidating the strip's adapter redraws the highlight on the newly selected date.
        horizontalListViewAdapter.notifyDataSetInvalidated();
        horizontalList_hlv.setSelection(position);
        tipDialog.show();
        // The strip shows text made by TimeUtil.getDateText, and getDateTime turns it back into
        // the form the request takes.
        String dateTime = TimeUtil.getDateTime(dates[position]);
        queryLastInfosList(dateTime);
    }

    public void queryDateByList() {
        DynaApi.queryDynaInfoListGroup(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Result result = ApiCommon.getFromJson(responseBody);
                List<ByTime> bylist = GsonUtils.json2List(result.getData(), ByTime.class);
                tipDialog.hide();
                if (result.getCode() == 200) {
                    // Each group's bytime is converted to display text for the strip.
                    String[] mDate = new String[bylist.size()];
                    for (int i = 0; i < bylist.size(); i++) {
                        mDate[i] = bylist.get(i).getBytime();
                        mDate[i] = TimeUtil.getDateText(mDate[i]);
                    }
                    // With no date groups there is no strip and no per-date request.
                    if (bylist.size() > 0) {
                        initHorizontalView(mDate);
                        selectPosition(0,mDate);
                    }
                } else {
                    GoLog.r(TAG, "失败!");
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                GoLog.r(TAG, "网络错误!queryLastInfosList");
            }
        });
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

    @Override
    public void openSyncDetailFragment(DynaInfo myDynaInfo) {
        // The web page is used only when the config exists and its detail URL contains "http".
        if(SHARED.GET_APPCONFIG()!=null && SHARED.GET_APPCONFIG().getVueSnsDetailByAndroid().contains("http")){//进入到动态圈网页 版
            String snsDetailByAndroid = SHARED.GET_APPCONFIG().getVueSnsDetailByAndroid();
            // The URL, with the item's id added as dynaId by getVueParas, is passed through the
            // shared static Common.WEBVIEWURL.
            Common.WEBVIEWURL = ApiCommon.getVueParas(snsDetailByAndroid, new String[][]{{"dynaId", String.valueOf(myDynaInfo.getId())}});
            startFragment(new WebViewFixFragment());
        }else{
            SyncDetailFragment syncDetailFragment = new SyncDetailFragment();
            Bundle bundle = new Bundle();
            // The detail fragment receives the item as a Serializable under the key "infoItem".
            bundle.putSerializable("infoItem", myDynaInfo);
            syncDetailFragment.setArguments(bundle);
            startFragment(syncDetailFragment);
        }
    }

    @Override
    public int setNetWorkStatus() {
        return 0;
    }
}
