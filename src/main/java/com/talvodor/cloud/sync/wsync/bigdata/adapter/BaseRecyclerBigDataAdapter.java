package com.talvodor.cloud.sync.wsync.bigdata.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.RecyclerViewHolder;
import com.talvodor.cloud.sync.util.GoLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter always shows one extra trailing row, the footer, after the data rows. Only view
 * types 1 (content) and 2 (footer) are inflated.
 */
public abstract class BaseRecyclerBigDataAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    private static final String TAG = "BaseRecyclerAdapter";

    private final Context mContext;

    private LayoutInflater mInflater;
    RecyclerViewHolder holder = null;
    private final List<T> mData;

    private OnItemClickListener mClickListener;
    private OnItemLongClickListener mLongClickListener;

    /**
     * 获取布局文件
     */
    public abstract int getItemLayoutId(int viewType);

    /**
     * 绑定数据
     */
    public abstract void bindData(RecyclerViewHolder holder, int position, T item);

    public BaseRecyclerBigDataAdapter(Context context, List<T> datas) {
        // A null list is replaced by an empty one. Otherwise the caller's list is stored by
        // reference, so changes made elsewhere are visible here.
        mData = datas == null ? new ArrayList<T>() : datas;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 1) {
            holder = new ContentViewHolder(mContext, mInflater.inflate(R.layout.bigdata_list_item, parent, false));
        } else if (viewType == 2) {
            GoLog.b(TAG, "RecyclerViewHolder = " + mData.size());
            holder = new BottomViewHolder(mContext, mInflater.inflate(R.layout.rv_footer, parent, false));
            // The footer text is chosen once, when the footer holder is created, from the size at
            // that moment. It shows "none" for 0, a total for under 14, and "latest N" from 14 up.
            if (mData.size() == 0) {
                holder.getTextView(R.id.tv_footer_msg).setText("没有新的信息");
            } else if (mData.size() < 14) {
                holder.getTextView(R.id.tv_footer_msg).setText("总共" + mData.size() + "条");
            } else {
                holder.getTextView(R.id.tv_footer_msg).setText("显示最新" + mData.size() + "条");
            }
        }

        // Listeners attach only to holders created after they are set. Calling the setters later
        // does not affect holders that already exist.
        final RecyclerViewHolder viewHolder = holder;
        if (mClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, so it stays correct after add
                    // or delete.
                    mClickListener.onItemClick(viewHolder.itemView, viewHolder.getLayoutPosition());
                }
            });
        }
        if (mLongClickListener != null) {
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mLongClickListener.onItemLongClick(viewHolder.itemView, viewHolder.getLayoutPosition());
                    return true;
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // Position mData.size() is the footer, so bindData is skipped for it.
        if (position < mData.size()) {
            bindData(holder, position, mData.get(position));
        }
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        // The +1 accounts for the footer row.
        return mData.size() + 1;
    }


    /**
     * Positions index mData directly. Because the footer always follows the data, it stays last
     * after any insert or removal.
     */
    public void add(int position, T item) {
        mData.add(position, item);
        notifyItemInserted(position);
    }

    public void delete(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        mLongClickListener = longClickListener;
    }


    public static class ContentViewHolder extends RecyclerViewHolder {

        public ContentViewHolder(Context context, View itemView) {
            super(context, itemView);
        }

    }

    public static class HeaderViewHolder extends RecyclerViewHolder {

        public HeaderViewHolder(Context context, View itemView) {
            super(context, itemView);
        }

    }

    public static class BottomViewHolder extends RecyclerViewHolder {

        public BottomViewHolder(Context context, View itemView) {
            super(context, itemView);
        }

    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int postion);
    }
}
