// Stand-in for XUI (com.github.xuexiangjys:XUI, not served here): a number badge over a target view. The
// app sets gravity, offsets, text size, padding and colours, then bindTarget(view).setBadgeNumber(n) or
// hide(..). The badge is drawn into the target's ViewOverlay, so the layout is not changed: a rounded
// rectangle with the number (99+ above 99, a dot for n < 0, nothing for 0), placed by gravity in the target
// and moved in by the offsets.
package com.xuexiang.xui.widget.textview.badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

public class BadgeView extends View {
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final BadgeDrawable mDrawable = new BadgeDrawable();
    private final View.OnLayoutChangeListener mRelayout =
            (v, l, t, r, b, ol, ot, or, ob) -> placeBadge();
    private View mTarget;
    private String mText = "";
    private boolean mShown;
    private int mGravity = Gravity.END | Gravity.TOP;
    private float mOffsetX;
    private float mOffsetY;
    private float mPadding;

    public BadgeView(Context context) {
        super(context);
        mBackgroundPaint.setColor(0xFFE84E40);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(unit(TypedValue.COMPLEX_UNIT_SP, 11));
        mPadding = unit(TypedValue.COMPLEX_UNIT_DIP, 5);
        mOffsetX = mOffsetY = unit(TypedValue.COMPLEX_UNIT_DIP, 1);
    }

    /** Shows the badge over {@code target} (moving it from a target it was bound to before). */
    public BadgeView bindTarget(View target) {
        if (mTarget == target) {
            return this;
        }
        if (mTarget != null) {
            mTarget.getOverlay().remove(mDrawable);
            mTarget.removeOnLayoutChangeListener(mRelayout);
        }
        mTarget = target;
        if (target != null) {
            target.getOverlay().add(mDrawable);
            target.addOnLayoutChangeListener(mRelayout);
            placeBadge();
        }
        return this;
    }

    public BadgeView setBadgeNumber(int number) {
        mShown = number != 0;
        mText = number < 0 ? "" : number > 99 ? "99+" : String.valueOf(number);
        placeBadge();
        return this;
    }

    public void hide(boolean animate) {
        setBadgeNumber(0);
    }

    /** A Gravity value: where in the target the badge sits. */
    public BadgeView setBadgeGravity(int gravity) {
        mGravity = gravity;
        placeBadge();
        return this;
    }

    public BadgeView setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        mOffsetX = isDpValue ? unit(TypedValue.COMPLEX_UNIT_DIP, offsetX) : offsetX;
        mOffsetY = isDpValue ? unit(TypedValue.COMPLEX_UNIT_DIP, offsetY) : offsetY;
        placeBadge();
        return this;
    }

    public BadgeView setBadgeTextSize(float size, boolean isSpValue) {
        mTextPaint.setTextSize(isSpValue ? unit(TypedValue.COMPLEX_UNIT_SP, size) : size);
        placeBadge();
        return this;
    }

    public BadgeView setBadgePadding(float padding, boolean isDpValue) {
        mPadding = isDpValue ? unit(TypedValue.COMPLEX_UNIT_DIP, padding) : padding;
        placeBadge();
        return this;
    }

    public BadgeView setBadgeTextColor(int color) {
        mTextPaint.setColor(color);
        mDrawable.invalidateSelf();
        return this;
    }

    public BadgeView setBadgeBackgroundColor(int color) {
        mBackgroundPaint.setColor(color);
        mDrawable.invalidateSelf();
        return this;
    }

    public String getBadgeText() {
        return mShown ? mText : null;
    }

    private void placeBadge() {
        if (mTarget == null) {
            return;
        }
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        int height = Math.round(mText.isEmpty() ? textHeight / 2 : textHeight + mPadding);
        int width = Math.max(height, Math.round(mText.isEmpty() ? 0 : mTextPaint.measureText(mText) + 2 * mPadding));
        Rect container = new Rect(0, 0, mTarget.getWidth(), mTarget.getHeight());
        container.inset(Math.round(mOffsetX), Math.round(mOffsetY));
        Rect bounds = new Rect();
        Gravity.apply(mGravity, width, height, container, bounds, mTarget.getLayoutDirection());
        mDrawable.setBounds(bounds);
        mDrawable.invalidateSelf();
    }

    private float unit(int unit, float value) {
        return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }

    private final class BadgeDrawable extends Drawable {
        @Override
        public void draw(Canvas canvas) {
            if (!mShown) {
                return;
            }
            RectF rect = new RectF(getBounds());
            float radius = rect.height() / 2;
            canvas.drawRoundRect(rect, radius, radius, mBackgroundPaint);
            if (!mText.isEmpty()) {
                Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
                float baseline = rect.centerY() - (metrics.ascent + metrics.descent) / 2;
                canvas.drawText(mText, rect.centerX(), baseline, mTextPaint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
