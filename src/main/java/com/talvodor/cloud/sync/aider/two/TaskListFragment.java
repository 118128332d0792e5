/*
 * Shows DynaInfo entries under a horizontal strip of labels: picking a label sends a time-filtered
 * list request and renders the answer as TrendAdapter rows in a RecyclerView. On creation it shows
 * a loading dialog and, one second later, builds the strip from two fixed labels and selects the
 * first. selectPosition is the common path: it highlights the label, shows the dialog and calls
 * queryLastInfosList, whose handler stores the parsed list in infoList and calls loadFriendSns.
 * queryDateByList can instead build the strip from server-supplied groups. Row and button clicks
 * both lead to openSyncDetailFragment, which opens a web page or a native detail screen.
 */
package com.talvodor.cloud.sync.aider.two;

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
import com.talvodor.cloud.sync.wsync.trend.SyncDetailFragment;
import com.talvodor.cloud.sync.wsync.trend.TrendAdapter;
import com.talvodor.cloud.sync.wsync.trend.adapter.TrendAdapterInterface;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class TaskListFragment extends BaseFragment implements TrendAdapterInterface {
    private static final String TAG = "TaskListFragment";

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.listview_frinedscirle_sns)
    RecyclerView listview_frinedscirle;
    @BindView(R.id.layout_snsinfo)
    LinearLayout layout_snsinfo;

    /**
     * Replaced on each initHorizontalView call; selectPosition always works on the current one.
     */
    HorizontalListViewAdapter horizontalListViewAdapter;
    @BindView(R.id.horizontalList_hlv)
    HorizontalListView horizontalList_hlv;

    /**
     * Holds whatever the latest list response parsed to, which can be null, so loadFriendSns first
     * swaps null for an empty list.
     */
    private List<DynaInfo> infoList;
    /**
     * Rebuilt on each non-empty load; the row click listener reads it to bound and fetch the
     * clicked item.
     */
    private TrendAdapter mTrendAdapter;
    /**
     * One loading dialog shared by all requests: shown by onCreateView and selectPosition, hidden
     * by the response handlers.
     */
    private QMUITipDialog tipDialog;

    public TaskListFragment() {
    }

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.panel_snsinfo, null);
        ButterKnife.bind(this, root);
        initTopBar();
        tipDialog = new QMUITipDialog.Builder(getContext())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("加载中...")
                .create();
        // Shown before the delayed load. It is hidden when a list request succeeds, or when the
        // group request in queryDateByList returns.
        tipDialog.show();
        initData();
        return root;
    }


    /**
     * Waits 1000 ms on a Handler of the current thread (the main thread, since onCreateView runs
     * there) before building the strip, so the first request starts after that delay while the
     * dialog is already showing.
     */
    private void initData() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Two fixed labels; index 0 is selected first, so the first request uses
                // TimeUtil.getDateTime of the first label.
                String[] mListData = {"已完成", "未完成"};
                initHorizontalView(mListData);
                selectPosition(0, mListData);
            }
        }, 1000);
    }

    @Override
    public int setNetWorkStatus() {
        return 0;
    }

    /**
     * Renders infoList only when it holds entries; with an empty or null list it does nothing and
     * leaves the views and dialog as they were. Each call builds a fresh TrendAdapter and fresh
     * listeners rather than updating the old adapter.
     */
    private void loadFriendSns() {
        if (infoList == null) {
            infoList = new ArrayList<>();
        }
        if (infoList.size() > 0) {
            tipDialog.hide();
            layout_snsinfo.setVisibility(View.VISIBLE);
            listview_frinedscirle.setVisibility(View.VISIBLE);
            mTrendAdapter = new TrendAdapter(getContext(), infoList, getClass());
            mTrendAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // A row opens only when position is at least 0 and below getItemCount() - 1,
                    // so the last adapter position is excluded; with 5 items, positions 0 to 3
                    // open.
                    if (position >= 0 && (position + 1) < mTrendAdapter.getItemCount()) {
                        DynaInfo item = mTrendAdapter.getItem(position);
                        if (item != null) {
                            openSyncDetailFragment(item);
                        }
                    }
                }
            });
            // The runState argument is not used; a button click opens the same detail as a row
            // click.
            mTrendAdapter.setButtonStatusOnclick(new TrendAdapter.ClickInterface() {
                @Override
                public void onButtonClick(boolean runState, DynaInfo info) {
                    openSyncDetailFragment(info);
                }
            });
            listview_frinedscirle.setAdapter(mTrendAdapter);
            listview_frinedscirle.setLayoutManager(new GridLayoutManager(getContext(), 1));
            // The decoration is added only once to the same RecyclerView.
            if (listview_frinedscirle.getItemDecorationCount() == 0) {
                listview_frinedscirle.addItemDecoration(new GridDividerItemDecoration(getContext(), 1));
            }
        }
    }

    /**
     * 获取最新SNS朋友圈分享
     */
    public void queryLastInfosList(String lastTime) {
        // infoList is overwritten with the parsed data before the code is checked, so even a
        // non-200 reply replaces the previous list.
        DynaApi.queryDynaInfoListByDateTime(lastTime, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Result result = ApiCommon.getFromJson(responseBody);
                infoList = GsonUtils.json2List(result.getData(), DynaInfo.class);
                if (result.getCode() == 200 && infoList != null && infoList.size() > 0) {
                    // The reply can arrive after the fragment is detached; getContext() is then
                    // null and rendering is skipped, since the adapter and decoration need a
                    // Context.
                    if (getContext() != null)
                        loadFriendSns();
                } else {
                    // A non-200 code or an empty list hides the RecyclerView, so rows from the
                    // previous label are not left showing.
                    tipDialog.hide();
                    listview_frinedscirle.setVisibility(View.GONE);
                    GoLog.r(TAG, "失败!");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On a network failure the dialog is hidden and loadFriendSns re-renders whatever
                // infoList still holds from the last response, so rows of an earlier label can
                // stay visible.
                tipDialog.hide();
                loadFriendSns();
                GoLog.r(TAG, "网络错误!queryLastInfosList");
            }
        });
    }

    /**
     * Each call makes a new adapter and listener; the listener captures this call's labels, so a
     * click indexes into the labels currently shown.
     */
    private void initHorizontalView(String[] mListData) {
        horizontalListViewAdapter = new HorizontalListViewAdapter(getContext(), mListData);
        horizontalList_hlv.setAdapter(horizontalListViewAdapter);
        horizontalList_hlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectPosition(position, mListData);
            }
        });
    }

    /**
     * position must be a valid index into mListData. notifyDataSetInvalidated makes the strip
     * redraw with the new highlight, setSelection scrolls to it, and the dialog is shown before
     * the request starts.
     */
    private void selectPosition(int position, String[] mListData) {
        horizontalListViewAdapter.setSelectItem(position);
        horizontalListViewAdapter.notifyDataSetInvalidated();
        horizontalList_hlv.setSelection(position);
        tipDialog.show();
        queryLastInfosList(TimeUtil.getDateTime(mListData[position]));
    }

    /**
     * Fetches the time groups and, when there are any, replaces the strip with one label per group
     * and selects the first, which starts a list request.
     */
    public void queryDateByList() {
        DynaApi.queryDynaInfoListGroup(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Result result = ApiCommon.getFromJson(responseBody);
                List<ByTime> byTimes = GsonUtils.json2List(result.getData(), ByTime.class);
                // Hidden before the code check; if there are labels, selectPosition shows it again
                // for the list request that follows.
                tipDialog.hide();
                if (result.getCode() == 200) {
                    String[] mListData = new String[byTimes.size()];
                    for (int i = 0; i < byTimes.size(); i++) {
                        // Each bytime value becomes display text through TimeUtil.getDateText, and
                        // selectPosition later hands that same text to TimeUtil.getDateTime for
                        // the request argument. With three groups the strip gets three labels and
                        // index 0 is requested first.
                        mListData[i] = byTimes.get(i).getBytime();
                        mListData[i] = TimeUtil.getDateText(mListData[i]);
                    }
                    if (byTimes.size() > 0) {
                        initHorizontalView(mListData);
                        selectPosition(0, mListData);
                    }
                } else {
                    GoLog.r(TAG, "失败!");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network failure is only logged; the strip stays as it was.
                GoLog.r(TAG, "网络错误!queryLastInfosList");
            }
        });
    }

    private void initTopBar() {
        // The back button pops this fragment off the back stack.
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        mTopBar.setTitle("动态圈");
    }

    @Override
    public void openSyncDetailFragment(DynaInfo item) {
        if (SHARED.GET_APPCONFIG() != null && SHARED.GET_APPCONFIG().getVueSnsDetailByAndroid().contains("http")) {
            // The address is written to the static Common.WEBVIEWURL before the fragment starts;
            // WebViewFixFragment itself is given no arguments here.
            Common.WEBVIEWURL = ApiCommon.getVueParas(SHARED.GET_APPCONFIG().getVueSnsDetailByAndroid(), new String[][]{
                    {"dynaId", String.valueOf(item.getId())}
            });
            startFragment(new WebViewFixFragment());
        } else {
            SyncDetailFragment syncDetailFragment = new SyncDetailFragment();
            Bundle bundle = new Bundle();
            // putSerializable needs DynaInfo to be Serializable; "infoItem" is the key under which
            // the detail screen receives the item.
            bundle.putSerializable("infoItem", item);
            syncDetailFragment.setArguments(bundle);
            startFragment(syncDetailFragment);
        }
    }

}
