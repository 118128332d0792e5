package com.talvodor.cloud.sync.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import androidx.core.content.ContextCompat;

import com.talvodor.cloud.sync.R;

/**
 * 圆形复选框: a grey ring when unchecked, a filled circle with a white tick when checked. A tap
 * toggles it and tells the listener; setCheckedSilent changes it without telling.
 */
public class SmoothCheckBox extends View implements Checkable {

    private static final int DEFAULT_SIZE_DP = 22;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mTickPath = new Path();
    private int mCheckedColor;
    private int mUncheckedColor;
    private int mTickColor;
    private boolean mChecked;
    private OnCheckedChangeListener mListener;

    public SmoothCheckBox(Context context) {
        this(context, null);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCheckedColor = ContextCompat.getColor(context, R.color.qmui_config_color_blue);
        mUncheckedColor = ContextCompat.getColor(context, R.color.qmui_config_color_gray_6);
        mTickColor = ContextCompat.getColor(context, R.color.qmui_config_color_white);
        setClickable(true);
        setOnClickListener(v -> toggle());
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    /**
     * Changes the state and tells the listener when it changed.
     */
    @Override
    public void setChecked(boolean checked) {
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        invalidate();
        if (mListener != null) {
            mListener.onCheckedChanged(this, mChecked);
        }
    }

    public void setChecked(boolean checked, boolean animate) {
        setChecked(checked);
    }

    /**
     * Changes the state without telling the listener.
     */
    public void setCheckedSilent(boolean checked) {
        mChecked = checked;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        int width = resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float stroke = Math.max(1f, getResources().getDisplayMetrics().density * 1.5f);
        float radius = Math.min(w, h) / 2f - stroke;
        if (radius <= 0) {
            return;
        }
        if (mChecked) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mCheckedColor);
            canvas.drawCircle(cx, cy, radius + stroke / 2f, mPaint);
            mTickPath.reset();
            mTickPath.moveTo(cx - radius * 0.45f, cy + radius * 0.02f);
            mTickPath.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
            mTickPath.lineTo(cx + radius * 0.5f, cy - radius * 0.3f);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(stroke * 1.4f);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setColor(mTickColor);
            canvas.drawPath(mTickPath, mPaint);
        } else {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(stroke);
            mPaint.setColor(mUncheckedColor);
            canvas.drawCircle(cx, cy, radius, mPaint);
        }
    }
}
