// Stand-in for XUI (com.github.xuexiangjys:XUI, not served here): a vertical list of sections of rows.
// The app builds it as newSection(context).addItemView(createItemView(text), onClick)...addTo(listView);
// each section is a block of rows with thin dividers and a gap above it.
package com.xuexiang.xui.widget.grouplist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class XUIGroupListView extends LinearLayout {

    public XUIGroupListView(Context context) {
        this(context, null);
    }

    public XUIGroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** A row showing {@code text}. */
    public XUICommonListItemView createItemView(CharSequence text) {
        XUICommonListItemView item = new XUICommonListItemView(getContext());
        item.setText(text);
        return item;
    }

    public static Section newSection(Context context) {
        return new Section(context);
    }

    public static class Section {
        private final Context mContext;
        private final List<XUICommonListItemView> mItems = new ArrayList<>();

        public Section(Context context) {
            mContext = context;
        }

        /** Adds a row; a tap on it calls {@code onClickListener}. */
        public Section addItemView(XUICommonListItemView itemView, View.OnClickListener onClickListener) {
            itemView.setOnClickListener(onClickListener);
            mItems.add(itemView);
            return this;
        }

        /** Puts the section's rows at the end of {@code groupListView}. */
        public void addTo(XUIGroupListView groupListView) {
            LinearLayout block = new LinearLayout(mContext);
            block.setOrientation(VERTICAL);
            block.setShowDividers(SHOW_DIVIDER_MIDDLE);
            ColorDrawable divider = new ColorDrawable(Color.LTGRAY) {
                @Override
                public int getIntrinsicHeight() {
                    return 1;
                }
            };
            block.setDividerDrawable(divider);
            for (XUICommonListItemView item : mItems) {
                if (item.getParent() instanceof ViewGroup) {
                    ((ViewGroup) item.getParent()).removeView(item);
                }
                block.addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.topMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    mContext.getResources().getDisplayMetrics()));
            groupListView.addView(block, params);
        }
    }
}
