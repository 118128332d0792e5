package com.talvodor.page.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.talvodor.page.R;

/**
 * 音频可视化的控件
 */
public final class AudioVisualizerUtil {

    private AudioVisualizerUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 圆形进度: a grey ring with the played part (0 to 100 percent) drawn over it from the top,
     * clockwise.
     */
    public static class CircularProgressView extends View {
        private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF bounds = new RectF();
        private float progress;

        public CircularProgressView(Context context) {
            super(context);
            float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
            trackPaint.setStyle(Paint.Style.STROKE);
            trackPaint.setStrokeWidth(stroke);
            trackPaint.setColor(ContextCompat.getColor(context, R.color.rpa_color_gary));
            progressPaint.setStyle(Paint.Style.STROKE);
            progressPaint.setStrokeWidth(stroke);
            progressPaint.setStrokeCap(Paint.Cap.ROUND);
            progressPaint.setColor(ContextCompat.getColor(context, R.color.rpa_primary));
        }

        /**
         * @param progress 已播放的百分比, 0 to 100
         */
        public void setProgress(float progress) {
            this.progress = Math.max(0f, Math.min(100f, progress));
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float inset = trackPaint.getStrokeWidth() / 2;
            bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
            canvas.drawArc(bounds, 0, 360, false, trackPaint);
            canvas.drawArc(bounds, -90, progress * 3.6f, false, progressPaint);
        }
    }
}
