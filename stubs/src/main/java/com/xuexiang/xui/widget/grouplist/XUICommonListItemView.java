// Stand-in for XUI (com.github.xuexiangjys:XUI, not served here): a row of an XUIGroupListView, made by
// XUIGroupListView.createItemView(text): the text on the left, a ">" on the right, tappable.
package com.xuexiang.xui.widget.grouplist;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class XUICommonListItemView extends LinearLayout {
    private final TextView mText;

    public XUICommonListItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(16);
        setPadding(pad, 0, pad, 0);
        setMinimumHeight(dp(56));
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        setBackground(a.getDrawable(0));
        a.recycle();

        mText = new TextView(context);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(mText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView chevron = new TextView(context);
        chevron.setText(">");
        chevron.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(chevron, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        mText.setText(text);
    }

    public CharSequence getText() {
        return mText.getText();
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
