package com.talvodor.wesync.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvodor.lib.bean.SysMessagesVo;
import com.talvodor.wesync.R;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;

/**
 * Shows SysMessagesVo items as rows of icon, title and body text. A tap anywhere on a row goes to
 * itemClickListener with that row's position and item.
 */
public class RpaMessageAdapter extends BaseRecyclerAdapter<SysMessagesVo> {
    /**
     * Must be assigned before any row is tapped, because the click handler calls it directly.
     */
    protected OnItemClickListener itemClickListener;

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.layout_item_messages;
    }


    @Override
    public void bindData(@NonNull RecyclerViewHolder holder, int position, SysMessagesVo item) {
        TextView tvIcon = holder.itemView.findViewById(R.id.tv_icon);
        TextView tvMsgTitle = holder.itemView.findViewById(R.id.tv_msg_title);
        TextView tvMsgBody = holder.itemView.findViewById(R.id.tv_msg_body);
        tvIcon.setText(item.getIcon());
        tvMsgTitle.setText(item.getTitle());
        tvMsgBody.setText(item.getBody());
        // The int position is widened to fit the listener's long itemId parameter.
        holder.itemView.setOnClickListener(v -> itemClickListener.onItemClick(v, position, item));
    }
    public interface OnItemClickListener {
        void onItemClick(View itemView, long itemId, SysMessagesVo item);
    }
}
