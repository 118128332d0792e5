package com.talvodor.page.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvodor.lib.bean.BkSheetBottom;
import com.talvodor.page.R;
import com.talvodor.page.adapter.base.BkBaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;

import java.util.List;

/**
 * The choices of BkBottomSheetDialog's grid: an icon (none when 0) above a title.
 */
public class BkSheetBottomAdapter extends BkBaseRecyclerAdapter<BkSheetBottom> {

    public BkSheetBottomAdapter(List<BkSheetBottom> list) {
        super(list);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.adapter_sheet_bottom_item;
    }

    @Override
    protected void bindData(@NonNull RecyclerViewHolder holder, int position, BkSheetBottom item) {
        ImageView ivIcon = holder.itemView.findViewById(R.id.iv_sheet_icon);
        TextView tvTitle = holder.itemView.findViewById(R.id.tv_sheet_title);
        tvTitle.setText(item.getTitle());
        if (item.getIcon() != 0) {
            ivIcon.setImageResource(item.getIcon());
            ivIcon.setVisibility(View.VISIBLE);
        } else {
            ivIcon.setVisibility(View.GONE);
        }
    }
}
