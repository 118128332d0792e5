// Stand-in for badgeview (q.rorbin:badgeview, not served here): a small red badge drawn over a target view.
// It is a TextView (white number on a red rounded background). bindTarget puts the target and the badge into a
// FrameLayout that takes the target's place (and layout params) in its parent; the badge sits at the
// target's top-end corner, moved in by the gravity offset.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class QBadgeView extends TextView implements Badge {
    private View target;
    private float offsetX;
    private float offsetY;
    private int padding;

    public QBadgeView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFE84E40);
        background.setCornerRadius(dp(10));
        setBackground(background);
        padding = Math.round(dp(5));
        setPadding(padding, 0, padding, 0);
        setMinWidth(Math.round(dp(16)));
        setMinHeight(Math.round(dp(16)));
        setVisibility(GONE);
    }

    @Override
    public Badge bindTarget(final View target) {
        if (this.target == target) {
            return this;
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        this.target = target;
        ViewGroup parent = target.getParent() instanceof ViewGroup ? (ViewGroup) target.getParent() : null;
        if (parent == null) {
            // Not in a layout yet: wrap it once it is.
            this.target = null;
            target.post(() -> {
                if (target.getParent() instanceof ViewGroup) {
                    bindTarget(target);
                }
            });
            return this;
        }
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        container.setId(View.generateViewId());
        parent.addView(container, index, params);
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                params != null && params.height == ViewGroup.LayoutParams.WRAP_CONTENT
                        ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        applyOffset();
        return this;
    }

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        if (badgeNumber == 0) {
            setText("");
            setVisibility(GONE);
            return this;
        }
        if (badgeNumber < 0) {
            setText("");
            setPadding(0, 0, 0, 0);
            setMinWidth(Math.round(dp(8)));
            setMinHeight(Math.round(dp(8)));
        } else {
            setText(badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber));
            setPadding(padding, 0, padding, 0);
            setMinWidth(Math.round(dp(16)));
            setMinHeight(Math.round(dp(16)));
        }
        setVisibility(VISIBLE);
        return this;
    }

    @Override
    public Badge setBadgePadding(float padding, boolean isDpValue) {
        this.padding = Math.round(isDpValue ? dp(padding) : padding);
        if (getText().length() > 0) {
            setPadding(this.padding, 0, this.padding, 0);
        }
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        this.offsetX = isDpValue ? dp(offsetX) : offsetX;
        this.offsetY = isDpValue ? dp(offsetY) : offsetY;
        applyOffset();
        return this;
    }

    @Override
    public void hide(boolean animate) {
        setBadgeNumber(0);
    }

    private void applyOffset() {
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            params.topMargin = Math.round(offsetY);
            params.setMarginEnd(Math.round(offsetX));
            setLayoutParams(params);
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
