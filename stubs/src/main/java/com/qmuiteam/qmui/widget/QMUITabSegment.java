// Stand-in for QMUI 1.x's com.qmuiteam.qmui.widget.QMUITabSegment (1.x is not served here; QMUI 2.0.1 moved the
// widget to widget.tab.QMUITabSegment with a builder API). This class keeps the 1.x calls the cloudsync screens
// make (new Tab(..), addTab(Tab) chained, indicator switches, default colours, hideSignCountView) and hands
// the work to the served 2.0.1 widget: tabs are built with its tab builder, and setupWithViewPager,
// setMode/MODE_FIXED and the selection listeners are 2.0.1's own.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator;

public class QMUITabSegment extends com.qmuiteam.qmui.widget.tab.QMUITabSegment {

    /** A tab as 1.x describes it: a text, optionally with a normal and a selected icon. */
    public static class Tab {
        final CharSequence text;
        final Drawable normalIcon;
        final Drawable selectedIcon;
        final boolean dynamicChangeIconColor;

        public Tab(CharSequence text) {
            this(null, null, text, false);
        }

        public Tab(Drawable normalIcon, Drawable selectedIcon, CharSequence text, boolean dynamicChangeIconColor) {
            this.normalIcon = normalIcon;
            this.selectedIcon = selectedIcon;
            this.text = text;
            this.dynamicChangeIconColor = dynamicChangeIconColor;
        }
    }

    /** The 1.x listener: onTabSelected / onTabUnselected / onTabReselected / onDoubleTap(int index). */
    public interface OnTabSelectedListener extends QMUIBasicTabSegment.OnTabSelectedListener {
    }

    private Integer mNormalColor;
    private Integer mSelectedColor;
    private boolean mHasIndicator;
    private boolean mIndicatorTop;
    private boolean mIndicatorWidthAdjustContent = true;

    public QMUITabSegment(Context context) {
        super(context);
    }

    public QMUITabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QMUITabSegment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Adds a 1.x tab (built with the 2.0.1 tab builder) and returns this segment for chaining. */
    public QMUITabSegment addTab(Tab tab) {
        QMUITabBuilder builder = tabBuilder().setText(tab.text);
        if (tab.normalIcon != null) {
            builder.setNormalDrawable(tab.normalIcon);
            builder.setSelectedDrawable(tab.selectedIcon != null ? tab.selectedIcon : tab.normalIcon);
            builder.setDynamicChangeIconColor(tab.dynamicChangeIconColor);
        }
        if (mNormalColor != null) {
            builder.setNormalColor(mNormalColor);
        }
        if (mSelectedColor != null) {
            builder.setSelectColor(mSelectedColor);
        }
        addTab(builder.build(getContext()));
        notifyDataChanged();
        return this;
    }

    /** Text/icon colour of tabs that are not selected (applies to tabs added afterwards). */
    public void setDefaultNormalColor(int color) {
        mNormalColor = color;
    }

    /** Text/icon colour of the selected tab (applies to tabs added afterwards). */
    public void setDefaultSelectedColor(int color) {
        mSelectedColor = color;
    }

    public void setHasIndicator(boolean hasIndicator) {
        mHasIndicator = hasIndicator;
        applyIndicator();
    }

    /** true puts the indicator above the tabs, false below. */
    public void setIndicatorPosition(boolean isIndicatorTop) {
        mIndicatorTop = isIndicatorTop;
        applyIndicator();
    }

    /** true makes the indicator as wide as the tab's content, false as wide as the tab. */
    public void setIndicatorWidthAdjustContent(boolean indicatorWidthAdjustContent) {
        mIndicatorWidthAdjustContent = indicatorWidthAdjustContent;
        applyIndicator();
    }

    /** Hides the sign count (badge number) of the tab at {@code index}. */
    public void hideSignCountView(int index) {
        if (index >= 0 && index < getTabCount()) {
            clearSignCountView(index);
        }
    }

    private void applyIndicator() {
        setIndicator(mHasIndicator
                ? new QMUITabIndicator(QMUIDisplayHelper.dp2px(getContext(), 2), mIndicatorTop, mIndicatorWidthAdjustContent)
                : null);
    }
}
