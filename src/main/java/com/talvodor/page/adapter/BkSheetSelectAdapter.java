package com.talvodor.page.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.talvodor.lib.bean.BkSheetBottom;
import com.talvodor.page.R;
import com.talvodor.page.adapter.base.BkBaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;

import java.util.List;

/**
 * The choices of BkSheetSelectDialog's list: a title each, the selected one marked.
 */
public class BkSheetSelectAdapter extends BkBaseRecyclerAdapter<BkSheetBottom> {

    private final int selectedPosition;

    public BkSheetSelectAdapter(int selectedPosition, List<BkSheetBottom> list) {
        super(list);
        this.selectedPosition = selectedPosition;
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.adapter_sheet_select_item;
    }

    @Override
    protected void bindData(@NonNull RecyclerViewHolder holder, int position, BkSheetBottom item) {
        TextView tvTitle = holder.itemView.findViewById(R.id.tv_sheet_title);
        ImageView ivChecked = holder.itemView.findViewById(R.id.iv_sheet_checked);
        boolean selected = position == selectedPosition;
        tvTitle.setText(item.getTitle());
        tvTitle.setTextColor(ContextCompat.getColor(holder.getContext(),
                selected ? R.color.rpa_primary_main : R.color.xui_config_color_gray_1));
        ivChecked.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }
}
