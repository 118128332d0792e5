package com.talvodor.page.apps.team;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvodor.lib.api.BkHttps;
import com.talvodor.lib.bean.dto.WtDeviceVo;
import com.talvodor.lib.bkhttp.api.CallList;
import com.talvodor.lib.enums.EM_BROAD;
import com.talvodor.lib.listener.IListener;
import com.talvodor.lib.listener.MListener;
import com.talvodor.lib.utils.SHARED;
import com.talvodor.page.R;
import com.talvodor.page.core.BasePageFragment;
import com.talvodor.page.databinding.FragmentAppListBinding;
import com.talvodor.page.listener.AppTeamListener;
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
 * 团队: the team's members (their devices), loaded from the server when refreshData is called and
 * on a pull. Nothing is requested while nobody is logged in; the listener's onNeedLogin is called
 * instead. Tapping a member hands it to the listener's onMemberSelected. A REFRESH_DATA broadcast to
 * this class (a member bound, a main account set) reloads it.
 */
@Page(anim = CoreAnim.none, name = "团队")
public class AppTeamFragment extends BasePageFragment<FragmentAppListBinding> implements IListener {

    /**
     * onMemberSelected type of a tap on a member's row.
     */
    public static final int TYPE_ITEM_CLICK = 0;
    private static final String API_QUERY_LIST = "/wetools/device/queryList";

    private final List<WtDeviceVo> dataList = new ArrayList<>();
    private TeamAdapter adapter;
    private AppTeamListener appTeamListener;

    public void setAppTeamListener(AppTeamListener listener) {
        this.appTeamListener = listener;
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
        MListener.getInstance().register(this);
        WidgetUtils.initGridRecyclerView(binding.recyclerView, 1, DensityUtils.dp2px(1.0F), getResources().getColor(R.color.rpa_color_gary_10));
        adapter = new TeamAdapter(dataList);
        binding.recyclerView.setAdapter(adapter);
        showList();
    }

    @Override
    protected void initListeners() {
        binding.refreshLayout.setOnRefreshListener(() -> refreshData(0));
    }

    @Override
    public void onBroadcast(Class targetClass, EM_BROAD type, String msg) {
        if (getClass().getSimpleName().equals(targetClass.getSimpleName()) && type == EM_BROAD.REFRESH_DATA) {
            refreshData(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MListener.getInstance().unregister(this);
    }

    private void onMemberClick(WtDeviceVo item) {
        if (appTeamListener != null) {
            appTeamListener.onMemberSelected(TYPE_ITEM_CLICK, item);
        }
    }

    /**
     * 刷新团队; action 1 loads only while the list is empty, 0 always reloads. It may be called
     * before the page's view exists: the list is shown once it does.
     */
    public void refreshData(int action) {
        if (!SHARED.isLoggedIn()) {
            dataList.clear();
            showList();
            if (appTeamListener != null) {
                appTeamListener.onNeedLogin();
            }
            return;
        }
        if (action == 1 && !dataList.isEmpty()) {
            showList();
            return;
        }
        Map<String, String> params = new HashMap<>();
        if (binding != null) {
            binding.refreshLayout.setRefreshing(true);
        }
        BkHttps.requestListAlt(new CallList<WtDeviceVo>() {
            @Override
            public void onCallList(List<WtDeviceVo> list, String msg, int code) {
                // A failed request (null list) keeps what is shown.
                if (list != null) {
                    dataList.clear();
                    dataList.addAll(list);
                }
                showList();
            }
        }, WtDeviceVo.class, API_QUERY_LIST, params, getActivity());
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
     * A member: its device's title and the device id; a tap selects it.
     */
    class TeamAdapter extends BaseRecyclerAdapter<WtDeviceVo> {

        TeamAdapter(List<WtDeviceVo> list) {
            super(new ArrayList<>(list));
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.adapter_app_list_item;
        }

        @Override
        public void bindData(@NonNull RecyclerViewHolder holder, int position, WtDeviceVo item) {
            TextView tvTitle = holder.itemView.findViewById(R.id.tv_item_title);
            TextView tvDetail = holder.itemView.findViewById(R.id.tv_item_detail);
            tvTitle.setText(TextUtils.isEmpty(item.getTitle()) ? item.getDeviceId() : item.getTitle());
            tvDetail.setText(item.getDeviceId());
            tvDetail.setVisibility(TextUtils.isEmpty(item.getTitle()) || TextUtils.isEmpty(item.getDeviceId()) ? View.GONE : View.VISIBLE);
            holder.itemView.setOnClickListener(v -> onMemberClick(item));
        }
    }
}
