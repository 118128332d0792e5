/*
 * Builds album view holders for XRecyclerAdapter, each wrapping a view inflated from the layout
 * that the subclass returns for the view type.
 */
package com.talvodor.cloud.sync.wsync.bigdata.adapter;

import android.view.ViewGroup;

import java.util.Collection;

public abstract class BaseAlbumRecyclerAdapter<T> extends XRecyclerAdapter<T, RecyclerAlbumViewHolder> {

    public BaseAlbumRecyclerAdapter() {
    }

    public BaseAlbumRecyclerAdapter(Collection<T> data) {
        super(data);
    }

    public BaseAlbumRecyclerAdapter(T[] data) {
        super(data);
    }

    @Override
    protected RecyclerAlbumViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerAlbumViewHolder(inflateView(parent, getItemLayoutId(viewType)));
    }

    /**
     * Subclasses map each view type to a layout resource id.
     */
    protected abstract int getItemLayoutId(int viewType);

}
