// Stand-in for XUI (com.github.xuexiangjys:XUI, not served here): the view holder of BaseRecyclerAdapter.
// The app reads itemView and getContext().
package com.xuexiang.xui.adapter.recyclerview;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    public RecyclerViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public Context getContext() {
        return itemView.getContext();
    }
}
