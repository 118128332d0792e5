package com.talvodor.page.apps.tts;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvodor.lib.BkConsts;
import com.talvodor.lib.api.BkHttps;
import com.talvodor.lib.bean.dto.WtMaterialVo;
import com.talvodor.lib.bkhttp.api.CallList;
import com.talvodor.lib.enums.EM_BROAD;
import com.talvodor.lib.listener.IListener;
import com.talvodor.lib.listener.MListener;
import com.talvodor.lib.utils.BkDialogUtils;
import com.talvodor.lib.utils.SHARED;
import com.talvodor.page.R;
import com.talvodor.page.core.BasePageFragment;
import com.talvodor.page.databinding.FragmentAppListBinding;
import com.talvodor.page.floatball.BallTtsView;
import com.talvodor.page.service.VideoService;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.utils.XToastUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 语音播放: the materials that have audio, and "播放" to play them all in the floating player
 * (BallTtsView, over other apps). The player sends STOP_TTS_PLAY here when it is closed.
 */
@Page(name = "语音播放")
public class AppTtsFragment extends BasePageFragment<FragmentAppListBinding> implements IListener {

    private static final String API_QUERY_LIST = "/wetools/material/queryList";

    private final List<WtMaterialVo> dataList = new ArrayList<>();
    private TtsAdapter adapter;
    private BallTtsView ballTtsView;

    @NonNull
    @Override
    protected FragmentAppListBinding inflateBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToRoot) {
        return FragmentAppListBinding.inflate(inflater, container, attachToRoot);
    }

    @Override
    protected TitleBar getTitleBar() {
        TitleBar titleBar = super.getTitleBar();
        titleBar.addAction(new TitleBar.TextAction("播放") {
            @Override
            public void performAction(View view) {
                playAll();
            }
        });
        return titleBar;
    }

    @Override
    protected void initViews() {
        MListener.getInstance().register(this);
        WidgetUtils.initGridRecyclerView(binding.recyclerView, 1, DensityUtils.dp2px(1.0F), getResources().getColor(R.color.rpa_color_gary_10));
        adapter = new TtsAdapter();
        binding.recyclerView.setAdapter(adapter);
        loadData();
    }

    @Override
    protected void initListeners() {
        binding.refreshLayout.setOnRefreshListener(this::loadData);
    }

    /**
     * 加载有语音的素材
     */
    private void loadData() {
        if (!SHARED.isLoggedIn()) {
            binding.refreshLayout.setRefreshing(false);
            showList();
            XToastUtils.info("请登录!");
            return;
        }
        binding.refreshLayout.setRefreshing(true);
        Map<String, String> params = new HashMap<>();
        BkHttps.requestListAlt(new CallList<WtMaterialVo>() {
            @Override
            public void onCallList(List<WtMaterialVo> list, String msg, int code) {
                if (list != null) {
                    dataList.clear();
                    for (WtMaterialVo vo : list) {
                        // Only materials with an audio file can be played.
                        if (!TextUtils.isEmpty(vo.getResIds())) {
                            dataList.add(vo);
                        }
                    }
                }
                showList();
            }
        }, WtMaterialVo.class, API_QUERY_LIST, params, getActivity());
    }

    private void showList() {
        if (binding == null) {
            return;
        }
        binding.refreshLayout.setRefreshing(false);
        adapter.refresh(dataList);
        binding.tvEmpty.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * 播放全部: in the floating player, once the app may draw over other apps.
     */
    private void playAll() {
        if (BkConsts.enabled && ballTtsView != null) {
            XToastUtils.info("正在播放");
            return;
        }
        if (dataList.isEmpty()) {
            XToastUtils.info("没有可播放的语音");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getContext())) {
            BkDialogUtils.showConfirmDialog("需要开启悬浮窗权限，才能播放语音。", "去开启", "取消", getContext(), ok -> {
                if (ok) {
                    startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + requireContext().getPackageName())));
                }
            });
            return;
        }
        List<WtMaterialVo> playList = new ArrayList<>();
        for (WtMaterialVo vo : dataList) {
            vo.setUtime(0L);
            playList.add(vo);
        }
        VideoService.start(requireContext());
        ballTtsView = new BallTtsView(playList, requireContext().getApplicationContext());
        ballTtsView.show();
    }

    @Override
    public void onBroadcast(Class targetClass, EM_BROAD type, String msg) {
        if (!getClass().getSimpleName().equals(targetClass.getSimpleName())) {
            return;
        }
        if (type == EM_BROAD.STOP_TTS_PLAY) {
            // The player closed itself; a new one is made for the next play.
            ballTtsView = null;
            for (WtMaterialVo vo : dataList) {
                vo.setUtime(0L);
            }
            showList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MListener.getInstance().unregister(this);
    }

    /**
     * A material with audio: its title.
     */
    static class TtsAdapter extends BaseRecyclerAdapter<WtMaterialVo> {

        @Override
        protected int getItemLayoutId(int viewType) {
            return R.layout.adapter_app_list_item;
        }

        @Override
        protected void bindData(@NonNull RecyclerViewHolder holder, int position, WtMaterialVo item) {
            TextView tvTitle = holder.itemView.findViewById(R.id.tv_item_title);
            tvTitle.setText(item.getTitle());
        }
    }
}
