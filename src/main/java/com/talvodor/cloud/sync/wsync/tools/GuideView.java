package com.talvodor.cloud.sync.wsync.tools;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 新手引导: darkens the screen except around a target view and shows a guide view (e.g. a tip
 * text) beside it. A tap anywhere goes to the OnClickCallback.
 * <pre>
 * GuideView.Builder.newInstance(context).setTargetView(view).setCustomGuideView(tip)
 *     .setDirction(GuideView.Direction.BOTTOM).setShape(GuideView.MyShape.RECTANGULAR)
 *     .setRadius(5).setCenter(x, y).setOffset(0, 100).setBgColor(color)
 *     .setOnclickListener(callback).build().show();
 * </pre>
 * With setCenter the guide view is centred on that point (plus the offset); without it, it is
 * placed on the chosen side of the target.
 */
public class GuideView extends FrameLayout {

    /** 引导视图相对目标的位置 */
    public enum Direction {
        LEFT, TOP, RIGHT, BOTTOM, LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM
    }

    /** 高亮区域形状 */
    public enum MyShape {
        CIRCULAR, ELLIPSE, RECTANGULAR
    }

    public interface OnClickCallback {
        void onClickedGuideView();
    }

    private View targetView;
    private View customGuideView;
    private Direction direction = Direction.BOTTOM;
    private MyShape shape = MyShape.RECTANGULAR;
    private int radius;
    private int centerX = -1;
    private int centerY = -1;
    private int offsetX;
    private int offsetY;
    private int bgColor = 0xCC000000;
    private OnClickCallback onClickCallback;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mTargetRect = new RectF();
    private final int[] mLocation = new int[2];
    private final int[] mSelfLocation = new int[2];

    public GuideView(Context context) {
        super(context);
        setWillNotDraw(false);
        setClickable(true);
        setOnClickListener(v -> {
            if (onClickCallback != null) {
                onClickCallback.onClickedGuideView();
            } else {
                hide();
            }
        });
    }

    /**
     * Puts the guide over the activity's window; waits for the target's layout when needed.
     */
    public void show() {
        if (getParent() != null) {
            return;
        }
        Activity activity = findActivity(getContext());
        if (activity == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (customGuideView != null && customGuideView.getParent() == null) {
            addView(customGuideView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (targetView != null && targetView.getWidth() == 0) {
            targetView.post(this::requestLayout);
        }
    }

    public void hide() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * The target's bounds in this view's coordinates.
     */
    private boolean findTargetRect() {
        if (targetView == null || targetView.getWidth() == 0) {
            return false;
        }
        targetView.getLocationInWindow(mLocation);
        getLocationInWindow(mSelfLocation);
        float left = mLocation[0] - mSelfLocation[0];
        float top = mLocation[1] - mSelfLocation[1];
        mTargetRect.set(left, top, left + targetView.getWidth(), top + targetView.getHeight());
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (customGuideView == null || customGuideView.getParent() != this) {
            return;
        }
        int w = customGuideView.getMeasuredWidth();
        int h = customGuideView.getMeasuredHeight();
        int x;
        int y;
        if (centerX >= 0 && centerY >= 0) {
            x = centerX - w / 2 + offsetX;
            y = centerY - h / 2 + offsetY;
        } else if (findTargetRect()) {
            RectF r = mTargetRect;
            switch (direction) {
                case LEFT:
                    x = (int) r.left - w;
                    y = (int) r.centerY() - h / 2;
                    break;
                case TOP:
                    x = (int) r.centerX() - w / 2;
                    y = (int) r.top - h;
                    break;
                case RIGHT:
                    x = (int) r.right;
                    y = (int) r.centerY() - h / 2;
                    break;
                case LEFT_TOP:
                    x = (int) r.left - w;
                    y = (int) r.top - h;
                    break;
                case LEFT_BOTTOM:
                    x = (int) r.left - w;
                    y = (int) r.bottom;
                    break;
                case RIGHT_TOP:
                    x = (int) r.right;
                    y = (int) r.top - h;
                    break;
                case RIGHT_BOTTOM:
                    x = (int) r.right;
                    y = (int) r.bottom;
                    break;
                case BOTTOM:
                default:
                    x = (int) r.centerX() - w / 2;
                    y = (int) r.bottom;
                    break;
            }
            x += offsetX;
            y += offsetY;
        } else {
            x = (getWidth() - w) / 2 + offsetX;
            y = (getHeight() - h) / 2 + offsetY;
        }
        x = Math.max(0, Math.min(x, getWidth() - w));
        y = Math.max(0, Math.min(y, getHeight() - h));
        customGuideView.layout(x, y, x + w, y + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPath.reset();
        mPath.setFillType(Path.FillType.EVEN_ODD);
        mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (findTargetRect()) {
            switch (shape) {
                case CIRCULAR:
                    float r = Math.max(mTargetRect.width(), mTargetRect.height()) / 2f;
                    mPath.addCircle(mTargetRect.centerX(), mTargetRect.centerY(), r, Path.Direction.CW);
                    break;
                case ELLIPSE:
                    mPath.addOval(mTargetRect, Path.Direction.CW);
                    break;
                case RECTANGULAR:
                default:
                    mPath.addRoundRect(mTargetRect, radius, radius, Path.Direction.CW);
                    break;
            }
        }
        mPaint.setColor(bgColor);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(mPath, mPaint);
    }

    public static class Builder {
        private final GuideView guiderView;

        private Builder(Context context) {
            guiderView = new GuideView(context);
        }

        public static Builder newInstance(Context context) {
            return new Builder(context);
        }

        public Builder setTargetView(View target) {
            guiderView.targetView = target;
            return this;
        }

        public Builder setCustomGuideView(View view) {
            guiderView.customGuideView = view;
            return this;
        }

        public Builder setDirction(Direction dir) {
            guiderView.direction = dir;
            return this;
        }

        public Builder setShape(MyShape shape) {
            guiderView.shape = shape;
            return this;
        }

        /**
         * 矩形高亮区域的圆角
         */
        public Builder setRadius(int radius) {
            guiderView.radius = radius;
            return this;
        }

        /**
         * 引导视图的中心点
         */
        public Builder setCenter(int x, int y) {
            guiderView.centerX = x;
            guiderView.centerY = y;
            return this;
        }

        public Builder setOffset(int x, int y) {
            guiderView.offsetX = x;
            guiderView.offsetY = y;
            return this;
        }

        public Builder setBgColor(int color) {
            guiderView.bgColor = color;
            return this;
        }

        public Builder setOnclickListener(OnClickCallback callback) {
            guiderView.onClickCallback = callback;
            return this;
        }

        public GuideView build() {
            return guiderView;
        }
    }
}
