/*
 * A generic RecyclerView adapter that shows a list of items of type T followed by one footer row.
 * Subclasses supply bindData for the item rows, and their getItemViewType must return 1 for an
 * item row and 2 for the footer. onCreateViewHolder inflates the matching layout and attaches the
 * click listeners. onBindViewHolder passes each real position to bindData. add and delete change
 * the backing list and notify the RecyclerView of the single row that changed.
 */
package com.talvodor.cloud.sync.activity.messagecenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerListAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    private static final String TAG = "BaseRecyclerAdapter";
    /**
     * Holds the holder most recently created by onCreateViewHolder; each call overwrites it.
     */
    RecyclerViewHolder holder = null;

    private final List<T> mData;
    private final Context mContext;
    private LayoutInflater mInflater;
    private int layoutId;
    private OnItemClickListener mClickListener;
    private OnItemLongClickListener mLongClickListener;

    public BaseRecyclerListAdapter(Context context, List<T> data,int layoutId) {
        // A non-null list is kept as given, not copied, so the caller and add/delete share one
        // list; null becomes a new empty list.
        this.mData = data == null ? new ArrayList<T>() : data;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
    }

    // 如果 getItemViewType，则不能返回0
    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 inflates the item layout passed to the constructor, and 2 inflates the
        // shared footer layout.
        if (viewType == 1) {
            holder = new ContentViewHolder(mContext, mInflater.inflate(layoutId, parent, false));
        } else if (viewType == 2) {
            holder = new BottomViewHolder(mContext, mInflater.inflate(R.layout.rv_footer, parent, false));
            // The footer text is set only when the holder is created, from the size at that
            // moment: 0 items shows the no-data text, 5 items shows "您有5条消息", and 14 or more keeps
            // the layout's own text.
            if (mData.size() == 0) {
                holder.getTextView(R.id.tv_footer_msg).setText("没有新的数据");
            } else if (mData.size() < 14) {
                holder.getTextView(R.id.tv_footer_msg).setText("您有" + mData.size() + "条消息");
            }
        }
        // each listener reports the holder it was created for
        final RecyclerViewHolder viewHolder = holder;
        // Listeners are attached only at creation, so they must be set before the RecyclerView
        // creates its holders; holders made earlier get no listener.
        if (mClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at click time, so the position reported is still
                    // correct after rows are inserted or removed.
                    mClickListener.onItemClick(viewHolder.itemView, viewHolder.getLayoutPosition());
                }
            });
        }
        if (mLongClickListener != null) {
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mLongClickListener.onItemLongClick(viewHolder.itemView, viewHolder.getLayoutPosition());
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // Positions at or past the data size are the footer slot, which has no item, so bindData
        // is skipped for them.
        if (position == mData.size() || position > mData.size()) {
        } else {
            bindData(holder, position, mData.get(position));
        }
    }

    public T getItem(int position) {
        return mData.get(position);
    }
    /**
     * 绑定数据
     */
    public abstract void bindData(RecyclerViewHolder holder, int position, T item);

    @Override
    public int getItemCount() {
        // One more row than the data holds, for the footer: 3 messages give 4 rows, with the
        // footer at position 3.
        return mData.size()+1;
    }

    public void add(int position, T item) {
        // The position must lie between 0 and the current size, or List.add throws before any
        // notification is sent.
        mData.add(position, item);
        notifyItemInserted(position);
    }

    public void delete(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.mLongClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public abstract int getItemLayoutId(int position);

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

    public static class HeaderViewHolder extends RecyclerViewHolder {
        public HeaderViewHolder(Context context, View itemView) {
            super(context, itemView);
        }
    }
}
