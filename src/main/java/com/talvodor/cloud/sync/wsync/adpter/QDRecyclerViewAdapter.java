/*
 * Shows a list of VipPrice entries, read from SHARED.GET_VIPPRICE(), as selectable rows and
 * highlights the row whose index equals thisPosition. setItemCount fills the backing list and
 * refreshes everything. onBindViewHolder styles each row by comparing its position with
 * thisPosition, and only at bind time, so a caller that changes the selection must also notify the
 * adapter. A tap on a row goes from ViewHolder.onClick to onItemHolderClick and then to the
 * AdapterView.OnItemClickListener, if one is set.
 */
package com.talvodor.cloud.sync.wsync.adpter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.entity.VipPrice;

import java.util.ArrayList;
import java.util.List;

public class QDRecyclerViewAdapter extends RecyclerView.Adapter<QDRecyclerViewAdapter.ViewHolder> {
    private String TAG = this.getClass().getSimpleName();
    private List<VipPrice> mItems = new ArrayList<>();


    private AdapterView.OnItemClickListener mOnItemClickListener;
    /**
     * Index of the highlighted row. It starts at 0, so the first row is styled as selected until
     * the caller sets another index.
     */
    private int thisPosition;

    public int getthisPosition() {
        return thisPosition;
    }

    /**
     * Only stores the index and does not notify. Rows that are already bound keep their old
     * styling until the caller triggers a rebind.
     */
    public void setThisPosition(int thisPosition) {
        this.thisPosition = thisPosition;
    }

    public static class Data {
        public String text;

        public Data(String text) {
            this.text = text;
        }
    }

    public static List<VipPrice> generateDatas(int size) {
        // The returned list becomes the adapter's content through setItemCount, so the row count
        // comes from this stored list.
        List<VipPrice> datas = SHARED.GET_VIPPRICE();
        return datas;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private QDRecyclerViewAdapter mAdapter;
        private TextView mTextView;

        public ViewHolder(View itemView, QDRecyclerViewAdapter adapter, int type) {
            super(itemView);
            // The whole row is clickable, and each click is passed back to the owning adapter
            // instead of being handled here.
            itemView.setOnClickListener(this);
            mAdapter = adapter;
            mTextView = itemView.findViewById(R.id.textView);
        }

        public void setText(String text) {
            mTextView.setText(text);
        }

        @Override
        public void onClick(View view) {
            mAdapter.onItemHolderClick(this);
        }
    }

    public void removeItem(int position) {
        // A position at or past the end is ignored, so nothing is removed and nothing is notified.
        if (position >= mItems.size()) {
            return;
        }
        mItems.remove(position);
        notifyItemRemoved(position);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_item, parent, false);
        return new ViewHolder(root, this, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // The row label is the entry's number followed by a fixed suffix, so a number of 5 shows
        // as "5个".
        viewHolder.setText(mItems.get(i).getNumber() + "个");

        LinearLayout llt = viewHolder.itemView.findViewById(R.id.llt_selectnumber);
        TextView textView = viewHolder.itemView.findViewById(R.id.textView);
        TextView textView1 = viewHolder.itemView.findViewById(R.id.textView1);
        TextView textView2 = viewHolder.itemView.findViewById(R.id.textView2);
        // Both branches set every colour, the typeface and the background because holders are
        // recycled. A view that was bound as selected must be fully reset when it is reused for
        // another row.
        if (i == getthisPosition()) {
            textView.setTextColor(viewHolder.itemView.getResources().getColor(R.color.qmui_config_color_white));
            textView1.setTextColor(viewHolder.itemView.getResources().getColor(R.color.qmui_config_color_white));
            textView2.setTextColor(viewHolder.itemView.getResources().getColor(R.color.qmui_config_color_white));
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            llt.setBackground(viewHolder.itemView.getResources().getDrawable(R.drawable.biankuang_vip_number));
        } else {
            textView1.setTextColor(viewHolder.itemView.getResources().getColor(R.color.qmui_config_color_gray_9));
            textView2.setTextColor(viewHolder.itemView.getResources().getColor(R.color.qmui_config_color_gray_9));
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            textView.setTextColor(viewHolder.itemView.getResources().getColor(R.color.qmui_config_color_gray_9));
            llt.setBackground(viewHolder.itemView.getResources().getDrawable(R.drawable.biankuang_vip_number_defaul));
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setItemCount(int count) {
        mItems.clear();
        // Replaces the whole list and uses a full refresh, so no per-item animations run.
        mItems.addAll(generateDatas(count));
        notifyDataSetChanged();
    }


    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Nothing happens when no listener is set. The parent argument is always null, and the
     * position comes from getAdapterPosition, so it can be RecyclerView.NO_POSITION (-1) while the
     * holder is being removed.
     */
    private void onItemHolderClick(RecyclerView.ViewHolder holder) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(null, holder.itemView, holder.getAdapterPosition(), holder.getItemId());
        }
    }

    /**
     * Indexes straight into the list, so a position outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public VipPrice getItem(int position) {
        return mItems.get(position);
    }
}
