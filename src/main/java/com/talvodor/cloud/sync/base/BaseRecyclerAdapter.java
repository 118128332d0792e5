package com.talvodor.cloud.sync.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.talvodor.cloud.sync.R;

import java.util.List;

/**
 * List adapter of the moments screens: the data rows are followed by one footer row, so the item
 * count is the data size plus one. View type 1 is a content row, 2 the footer, 0 a header. A
 * subclass names a row layout through getItemLayoutId; 0 keeps the default layout of the type
 * (friendscirle_list_item for content, rv_footer for the footer).
 */
public abstract class BaseRecyclerAdapter<T> extends BaseRecyclerListAdapter<T> {

    private static final String TAG = "BaseRecyclerAdapter";
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_CONTENT = 1;
    public static final int TYPE_BOTTOM = 2;

    public BaseRecyclerAdapter(Context context, List<T> data) {
        super(context, data);
    }

    /**
     * 获取布局文件, 0 = the default layout of the view type
     */
    @Override
    public abstract int getItemLayoutId(int viewType);

    @Override
    public int getItemViewType(int position) {
        return position >= getData().size() ? TYPE_BOTTOM : TYPE_CONTENT;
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
        return listen(holder);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        if (holder instanceof BottomViewHolder) {
            bindFooter(holder);
        }
        // The footer and header rows get a null item.
        T item = position < getData().size() ? getData().get(position) : null;
        bindData(holder, position, item);
    }

    /**
     * Footer text from the current data size: none, a total below 14, the latest N from 14 up.
     */
    private void bindFooter(RecyclerViewHolder holder) {
        List<T> data = getData();
        View msg = holder.itemView.findViewById(R.id.tv_footer_msg);
        if (msg == null) {
            return;
        }
        if (data.size() == 0) {
            holder.getTextView(R.id.tv_footer_msg).setText("没有新的信息");
        } else if (data.size() < 14) {
            holder.getTextView(R.id.tv_footer_msg).setText("总共" + data.size() + "条");
        } else {
            holder.getTextView(R.id.tv_footer_msg).setText("显示最新" + data.size() + "条");
        }
    }

    @Override
    public int getItemCount() {
        // The +1 is the footer row.
        return getData().size() + 1;
    }

    public List<T> getDataList() {
        return getData();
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
