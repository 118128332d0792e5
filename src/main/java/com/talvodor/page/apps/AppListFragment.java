package com.talvodor.page.apps;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvodor.lib.api.BkHttps;
import com.talvodor.lib.bkhttp.api.CallList;
import com.talvodor.lib.enums.EM_BROAD;
import com.talvodor.lib.listener.IListener;
import com.talvodor.lib.listener.MListener;
import com.talvodor.lib.utils.SHARED;
import com.talvodor.page.R;
import com.talvodor.page.core.BasePageFragment;
import com.talvodor.page.databinding.FragmentAppListBinding;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A list page inside a tab's pager (the parent draws the title bar): the rows, an empty text, and a
 * pull or a REFRESH_DATA broadcast to its class that reloads. Its loads may come before the page's
 * view exists: the list is shown once it does.
 */
public abstract class AppListFragment<T> extends BasePageFragment<FragmentAppListBinding> implements IListener {

    protected final List<T> dataList = new ArrayList<>();
    private BaseRecyclerAdapter<T> adapter;

    protected abstract BaseRecyclerAdapter<T> createAdapter(List<T> list);

    /**
     * A load found nobody logged in.
     */
    protected abstract void onNeedLogin();

    /**
     * Loads the list; action 1 only while it is empty, 0 always from its first page.
     */
    protected abstract void load(int action);

    @NonNull
    @Override
    protected FragmentAppListBinding inflateBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToRoot) {
        return FragmentAppListBinding.inflate(inflater, container, attachToRoot);
    }

    @Override
    protected TitleBar getTitleBar() {
        return null;
    }

    @Override
    protected void initViews() {
        MListener.getInstance().register(this);
        WidgetUtils.initGridRecyclerView(binding.recyclerView, 1, DensityUtils.dp2px(1.0F), getResources().getColor(R.color.rpa_color_gary_10));
        adapter = createAdapter(dataList);
        binding.recyclerView.setAdapter(adapter);
        showList();
    }

    @Override
    protected void initListeners() {
        binding.refreshLayout.setOnRefreshListener(() -> load(0));
    }

    @Override
    public void onBroadcast(Class targetClass, EM_BROAD type, String msg) {
        if (getClass().getSimpleName().equals(targetClass.getSimpleName()) && type == EM_BROAD.REFRESH_DATA) {
            load(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MListener.getInstance().unregister(this);
    }

    /**
     * Whether a load asks the server: not while nobody is logged in (the list is emptied and
     * onNeedLogin called), and with action 1 only while the list is empty; 0 always asks.
     */
    protected boolean shouldLoad(int action) {
        if (!SHARED.isLoggedIn()) {
            dataList.clear();
            showList();
            onNeedLogin();
            return false;
        }
        if (action == 1 && !dataList.isEmpty()) {
            showList();
            return false;
        }
        return true;
    }

    /**
     * Asks the server for rows: they replace the list or are added at its end; a failed request
     * (null list) keeps what is shown. onLoaded hears the answer before the list is shown.
     */
    protected void requestList(Class<T> type, String api, Map<String, String> params, boolean replace) {
        if (binding != null) {
            binding.refreshLayout.setRefreshing(true);
        }
        BkHttps.requestListAlt(new CallList<T>() {
            @Override
            public void onCallList(List<T> list, String msg, int code) {
                if (list != null) {
                    if (replace) {
                        dataList.clear();
                    }
                    dataList.addAll(list);
                }
                onLoaded(list);
                showList();
            }
        }, type, api, params, getActivity());
    }

    protected void onLoaded(@Nullable List<T> list) {
    }

    private void showList() {
        if (binding == null || adapter == null) {
            return;
        }
        binding.refreshLayout.setRefreshing(false);
        adapter.refresh(dataList);
        binding.tvEmpty.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
