package com.talvodor.page.apps.material;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvodor.lib.api.BkHttps;
import com.talvodor.lib.bean.dto.WtMaterialVo;
import com.talvodor.lib.bkhttp.api.CallList;
import com.talvodor.lib.enums.EM_BROAD;
import com.talvodor.lib.listener.IListener;
import com.talvodor.lib.listener.MListener;
import com.talvodor.lib.utils.SHARED;
import com.talvodor.page.R;
import com.talvodor.page.core.BasePageFragment;
import com.talvodor.page.databinding.FragmentAppListBinding;
import com.talvodor.page.listener.AppMaterialListener;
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
 * 素材: the user's materials, loaded from the server when loadData is called and on a pull.
 * Nothing is requested while nobody is logged in; the listener's onNeedLogin is called instead.
 * A REFRESH_DATA broadcast to this class (a material saved by the editor) reloads it.
 */
@Page(anim = CoreAnim.none, name = "素材")
public class AppMaterialFragment extends BasePageFragment<FragmentAppListBinding> implements IListener {

    private static final String API_QUERY_LIST = "/wetools/material/queryList";

    private final List<WtMaterialVo> dataList = new ArrayList<>();
    private MaterialAdapter adapter;
    private AppMaterialListener materialListener;
    protected int pageIndex = 0, pageSize = 20;

    public void setMaterialListener(AppMaterialListener listener) {
        this.materialListener = listener;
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
        adapter = new MaterialAdapter(dataList);
        binding.recyclerView.setAdapter(adapter);
        showList();
    }

    @Override
    protected void initListeners() {
        binding.refreshLayout.setOnRefreshListener(() -> loadData(0));
    }

    @Override
    public void onBroadcast(Class targetClass, EM_BROAD type, String msg) {
        if (getClass().getSimpleName().equals(targetClass.getSimpleName()) && type == EM_BROAD.REFRESH_DATA) {
            loadData(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MListener.getInstance().unregister(this);
    }

    /**
     * 加载素材; action 1 loads only while the list is empty, 0 always reloads the first page. It
     * may be called before the page's view exists: the list is shown once it does.
     */
    public void loadData(int action) {
        if (!SHARED.isLoggedIn()) {
            dataList.clear();
            showList();
            if (materialListener != null) {
                materialListener.onNeedLogin();
            }
            return;
        }
        if (action == 1 && !dataList.isEmpty()) {
            showList();
            return;
        }
        pageIndex = 0;
        Map<String, String> params = new HashMap<>();
        params.put("pIdx", String.valueOf(pageIndex));
        params.put("pSize", String.valueOf(pageSize));
        if (binding != null) {
            binding.refreshLayout.setRefreshing(true);
        }
        BkHttps.requestListAlt(new CallList<WtMaterialVo>() {
            @Override
            public void onCallList(List<WtMaterialVo> list, String msg, int code) {
                // A failed request (null list) keeps what is shown.
                if (list != null) {
                    dataList.clear();
                    dataList.addAll(list);
                }
                showList();
            }
        }, WtMaterialVo.class, API_QUERY_LIST, params, getActivity());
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
     * A material: its title.
     */
    static class MaterialAdapter extends BaseRecyclerAdapter<WtMaterialVo> {

        MaterialAdapter(List<WtMaterialVo> list) {
            super(new ArrayList<>(list));
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.adapter_app_list_item;
        }

        @Override
        public void bindData(@NonNull RecyclerViewHolder holder, int position, WtMaterialVo item) {
            TextView tvTitle = holder.itemView.findViewById(R.id.tv_item_title);
            tvTitle.setText(item.getTitle());
        }
    }
}
