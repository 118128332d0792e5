// Stand-in for XUI (com.github.xuexiangjys:XUI, not served here): a bubble next to an anchor view, on
// android's PopupWindow. The app sets a content view (sized with generateLayoutParam), an animation style
// and a preferred direction, then show(anchor): above the anchor when DIRECTION_TOP is asked for and fits,
// below it otherwise; outside touches close it.
package com.xuexiang.xui.widget.popupwindow.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public class XUIPopup {
    public static final int DIRECTION_TOP = 0;
    public static final int DIRECTION_BOTTOM = 1;
    public static final int DIRECTION_NONE = 2;

    public static final int ANIM_GROW_FROM_LEFT = 1;
    public static final int ANIM_GROW_FROM_RIGHT = 2;
    public static final int ANIM_GROW_FROM_CENTER = 3;
    public static final int ANIM_AUTO = 4;

    private final Context mContext;
    private final PopupWindow mWindow;
    private final FrameLayout mFrame;
    private int mDirection = DIRECTION_TOP;

    public XUIPopup(Context context) {
        mContext = context;
        mFrame = new FrameLayout(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        mFrame.setBackground(background);
        mFrame.setElevation(dp(4));
        mWindow = new PopupWindow(mFrame, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mWindow.setOutsideTouchable(true);
        mWindow.setFocusable(true);
    }

    /** Layout params for the content view. */
    public ViewGroup.LayoutParams generateLayoutParam(int width, int height) {
        return new FrameLayout.LayoutParams(width, height);
    }

    public void setContentView(View view) {
        mFrame.removeAllViews();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        mFrame.addView(view, params != null ? new FrameLayout.LayoutParams(params)
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** One of the ANIM_* values. */
    public void setAnimStyle(int animStyle) {
        mWindow.setAnimationStyle(animStyle == ANIM_GROW_FROM_CENTER ? android.R.style.Animation_Dialog
                : android.R.style.Animation_Toast);
    }

    /** One of the DIRECTION_* values. */
    public void setPreferredDirection(int direction) {
        mDirection = direction;
    }

    public void show(View anchor) {
        mFrame.measure(View.MeasureSpec.makeMeasureSpec(mContext.getResources().getDisplayMetrics().widthPixels,
                        View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = mFrame.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int gap = dp(4);
        if (mDirection == DIRECTION_TOP && location[1] >= height + gap) {
            mWindow.showAsDropDown(anchor, 0, -(anchor.getHeight() + height + gap));
        } else {
            mWindow.showAsDropDown(anchor, 0, gap);
        }
    }

    public void dismiss() {
        mWindow.dismiss();
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics()));
    }
}
