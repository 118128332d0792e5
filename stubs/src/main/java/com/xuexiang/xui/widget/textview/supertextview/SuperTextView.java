// Stand-in for XUI (com.github.xuexiangjys:XUI, not served here): a settings-style row with texts on the left
// (top, middle, bottom), in the centre and on the right (top, middle, bottom); empty texts take no room, but the
// centre, empty or not, stretches between the left and the right texts.
// Written from the app's calls: setLeftString, setLeftTopString, setLeftBottomString, setRightTopString,
// setRightBottomString, setOnSuperTextViewClickListener (a tap on the row). In a layout the texts come from
// the attributes sLeftTextString, sLeftTopTextString, sLeftBottomTextString, sCenterTextString,
// sRightTextString, sRightTopTextString, sRightBottomTextString (see StandInAttrs).
package com.xuexiang.xui.widget.textview.supertextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xuexiang.xui.widget.StandInAttrs;

public class SuperTextView extends LinearLayout {

    public interface OnSuperTextViewClickListener {
        void onClick(SuperTextView superTextView);
    }

    private final TextView mLeftTop;
    private final TextView mLeft;
    private final TextView mLeftBottom;
    private final TextView mCenter;
    private final TextView mRightTop;
    private final TextView mRight;
    private final TextView mRightBottom;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(15);
        setPadding(pad, dp(8), pad, dp(8));
        setMinimumHeight(dp(48));
        if (getBackground() == null) {
            TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
            setBackground(a.getDrawable(0));
            a.recycle();
        }

        LinearLayout left = column(Gravity.START);
        mLeftTop = text(left, 13);
        mLeft = text(left, 15);
        mLeftBottom = text(left, 13);
        addView(left, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mCenter = new TextView(context);
        mCenter.setGravity(Gravity.CENTER);
        mCenter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(mCenter, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        LinearLayout right = column(Gravity.END);
        mRightTop = text(right, 13);
        mRight = text(right, 14);
        mRightBottom = text(right, 13);
        addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        show(mLeftTop, StandInAttrs.getString(context, attrs, "sLeftTopTextString"));
        show(mLeft, StandInAttrs.getString(context, attrs, "sLeftTextString"));
        show(mLeftBottom, StandInAttrs.getString(context, attrs, "sLeftBottomTextString"));
        mCenter.setText(StandInAttrs.getString(context, attrs, "sCenterTextString"));
        show(mRightTop, StandInAttrs.getString(context, attrs, "sRightTopTextString"));
        show(mRight, StandInAttrs.getString(context, attrs, "sRightTextString"));
        show(mRightBottom, StandInAttrs.getString(context, attrs, "sRightBottomTextString"));
    }

    private LinearLayout column(int gravity) {
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(VERTICAL);
        column.setGravity(gravity);
        return column;
    }

    private TextView text(LinearLayout column, int sp) {
        TextView text = new TextView(getContext());
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        text.setVisibility(GONE);
        column.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return text;
    }

    private static void show(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public SuperTextView setLeftString(CharSequence text) {
        show(mLeft, text);
        return this;
    }

    public SuperTextView setLeftTopString(CharSequence text) {
        show(mLeftTop, text);
        return this;
    }

    public SuperTextView setLeftBottomString(CharSequence text) {
        show(mLeftBottom, text);
        return this;
    }

    public SuperTextView setCenterString(CharSequence text) {
        mCenter.setText(text);
        return this;
    }

    public SuperTextView setRightString(CharSequence text) {
        show(mRight, text);
        return this;
    }

    public SuperTextView setRightTopString(CharSequence text) {
        show(mRightTop, text);
        return this;
    }

    public SuperTextView setRightBottomString(CharSequence text) {
        show(mRightBottom, text);
        return this;
    }

    public String getLeftString() {
        return mLeft.getText().toString();
    }

    /** A tap on the row calls {@code listener} with this view; null removes it. */
    public SuperTextView setOnSuperTextViewClickListener(final OnSuperTextViewClickListener listener) {
        if (listener == null) {
            setOnClickListener(null);
            setClickable(false);
        } else {
            setOnClickListener(v -> listener.onClick(this));
        }
        return this;
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
