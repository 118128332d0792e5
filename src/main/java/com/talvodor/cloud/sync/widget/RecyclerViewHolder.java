package com.talvodor.cloud.sync.widget;

import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder with short helpers for the row's child views (found by id once and kept).
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The child view with the id, as the type the caller expects.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public View findViewById(int viewId) {
        return findView(viewId);
    }

    /**
     * 设置选中状态 of a checkable child view.
     */
    public RecyclerViewHolder checked(int viewId, boolean isChecked) {
        View view = findView(viewId);
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(isChecked);
        }
        return this;
    }

    /**
     * 设置可见性 (View.VISIBLE / INVISIBLE / GONE) of a child view.
     */
    public RecyclerViewHolder visible(int viewId, int visibility) {
        View view = findView(viewId);
        if (view != null) {
            view.setVisibility(visibility);
        }
        return this;
    }
}
