package com.talvodor.cloud.sync.base.decorator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talvodor.cloud.sync.R;

/**
 * 网格分割线: draws a thin line under every cell and between the columns of a grid with
 * spanCount columns (1 = a plain list). The lines are drawn over the cells, so the layout is not
 * shifted.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final int mSize;
    private final int mSpanCount;

    public GridDividerItemDecoration(Context context, int spanCount) {
        mDivider = new ColorDrawable(ContextCompat.getColor(context, R.color.qmui_config_color_separator));
        mSize = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density * 0.5f));
        mSpanCount = Math.max(1, spanCount);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final int position = parent.getChildLayoutPosition(child);
            final int column = position % mSpanCount;
            final int left = child.getLeft();
            final int right = child.getRight();
            final int top = child.getTop();
            final int bottom = child.getBottom();
            // 底部横线
            mDivider.setBounds(left, bottom - mSize, right, bottom);
            mDivider.draw(c);
            // 列之间的竖线, the last column has none
            if (mSpanCount > 1 && column < mSpanCount - 1) {
                mDivider.setBounds(right - mSize, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }
}
