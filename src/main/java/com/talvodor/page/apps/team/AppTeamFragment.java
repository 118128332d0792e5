package com.talvodor.page.apps.team;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvodor.lib.bean.dto.WtDeviceVo;
import com.talvodor.page.R;
import com.talvodor.page.apps.AppListFragment;
import com.talvodor.page.listener.AppTeamListener;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 团队: the team's members (their devices), loaded from the server when refreshData is called and
 * on a pull. Nothing is requested while nobody is logged in; the listener's onNeedLogin is called
 * instead. Tapping a member hands it to the listener's onMemberSelected. A REFRESH_DATA broadcast to
 * this class (a member bound, a main account set) reloads it.
 */
@Page(anim = CoreAnim.none, name = "团队")
public class AppTeamFragment extends AppListFragment<WtDeviceVo> {

    /**
     * onMemberSelected type of a tap on a member's row.
     */
    public static final int TYPE_ITEM_CLICK = 0;
    private static final String API_QUERY_LIST = "/wetools/device/queryList";

    private AppTeamListener appTeamListener;

    public void setAppTeamListener(AppTeamListener listener) {
        this.appTeamListener = listener;
    }

    @Override
    protected BaseRecyclerAdapter<WtDeviceVo> createAdapter(List<WtDeviceVo> list) {
        return new TeamAdapter(list);
    }

    @Override
    protected void onNeedLogin() {
        if (appTeamListener != null) {
            appTeamListener.onNeedLogin();
        }
    }

    @Override
    protected void load(int action) {
        refreshData(action);
    }

    private void onMemberClick(WtDeviceVo item) {
        if (appTeamListener != null) {
            appTeamListener.onMemberSelected(TYPE_ITEM_CLICK, item);
        }
    }

    /**
     * 刷新团队; action 1 loads only while the list is empty, 0 always reloads.
     */
    public void refreshData(int action) {
        if (shouldLoad(action)) {
            requestList(WtDeviceVo.class, API_QUERY_LIST, new HashMap<>(), true);
        }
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
