package com.talvodor.page.apps.dyna;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvodor.lib.bean.dto.WtWechatSnsVo;
import com.talvodor.lib.bean.rpa.EiWorkUserVo;
import com.talvodor.page.R;
import com.talvodor.page.apps.AppListFragment;
import com.talvodor.page.listener.AppDynaListener;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;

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
public class AppDyncFragment extends AppListFragment<WtWechatSnsVo> {

    private static final String KEY_WORK_USER = "workUser";
    private static final String API_QUERY_LIST = "/wetools/sns/queryList";

    private AppDynaListener dynaListener;
    protected int pageIndex = 0, pageSize = 20;
    private int loadingIndex;
    /** Loads still running; a reload may start while another runs. */
    private int loading;
    /** The list was scrolled to its end and no next page has been asked for since. */
    private boolean atEnd, hasMore;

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

    @Override
    protected BaseRecyclerAdapter<WtWechatSnsVo> createAdapter(List<WtWechatSnsVo> list) {
        return new DynaAdapter(list);
    }

    @Override
    protected void onNeedLogin() {
        if (dynaListener != null) {
            dynaListener.onNeedLogin();
        }
    }

    @Override
    protected void load(int action) {
        loadData(action);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                atEnd = !recyclerView.canScrollVertically(1);
                loadNextPageAtEnd();
            }
        });
    }

    /**
     * Asks for the next page when the list was scrolled to its end, once no load runs: an end
     * reached during a load is served when that load is done.
     */
    private void loadNextPageAtEnd() {
        if (atEnd && loading == 0 && hasMore) {
            atEnd = false;
            loadPage(pageIndex + 1);
        }
    }

    /**
     * 加载动态; action 1 loads only while the list is empty, 0 always reloads the first page.
     */
    public void loadData(int action) {
        if (shouldLoad(action)) {
            loadPage(0);
        }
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
        loading++;
        loadingIndex = index;
        requestList(WtWechatSnsVo.class, API_QUERY_LIST, params, index == 0);
    }

    @Override
    protected void onLoaded(List<WtWechatSnsVo> list) {
        loading--;
        if (list != null) {
            pageIndex = loadingIndex;
            hasMore = list.size() >= pageSize;
        }
        loadNextPageAtEnd();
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
