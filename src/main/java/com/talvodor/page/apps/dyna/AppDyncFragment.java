package com.talvodor.page.apps.dyna;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.talvodor.lib.api.BkHttps;
import com.talvodor.lib.bean.dto.WtWechatSnsVo;
import com.talvodor.lib.bean.rpa.EiWorkUserVo;
import com.talvodor.lib.bkhttp.api.CallList;
import com.talvodor.lib.utils.SHARED;
import com.talvodor.page.R;
import com.talvodor.page.core.BasePageFragment;
import com.talvodor.page.databinding.FragmentAppListBinding;
import com.talvodor.page.listener.AppDynaListener;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态: the synced moments of the work user the parent gives it, loaded from the server when
 * loadData is called and on a pull, page by page: the next page is loaded when the list is scrolled
 * to its end, until a page comes back short. Nothing is requested while nobody is logged in; the listener's
 * onNeedLogin is called instead.
 */
@Page(anim = CoreAnim.none, name = "动态")
public class AppDyncFragment extends BasePageFragment<FragmentAppListBinding> {

    private static final String KEY_WORK_USER = "workUser";
    private static final String API_QUERY_LIST = "/wetools/sns/queryList";

    private final List<WtWechatSnsVo> dataList = new ArrayList<>();
    private DynaAdapter adapter;
    private AppDynaListener dynaListener;
    protected int pageIndex = 0, pageSize = 20;
    private boolean loading, hasMore;

    public AppDyncFragment() {
    }

    public AppDyncFragment(EiWorkUserVo workUser) {
        // Kept in the arguments, so a page rebuilt by the system still has its work user.
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_WORK_USER, workUser);
        setArguments(bundle);
    }

    public void setDynaListener(AppDynaListener listener) {
        this.dynaListener = listener;
    }

    private EiWorkUserVo getWorkUser() {
        Bundle bundle = getArguments();
        return bundle == null ? null : (EiWorkUserVo) bundle.getSerializable(KEY_WORK_USER);
    }

    @NonNull
    @Override
    protected FragmentAppListBinding inflateBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToRoot) {
        return FragmentAppListBinding.inflate(inflater, container, attachToRoot);
    }

    /**
     * A page inside the parent's pager: the parent draws the title bar.
     */
    @Override
    protected TitleBar getTitleBar() {
        return null;
    }

    @Override
    protected void initViews() {
        WidgetUtils.initGridRecyclerView(binding.recyclerView, 1, DensityUtils.dp2px(1.0F), getResources().getColor(R.color.rpa_color_gary_10));
        adapter = new DynaAdapter(dataList);
        binding.recyclerView.setAdapter(adapter);
        showList();
    }

    @Override
    protected void initListeners() {
        binding.refreshLayout.setOnRefreshListener(() -> loadData(0));
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (!loading && hasMore && !recyclerView.canScrollVertically(1)) {
                    loadPage(pageIndex + 1);
                }
            }
        });
    }

    /**
     * 加载动态; action 1 loads only while the list is empty, 0 always reloads the first page.
     * It may be called before the page's view exists: the list is shown once it does.
     */
    public void loadData(int action) {
        if (!SHARED.isLoggedIn()) {
            dataList.clear();
            showList();
            if (dynaListener != null) {
                dynaListener.onNeedLogin();
            }
            return;
        }
        if (action == 1 && !dataList.isEmpty()) {
            showList();
            return;
        }
        loadPage(0);
    }

    /**
     * Loads page index (from 0): the first replaces the list, a later one is added at its end.
     */
    private void loadPage(int index) {
        Map<String, String> params = new HashMap<>();
        EiWorkUserVo workUser = getWorkUser();
        if (workUser != null) {
            params.put("workId", String.valueOf(workUser.getWorkId()));
        }
        params.put("pIdx", String.valueOf(index));
        params.put("pSize", String.valueOf(pageSize));
        if (binding != null) {
            binding.refreshLayout.setRefreshing(true);
        }
        loading = true;
        BkHttps.requestListAlt(new CallList<WtWechatSnsVo>() {
            @Override
            public void onCallList(List<WtWechatSnsVo> list, String msg, int code) {
                // A failed request (null list) keeps what is shown.
                loading = false;
                if (list != null) {
                    if (index == 0) {
                        dataList.clear();
                    }
                    dataList.addAll(list);
                    pageIndex = index;
                    hasMore = list.size() >= pageSize;
                }
                showList();
            }
        }, WtWechatSnsVo.class, API_QUERY_LIST, params, getActivity());
    }

    private void showList() {
        if (binding == null || adapter == null) {
            return;
        }
        binding.refreshLayout.setRefreshing(false);
        adapter.refresh(dataList);
        binding.tvEmpty.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * A moment: its title (or, without one, its text), its text and its time.
     */
    static class DynaAdapter extends BaseRecyclerAdapter<WtWechatSnsVo> {

        DynaAdapter(List<WtWechatSnsVo> list) {
            super(new ArrayList<>(list));
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.adapter_app_list_item;
        }

        @Override
        public void bindData(@NonNull RecyclerViewHolder holder, int position, WtWechatSnsVo item) {
            TextView tvTitle = holder.itemView.findViewById(R.id.tv_item_title);
            TextView tvDetail = holder.itemView.findViewById(R.id.tv_item_detail);
            TextView tvTime = holder.itemView.findViewById(R.id.tv_item_time);
            String title = TextUtils.isEmpty(item.getTitle()) ? item.getSnsText() : item.getTitle();
            tvTitle.setText(title);
            setOptional(tvDetail, TextUtils.isEmpty(item.getTitle()) ? null : item.getSnsText());
            setOptional(tvTime, item.getCreateTime());
        }

        private void setOptional(TextView textView, String text) {
            textView.setText(text);
            textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }
}
