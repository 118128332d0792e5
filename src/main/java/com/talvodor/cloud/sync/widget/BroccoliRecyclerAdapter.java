package com.talvodor.cloud.sync.widget;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.talvodor.cloud.sync.wsync.bigdata.adapter.XRecyclerAdapter;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import me.samlss.broccoli.Broccoli;

/**
 * List adapter that covers the rows with grey placeholders (Broccoli) until its data has been
 * loaded once (refresh or loadMore); then the rows are bound with onBindData.
 */
public abstract class BroccoliRecyclerAdapter<T> extends XRecyclerAdapter<T, RecyclerViewHolder> {

    /** One placeholder set per row view. */
    private final Map<View, Broccoli> mBroccoliMap = new HashMap<>();
    /** true once data has been loaded. */
    private boolean mHasLoad = false;

    public BroccoliRecyclerAdapter(Collection<T> collection) {
        super(collection);
    }

    /**
     * 条目布局
     */
    protected abstract int getItemLayoutId(int viewType);

    /**
     * 绑定数据
     */
    protected abstract void onBindData(RecyclerViewHolder holder, T model, int position);

    /**
     * 绑定占位控件
     */
    protected abstract void onBindBroccoli(RecyclerViewHolder holder, Broccoli broccoli);

    @Override
    protected RecyclerViewHolder getViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(inflateView(parent, getItemLayoutId(viewType)));
    }

    @Override
    protected void bindData(@NonNull RecyclerViewHolder holder, int position, T item) {
        Broccoli broccoli = mBroccoliMap.get(holder.itemView);
        if (broccoli == null) {
            broccoli = new Broccoli();
            mBroccoliMap.put(holder.itemView, broccoli);
        }
        if (mHasLoad) {
            broccoli.removeAllPlaceholders();
            onBindData(holder, item, position);
        } else {
            onBindBroccoli(holder, broccoli);
            broccoli.show();
        }
    }

    @Override
    public XRecyclerAdapter refresh(Collection<T> collection) {
        mHasLoad = true;
        return super.refresh(collection);
    }

    @Override
    public XRecyclerAdapter loadMore(Collection<T> collection) {
        mHasLoad = true;
        return super.loadMore(collection);
    }

    /**
     * 局部刷新: rebinds only the part named by key (the payload is a Bundle key -> value).
     */
    public void refreshPartly(int position, String key, boolean value) {
        Bundle payload = new Bundle();
        payload.putBoolean(key, value);
        notifyItemChanged(position, payload);
    }

    /**
     * 资源释放: the placeholders are taken off and the items dropped.
     */
    public void recycle() {
        for (Broccoli broccoli : mBroccoliMap.values()) {
            broccoli.removeAllPlaceholders();
        }
        mBroccoliMap.clear();
        clear();
    }
}
