// Stand-in for XUI (com.github.xuexiangjys:XUI, not served here): a page's title bar. A left image button
// (setLeftImageDrawable / setLeftClickListener; hidden without a drawable), a centred title and, on the right,
// the actions added with addAction (an image or a text each; performAction runs on a tap). Its background is
// the theme's colorPrimary and its texts are white until the app sets others; setImmersive(true) makes room
// for the status bar above it.
package com.xuexiang.xui.widget.actionbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

public class TitleBar extends RelativeLayout {
    private static final int BAR_HEIGHT_DP = 48;

    private final ImageView mLeftImage;
    private final TextView mTitle;
    private final LinearLayout mActions;
    private int mActionTextColor = Color.WHITE;
    private boolean mImmersive;

    /** Something on the right of the bar: an image (a drawable resource) or a text; tapped, it runs performAction. */
    public interface Action {
        String getText();

        int getDrawable();

        void performAction(View view);
    }

    /** An action shown as the image {@code drawable}. */
    public abstract static class ImageAction implements Action {
        private final int mDrawable;

        public ImageAction(int drawable) {
            mDrawable = drawable;
        }

        @Override
        public int getDrawable() {
            return mDrawable;
        }

        @Override
        public String getText() {
            return null;
        }
    }

    /** An action shown as the text {@code text}. */
    public abstract static class TextAction implements Action {
        private final String mText;

        public TextAction(String text) {
            mText = text;
        }

        @Override
        public int getDrawable() {
            return 0;
        }

        @Override
        public String getText() {
            return mText;
        }
    }

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int barHeight = dp(BAR_HEIGHT_DP);

        mLeftImage = new ImageView(context);
        mLeftImage.setId(View.generateViewId());
        mLeftImage.setScaleType(ImageView.ScaleType.CENTER);
        mLeftImage.setVisibility(GONE);
        LayoutParams leftParams = new LayoutParams(barHeight, barHeight);
        leftParams.addRule(ALIGN_PARENT_START);
        leftParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mLeftImage, leftParams);

        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitle.setSingleLine(true);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        titleParams.addRule(CENTER_HORIZONTAL);
        titleParams.addRule(ALIGN_PARENT_BOTTOM);
        titleParams.leftMargin = titleParams.rightMargin = barHeight;
        addView(mTitle, titleParams);

        mActions = new LinearLayout(context);
        mActions.setOrientation(LinearLayout.HORIZONTAL);
        mActions.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams actionParams = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        actionParams.addRule(ALIGN_PARENT_END);
        actionParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mActions, actionParams);

        int primary = themeColor(context, "colorPrimary");
        if (primary != 0) {
            setBackgroundColor(primary);
        }
        setMinimumHeight(barHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = dp(BAR_HEIGHT_DP) + (mImmersive ? statusBarHeight() : 0);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public TitleBar setTitle(CharSequence title) {
        mTitle.setText(title);
        return this;
    }

    public TitleBar setTitleColor(int color) {
        mTitle.setTextColor(color);
        return this;
    }

    public TextView getCenterText() {
        return mTitle;
    }

    /** The left button's image; null hides the button. */
    public TitleBar setLeftImageDrawable(Drawable drawable) {
        mLeftImage.setImageDrawable(drawable);
        mLeftImage.setVisibility(drawable != null ? VISIBLE : GONE);
        return this;
    }

    public TitleBar setLeftImageResource(int resId) {
        return setLeftImageDrawable(resId != 0 ? AppCompatResources.getDrawable(getContext(), resId) : null);
    }

    public TitleBar setLeftClickListener(OnClickListener listener) {
        mLeftImage.setOnClickListener(listener);
        mLeftImage.setClickable(listener != null);
        return this;
    }

    /** The colour of text actions (those added before and after). */
    public TitleBar setActionTextColor(int color) {
        mActionTextColor = color;
        for (int i = 0; i < mActions.getChildCount(); i++) {
            View child = mActions.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(color);
            }
        }
        return this;
    }

    /** Adds {@code action} at the right end and returns its view. */
    public View addAction(final Action action) {
        View view;
        int size = dp(BAR_HEIGHT_DP);
        if (!TextUtils.isEmpty(action.getText())) {
            TextView text = new TextView(getContext());
            text.setText(action.getText());
            text.setTextColor(mActionTextColor);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            text.setGravity(Gravity.CENTER);
            text.setPadding(dp(12), 0, dp(12), 0);
            view = text;
            mActions.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, size));
        } else {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER);
            if (action.getDrawable() != 0) {
                image.setImageDrawable(AppCompatResources.getDrawable(getContext(), action.getDrawable()));
            }
            view = image;
            mActions.addView(view, new LinearLayout.LayoutParams(size, size));
        }
        view.setOnClickListener(action::performAction);
        return view;
    }

    public void removeAllActions() {
        mActions.removeAllViews();
    }

    /** true: the bar reaches under the status bar, its content below it. */
    public TitleBar setImmersive(boolean immersive) {
        mImmersive = immersive;
        requestLayout();
        return this;
    }

    private int statusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id != 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    /** The colour of the app theme's attribute {@code name} (an appcompat attribute, found by name), or 0. */
    private static int themeColor(Context context, String name) {
        int attr = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        if (attr == 0) {
            return 0;
        }
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return 0;
    }
}
