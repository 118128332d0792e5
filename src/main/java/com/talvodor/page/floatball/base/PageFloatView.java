package com.talvodor.page.floatball.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/**
 * A floating window over the other apps (needs the overlay permission): the subclass's layout
 * (getLayoutId), set up by initFloatView and bindClickListeners once it is inflated and measured.
 * show puts it on screen at its position, release takes it away. A draggable window follows the
 * finger; a sticky one then moves to the nearer side of the screen.
 */
public abstract class PageFloatView {

    private final Context context;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams layoutParams;
    private View contentView;
    private boolean showing;

    /**
     * @param x       the window's left, in pixels
     * @param y       the window's top, in pixels
     * @param context the context the window's views are made with
     */
    public PageFloatView(int x, int y, Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        layoutParams.x = x;
        layoutParams.y = y;
    }

    /**
     * 浮窗的布局
     */
    protected abstract int getLayoutId();

    /**
     * 初始化浮窗的控件; the views exist and are measured.
     */
    protected abstract void initFloatView();

    /**
     * 绑定点击事件
     */
    protected abstract void bindClickListeners();

    /**
     * 是否可以拖动
     */
    protected boolean isDraggable() {
        return false;
    }

    /**
     * 拖动后是否贴边
     */
    protected boolean isSticky() {
        return false;
    }

    /**
     * 显示浮窗; the views are made the first time.
     */
    public void show() {
        if (showing) {
            return;
        }
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            initFloatView();
            bindClickListeners();
            if (isDraggable()) {
                contentView.setOnTouchListener(new DragListener());
            }
        }
        windowManager.addView(contentView, layoutParams);
        showing = true;
    }

    /**
     * 释放浮窗: takes it off the screen.
     */
    public void release() {
        if (showing && contentView != null) {
            windowManager.removeViewImmediate(contentView);
        }
        showing = false;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return contentView == null ? null : (T) contentView.findViewById(id);
    }

    public View getContentView() {
        return contentView;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 移动浮窗 to (x, y), in pixels from the screen's top left.
     */
    protected void updatePosition(int x, int y) {
        layoutParams.x = Math.max(0, x);
        layoutParams.y = Math.max(0, y);
        if (showing) {
            windowManager.updateViewLayout(contentView, layoutParams);
        }
    }

    /**
     * Switches between the small and the large window: the window takes its new size, and a
     * sticky one goes back to its side.
     */
    protected void setMinimized(boolean minimized) {
        if (showing) {
            windowManager.updateViewLayout(contentView, layoutParams);
            if (isSticky()) {
                contentView.post(this::stickToSide);
            }
        }
    }

    protected int getStatusBarHeight() {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    private void stickToSide() {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int width = contentView.getWidth();
        int center = layoutParams.x + width / 2;
        updatePosition(center < screenWidth / 2 ? 0 : screenWidth - width, layoutParams.y);
    }

    /**
     * Moves the window with the finger; a touch that does not move is left to the views.
     */
    private class DragListener implements View.OnTouchListener {
        private final int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        private float downX, downY;
        private int startX, startY;
        private boolean dragging;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = layoutParams.x;
                    startY = layoutParams.y;
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                        dragging = true;
                    }
                    if (dragging) {
                        updatePosition(startX + (int) dx, startY + (int) dy);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging && isSticky()) {
                        stickToSide();
                    }
                    boolean consumed = dragging;
                    dragging = false;
                    return consumed;
                default:
                    return false;
            }
        }
    }
}
