package com.talvodor.page.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.talvodor.lib.bean.dto.WtMaterialVo;
import com.talvodor.page.R;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;

/**
 * The play list of the floating player (BallTtsView): number, title and play state of each piece.
 * A piece's utime is its state: 0 waiting, 1 playing, 2 played. A tap on a row goes to the track
 * listener.
 */
public class TtsBallAdapter extends BaseRecyclerAdapter<WtMaterialVo> {

    /**
     * 点击播放某一段
     */
    public interface OnTrackClickListener {
        void onTrackClick(int position, WtMaterialVo item);
    }

    private OnTrackClickListener onTrackClickListener;

    public void setOnTrackClickListener(OnTrackClickListener listener) {
        this.onTrackClickListener = listener;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.adapter_tts_ball_item;
    }

    @Override
    protected void bindData(@NonNull RecyclerViewHolder holder, int position, WtMaterialVo item) {
        TextView tvIndex = holder.itemView.findViewById(R.id.tv_tts_index);
        TextView tvTitle = holder.itemView.findViewById(R.id.tv_tts_title);
        TextView tvState = holder.itemView.findViewById(R.id.tv_tts_state);
        long state = item.getUtime() == null ? 0L : item.getUtime();
        tvIndex.setText(String.valueOf(position + 1));
        tvTitle.setText(item.getTitle());
        tvTitle.setTextColor(ContextCompat.getColor(holder.getContext(),
                state == 1L ? R.color.rpa_primary : R.color.white));
        if (state == 1L) {
            tvState.setText("播放中");
            tvState.setVisibility(View.VISIBLE);
        } else if (state == 2L) {
            tvState.setText("已播放");
            tvState.setVisibility(View.VISIBLE);
        } else {
            tvState.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (onTrackClickListener != null && index >= 0 && index < getItemCount()) {
                onTrackClickListener.onTrackClick(index, getItem(index));
            }
        });
    }
}
