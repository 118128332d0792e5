// Stand-in for XUI (com.github.xuexiangjys:XUI, not served here): the base of a launch screen. onCreate calls
// the subclass's onCreateActivity(); there it calls initSplashView(drawable) to show a full-screen image
// and startSplash(withAnimation), after which onSplashFinished() runs once getSplashDurationMillis() ms have
// passed (unless the activity is gone by then).
package com.xuexiang.xui.widget.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseSplashActivity extends AppCompatActivity {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mFinish = this::onSplashFinished;
    private ImageView mSplashView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateActivity();
    }

    /** Sets the screen up: the subclass calls initSplashView and startSplash here. */
    protected abstract void onCreateActivity();

    /** Called when the splash time is over. */
    protected abstract void onSplashFinished();

    /** How long the splash image stays, in ms. */
    protected long getSplashDurationMillis() {
        return 2000;
    }

    /** Shows {@code splashImgResId} over the whole screen. */
    protected void initSplashView(int splashImgResId) {
        mSplashView = new ImageView(this);
        mSplashView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mSplashView.setImageResource(splashImgResId);
        setContentView(mSplashView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Starts the splash time; with {@code enableAnimation} the image fades in over that time. */
    protected void startSplash(boolean enableAnimation) {
        long duration = Math.max(0, getSplashDurationMillis());
        if (enableAnimation && mSplashView != null) {
            AlphaAnimation fadeIn = new AlphaAnimation(0.2f, 1f);
            fadeIn.setDuration(duration);
            mSplashView.startAnimation(fadeIn);
        }
        mHandler.removeCallbacks(mFinish);
        mHandler.postDelayed(mFinish, duration);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mFinish);
        super.onDestroy();
    }
}
