package com.talvodor.page.apps.material;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvodor.lib.bean.dto.WtMaterialVo;
import com.talvodor.page.R;
import com.talvodor.page.apps.AppListFragment;
import com.talvodor.page.listener.AppMaterialListener;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;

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
public class AppMaterialFragment extends AppListFragment<WtMaterialVo> {

    private static final String API_QUERY_LIST = "/wetools/material/queryList";

    private AppMaterialListener materialListener;
    protected int pageIndex = 0, pageSize = 20;

    public void setMaterialListener(AppMaterialListener listener) {
        this.materialListener = listener;
    }

    @Override
    protected BaseRecyclerAdapter<WtMaterialVo> createAdapter(List<WtMaterialVo> list) {
        return new MaterialAdapter(list);
    }

    @Override
    protected void onNeedLogin() {
        if (materialListener != null) {
            materialListener.onNeedLogin();
        }
    }

    @Override
    protected void load(int action) {
        loadData(action);
    }

    /**
     * 加载素材; action 1 loads only while the list is empty, 0 always reloads the first page.
     */
    public void loadData(int action) {
        if (!shouldLoad(action)) {
            return;
        }
        pageIndex = 0;
        Map<String, String> params = new HashMap<>();
        params.put("pIdx", String.valueOf(pageIndex));
        params.put("pSize", String.valueOf(pageSize));
        requestList(WtMaterialVo.class, API_QUERY_LIST, params, true);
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
