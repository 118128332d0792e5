/*
 * Shows the stored task log entries in a single-column list, newest first, with an empty view when
 * there are none. initViews sets up the list with 5dp dividers and then calls refreshLogs.
 * refreshLogs reads the logs from SHARED, fills a new adapter and then marks the logs as read, so
 * opening the page is what clears their unread state.
 */
package com.talvodor.wesync.fragment.Logs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvodor.lib.bean.FtTaskLog;
import com.talvodor.lib.utils.SHARED;
import com.talvodor.page.core.BasePageFragment;
import com.talvodor.wesync.R;
import com.talvodor.wesync.adapter.RecLogsItemAdapter;
import com.talvodor.wesync.databinding.FragmentReclogsBinding;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.utils.WidgetUtils;

import java.util.Collections;
import java.util.List;

@Page(name = "日志信息")
public class RecLogsFragment extends BasePageFragment<FragmentReclogsBinding> {
    /**
     * Replaced by a new adapter on each refreshLogs call rather than updated in place.
     */
    private RecLogsItemAdapter adapter;

    @Override
    @NonNull
    protected FragmentReclogsBinding inflateBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToRoot) {
        return FragmentReclogsBinding.inflate(inflater, container, attachToRoot);
    }

    @Override
    protected void initViews() {
        WidgetUtils.initGridRecyclerView(binding.recyclerView, 1, DensityUtils.dp2px(5),getResources().getColor(R.color.rpa_color_gary_10));
        refreshLogs();
    }

    private void refreshLogs() {
        binding.recyclerView.removeAllViews();
        List<FtTaskLog> list = SHARED.getTaskLogs();
        // The empty view is chosen before the reverse. An empty list still gets an adapter, so the
        // list simply shows nothing under the empty view.
        if (list.isEmpty()) {
            binding.emptyView.setVisibility(View.VISIBLE);
        } else {
            binding.emptyView.setVisibility(View.GONE);
        }
        // newest entries first
        Collections.reverse(list);
        adapter = new RecLogsItemAdapter(list);
        binding.recyclerView.setAdapter(adapter);
        // Runs only after the list has been handed to the adapter, so entries are marked read once
        // they are loaded into the view.
        SHARED.markTaskLogsRead();
    }
}
