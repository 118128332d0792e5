package com.talvodor.cloud.sync.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talvodor.cloud.sync.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter of the moments screens: the data rows are followed by one footer row, so the item
 * count is the data size plus one. View type 1 is a content row, 2 the footer, 0 a header. A
 * subclass names a row layout through getItemLayoutId; 0 keeps the default layout of the type
 * (friendscirle_list_item for content, rv_footer for the footer).
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    private static final String TAG = "BaseRecyclerAdapter";
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_CONTENT = 1;
    public static final int TYPE_BOTTOM = 2;

    private final List<T> mData;
    private final Context mContext;
    private final LayoutInflater mInflater;
    private OnItemClickListener mClickListener;
    private OnItemLongClickListener mLongClickListener;

    /**
     * The list is kept by reference; null becomes a new empty list.
     */
    public BaseRecyclerAdapter(Context context, List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 获取布局文件, 0 = the default layout of the view type
     */
    public abstract int getItemLayoutId(int viewType);

    /**
     * 绑定数据
     */
    public abstract void bindData(RecyclerViewHolder holder, int position, T item);

    @Override
    public int getItemViewType(int position) {
        return position >= mData.size() ? TYPE_BOTTOM : TYPE_CONTENT;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = getItemLayoutId(viewType);
        final RecyclerViewHolder holder;
        if (viewType == TYPE_BOTTOM) {
            holder = new BottomViewHolder(mContext, mInflater.inflate(layoutId != 0 ? layoutId : R.layout.rv_footer, parent, false));
        } else if (viewType == TYPE_HEADER) {
            holder = new HeaderViewHolder(mContext, mInflater.inflate(layoutId != 0 ? layoutId : R.layout.rv_footer, parent, false));
        } else {
            holder = new ContentViewHolder(mContext, mInflater.inflate(layoutId != 0 ? layoutId : R.layout.friendscirle_list_item, parent, false));
        }
        if (mClickListener != null) {
            // The position is read at click time, so it stays right after inserts and removals.
            holder.itemView.setOnClickListener(v -> mClickListener.onItemClick(holder.itemView, holder.getLayoutPosition()));
        }
        if (mLongClickListener != null) {
            holder.itemView.setOnLongClickListener(v -> {
                mLongClickListener.onItemLongClick(holder.itemView, holder.getLayoutPosition());
                return true;
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        if (holder instanceof BottomViewHolder) {
            bindFooter(holder);
        }
        // The footer and header rows get a null item.
        T item = position < mData.size() ? mData.get(position) : null;
        bindData(holder, position, item);
    }

    /**
     * Footer text from the current data size: none, a total below 14, the latest N from 14 up.
     */
    private void bindFooter(RecyclerViewHolder holder) {
        View msg = holder.itemView.findViewById(R.id.tv_footer_msg);
        if (msg == null) {
            return;
        }
        if (mData.size() == 0) {
            holder.getTextView(R.id.tv_footer_msg).setText("没有新的信息");
        } else if (mData.size() < 14) {
            holder.getTextView(R.id.tv_footer_msg).setText("总共" + mData.size() + "条");
        } else {
            holder.getTextView(R.id.tv_footer_msg).setText("显示最新" + mData.size() + "条");
        }
    }

    @Override
    public int getItemCount() {
        // The +1 is the footer row.
        return mData.size() + 1;
    }

    public T getItem(int position) {
        if (position < 0 || position >= mData.size()) {
            return null;
        }
        return mData.get(position);
    }

    public List<T> getDataList() {
        return mData;
    }

    public Context getContext() {
        return mContext;
    }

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

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mLongClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public static class HeaderViewHolder extends RecyclerViewHolder {
        public HeaderViewHolder(Context context, View itemView) {
            super(context, itemView);
        }
    }

    public static class ContentViewHolder extends RecyclerViewHolder {
        public ContentViewHolder(Context context, View itemView) {
            super(context, itemView);
        }
    }

    public static class BottomViewHolder extends RecyclerViewHolder {
        public BottomViewHolder(Context context, View itemView) {
            super(context, itemView);
        }
    }
}
