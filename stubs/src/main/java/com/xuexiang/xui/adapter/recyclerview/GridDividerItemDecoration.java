// Stand-in for XUI (com.github.xuexiangjys:XUI, not served here): lines of dividerWidth pixels in dividerColor
// between the cells of a grid of spanCount columns (none after the last column or the last row).
package com.xuexiang.xui.adapter.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpanCount;
    private final int mDividerWidth;
    private final Paint mPaint = new Paint();

    public GridDividerItemDecoration(Context context, int spanCount, int dividerWidth) {
        this(context, spanCount, dividerWidth, Color.TRANSPARENT);
    }

    public GridDividerItemDecoration(Context context, int spanCount, int dividerWidth, int dividerColor) {
        mSpanCount = Math.max(1, spanCount);
        mDividerWidth = Math.max(0, dividerWidth);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int count = state.getItemCount();
        boolean lastColumn = (position + 1) % mSpanCount == 0;
        int rows = (count + mSpanCount - 1) / mSpanCount;
        boolean lastRow = position / mSpanCount == rows - 1;
        outRect.set(0, 0, lastColumn ? 0 : mDividerWidth, lastRow ? 0 : mDividerWidth);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mDividerWidth == 0 || mPaint.getColor() == Color.TRANSPARENT) {
            return;
        }
        Rect offsets = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            getItemOffsets(offsets, child, parent, state);
            if (offsets.bottom > 0) {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + offsets.right,
                        child.getBottom() + offsets.bottom, mPaint);
            }
            if (offsets.right > 0) {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + offsets.right,
                        child.getBottom(), mPaint);
            }
        }
    }
}
