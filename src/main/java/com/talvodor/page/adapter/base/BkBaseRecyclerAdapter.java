package com.talvodor.page.adapter.base;

import androidx.annotation.NonNull;

import android.view.View;

import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;

import java.util.Collection;

/**
 * A list adapter whose rows can be tapped: the tap reports the row's view, its item's id
 * (getItemId) and its item.
 */
public abstract class BkBaseRecyclerAdapter<T> extends BaseRecyclerAdapter<T> {

    /**
     * 行点击
     */
    public interface OnItemClickListener {
        void onItemClick(View view, long itemId, Object item);
    }

    private OnItemClickListener onItemClickListener;

    public BkBaseRecyclerAdapter(Collection<T> list) {
        super(list);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.itemView.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (onItemClickListener != null && index >= 0 && index < getItemCount()) {
                onItemClickListener.onItemClick(v, getItemId(index), getItem(index));
            }
        });
    }
}
