/*
 * Draws a row of rounded vertical bars that bounce randomly while a wave is running, as an audio
 * activity indicator. init sets up the paints, fills barHeights with a low resting height and
 * builds an endlessly repeating 150 ms ValueAnimator. On each animator update, while animating is
 * set, every bar moves part way toward a new random height and the view redraws. Heights are
 * stored as fractions and scaled by maxHeight, which onSizeChanged sets to 80% of the view height.
 * startWave and stopWave toggle the flag and the animator, and stopWave returns the bars to their
 * resting height.
 */
package com.talvodor.page.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.talvodor.page.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AudioWaveView extends View {
    private Paint wavePaint;             // 波形画笔
    private Paint accentPaint;           // 强调色画笔
    /**
     * Fractions of maxHeight, one per bar. The list size follows barCount after resetBars.
     */
    private List<Float> barHeights;      // 每个柱子的高度
    private ValueAnimator animator;      // 动画器
    private Random random;               // 随机数生成器
    private boolean animating = false;   // 是否正在动画
    private int waveColor;      // 波形颜色
    private int accentColor;    // 强调色
    /**
     * Stays 0 until the first onSizeChanged, so bars drawn before layout have no height.
     */
    private float maxHeight;            // 最大高度
    private int barCount = 20;  // 柱子数量

    public AudioWaveView(Context context) {
        super(context);
        init();
    }

    private void setupAnimator() {
        animator = ValueAnimator.ofFloat(0f, 1f);
        // Bars step on every update frame, not once per cycle. The infinite repeat only keeps the
        // update callbacks coming.
        animator.setDuration(150); // 控制动画速度
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(this::onAnimationUpdate);
    }

    private void init() {
        random = new Random();
        barHeights = new ArrayList<>();

        // 初始化画笔
        wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wavePaint.setStyle(Paint.Style.FILL);

        accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        accentPaint.setStyle(Paint.Style.FILL);

        // 默认颜色通过资源文件设置
        waveColor = getContext().getColor(R.color.rpa_primary);
        accentColor = getContext().getColor(R.color.ps_color_fa632d);

        wavePaint.setColor(waveColor);
        accentPaint.setColor(accentColor);

        // 初始化柱子高度
        resetBars();

        setupAnimator();
    }

    private void resetBars() {
        barHeights.clear();
        // A resting height of 0.1 keeps each bar visible as a small pill instead of vanishing.
        float baseHeight = 0.1f; // 添加一个很小的基础高度
        for (int i = 0; i < barCount; i++) {
            barHeights.add(baseHeight);
        }
    }

    private void onAnimationUpdate(ValueAnimator animation) {
        // Updates are ignored unless startWave has set the flag.
        if (animating) {
            // 计算新的目标高度，添加基础高度确保不会完全消失
            updateBars();
            invalidate();
        }
    }

    private void updateBars() {
        for (int i = 0; i < barHeights.size(); i++) {
            // 添加随机性
            float targetHeight = 0.2f + 0.8f * random.nextFloat();
            float currentHeight = barHeights.get(i);

            // 使用插值使动画更平滑
            float newHeight = currentHeight + (targetHeight - currentHeight) * 0.3f;
            barHeights.set(i, newHeight);
        }
    }

    public void releaseAnimator() {
        if (animator != null) {
            animator.cancel();
            // After this, startWave and stopWave skip the animator, so the view no longer
            // animates.
            animator = null;
        }
    }

    public void startWave() {
        animating = true;
        // Starting only when the animator is not running keeps repeated calls from restarting the
        // cycle.
        if (animator != null && !animator.isRunning()) {
            animator.start();
        }
    }

    public void stopWave() {
        animating = false;
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        // 重置为基础高度而不是0
        resetBars();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Also returns when barCount is 0 or less, which leaves the list empty, before the
        // division by barCount below.
        if (barHeights.isEmpty()) return;

        float width = getWidth();
        float height = getHeight();
        // Each bar gets an equal slot, with 30% of the slot as gap split on both sides. For
        // example, width 400 and 20 bars give a 20 px slot, a 6 px gap, a 14 px bar and a left
        // edge of 20 * i + 3.
        float totalBarWidth = width / barCount;
        float spaceWidth = totalBarWidth * 0.3f;
        float barWidth = totalBarWidth - spaceWidth;

        for (int i = 0; i < barHeights.size(); i++) {
            float left = i * totalBarWidth + spaceWidth / 2;
            float barHeight = barHeights.get(i) * maxHeight;
            // Centers the bar vertically in the view.
            float top = (height - barHeight) / 2;
            RectF rect = new RectF(
                    left,
                    top,
                    left + barWidth,
                    top + barHeight
            );

            // A corner radius of half the bar width fully rounds the bar ends.
            float radius = barWidth / 2;
            canvas.drawRoundRect(rect, radius, radius, wavePaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        maxHeight = h * 0.8f;
    }

    // 设置波形颜色
    public void setWaveColor(int color) {
        this.waveColor = color;
        wavePaint.setColor(color);
        invalidate();
    }

    // 设置波形数量
    public void setWaveCount(int count) {
        // Replaces all heights with the resting height. The new count also changes the slot width
        // in onDraw.
        this.barCount = count;
        resetBars();
        invalidate();
    }

    public AudioWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AudioWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
