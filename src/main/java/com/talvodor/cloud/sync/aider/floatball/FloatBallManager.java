package com.talvodor.cloud.sync.aider.floatball;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.talvodor.cloud.sync.MainApplication;
import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.aider.c.DbTask;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.PermissionUtil;
import com.qmuiteam.qmui.widget.QMUIProgressBar;

import java.lang.ref.WeakReference;

/**
 * Process-wide singleton that owns two overlay windows: the floating ball and the info panel.
 */
public class FloatBallManager {
    /**
     * Message codes for ProgressHandler. A NEXT message carries the progress value in arg1.
     */
    protected static final int STOP = 0x10000;
    protected static final int NEXT = 0x10001;
    private static final String TAG = "FloatBallManager";
    private static Context mCtx;
    private static volatile FloatBallManager instance;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mFBParams = null;
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    private View mFBWindow = null;
    private PineConeFloatBallView mFloatBallView;
    private QMUIProgressBar mRectProgressBar;
    private WindowManager.LayoutParams mD2dInfoLayoutParams = null;
    private View mD2dInfoLayout = null;
    private TextView tv_floatball_tip;
    private Button btnfloat;
    private ProgressHandler myHandler = new ProgressHandler();

    /**
     * Holds the progress bar only through a weak reference, so a queued message does not keep the
     * bar reachable.
     */
    private static class ProgressHandler extends Handler {
        private WeakReference<QMUIProgressBar> weakRectProgressBar;

        void setProgressBar(QMUIProgressBar qmuiProgressBar) {
            weakRectProgressBar = new WeakReference<>(qmuiProgressBar);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only NEXT updates the bar. If the bar has already been collected, the message is
            // dropped.
            if (msg.what == NEXT && !Thread.currentThread().isInterrupted()) {
                if (weakRectProgressBar.get() != null) {
                    weakRectProgressBar.get().setProgress(msg.arg1);
                }
            }
        }
    }

    /**
     * The context is kept in a static field. Only the context from the first getInstance call is
     * ever used.
     */
    private FloatBallManager(Context ctx) {
        mCtx = ctx;
        mWindowManager = (WindowManager) mCtx.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Double-checked locking. The volatile field makes the finished instance visible to other
     * threads, and later ctx arguments are ignored.
     */
    public static FloatBallManager getInstance(Context ctx) {
        if (instance == null) {
            synchronized (FloatBallManager.class) {
                if (instance == null)
                    instance = new FloatBallManager(ctx);
            }
        }
        return instance;
    }

    /**
     * Does nothing while a ball is already shown. Screen size is read once here and reused by the
     * panel and by foldFloatball. Type 100 gives the alive look and 1 gives blue. Any other value
     * gives red and launches the named package if it is installed.
     */
    public void addBallView(int type) {
        if (mFloatBallView == null) {
            DisplayMetrics metrics = new DisplayMetrics();
            mWindowManager.getDefaultDisplay().getMetrics(metrics);
            mScreenWidth = metrics.widthPixels;
            mScreenHeight = metrics.heightPixels;

            mFBWindow = LayoutInflater.from(mCtx).inflate(R.layout.float_ball, null);
            mFloatBallView = mFBWindow.findViewById(R.id.float_ball);
            mFBParams = new WindowManager.LayoutParams();
            mFBParams.x = mScreenWidth - mFloatBallView.getWidth();
            mFBParams.y = mScreenHeight / 2;
            mFBParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mFBParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // With LEFT|TOP gravity, x and y are absolute pixel offsets from the top-left corner,
            // which updateBallView and foldFloatball depend on.
            mFBParams.gravity = Gravity.LEFT | Gravity.TOP;
            mFBParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
            mFBParams.format = PixelFormat.TRANSLUCENT;

            // NOT_TOUCH_MODAL lets touches outside the ball reach the windows beneath it.
            // NOT_FOCUSABLE keeps key input away from the overlay.
            mFBParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            GoLog.s(TAG, "SDK_INT: " + Build.VERSION.SDK_INT);
            // From Android O on, apps must use TYPE_APPLICATION_OVERLAY for overlay windows, so
            // this replaces the type set above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mFBParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                mFBParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
            }
            mWindowManager.addView(mFBWindow, mFBParams);
            if (type == 100) {
                mFloatBallView.aliveEvent();
            } else if (type == 1) {
                mFloatBallView.blueTaskEvent();
            } else {
                mFloatBallView.redTaskEvent();
                Intent new_intent = MainApplication.getContext().getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                if (new_intent != null) {
                    MainApplication.getContext().startActivity(new_intent);
                }
            }
            setUpD2dInfoView();
        }
    }

    /**
     * Removes only the ball window; the info panel is handled by hideD2DInFo. Clearing
     * mFloatBallView lets addBallView build a new ball.
     */
    public void removeBallView() {
        if (mFloatBallView != null) {
            mWindowManager.removeView(mFBWindow);
            mFloatBallView = null;
        }

    }

    /**
     * Offsets are added to the current position. Passing (0, 0) simply reapplies mFBParams after x
     * or y was set directly.
     */
    public void updateBallView(int xOffset, int yOffset) {
        mFBParams.x += xOffset;
        mFBParams.y += yOffset;
        if (mWindowManager != null) {
            mWindowManager.updateViewLayout(mFBWindow, mFBParams);
        }
    }

    private void setUpD2dInfoView() {
        mD2dInfoLayout = LayoutInflater.from(mCtx).inflate(R.layout.d2d_info_layout, null);
        mD2dInfoLayoutParams = new WindowManager.LayoutParams();
        // Panel is 200 px narrower than the screen and a quarter of its height, centred. For
        // example, 1080x1920 gives 880x480.
        mD2dInfoLayoutParams.width = mScreenWidth - 200;
        mD2dInfoLayoutParams.height = mScreenHeight / 4;
        mD2dInfoLayoutParams.gravity = Gravity.CENTER;
        mD2dInfoLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        mD2dInfoLayoutParams.format = PixelFormat.TRANSLUCENT;
        mD2dInfoLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mD2dInfoLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mD2dInfoLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        tv_floatball_tip = mD2dInfoLayout.findViewById(R.id.tv_floatball_tip);
        btnfloat = mD2dInfoLayout.findViewById(R.id.btn_float_know);
        btnfloat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionUtil.getInstance().toAppPermissionPage(mCtx);
                FBallUtil.stopFloatBall(0);
            }
        });
        mRectProgressBar = mD2dInfoLayout.findViewById(R.id.rectProgressBar);

        mRectProgressBar.setQMUIProgressBarTextGenerator(new QMUIProgressBar.QMUIProgressBarTextGenerator() {
            @Override
            public String generateText(QMUIProgressBar progressBar, int value, int maxValue) {
                return "加载朋友圈图片 " + value + "%";
            }
        });

        // From here on, NEXT messages update this panel's bar.
        myHandler.setProgressBar(mRectProgressBar);
    }

    public void showD2DInFo(String strhit) {
        final String hit = strhit;

        // new Handler() binds to the calling thread's looper, so the caller needs one. The panel
        // appears 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mWindowManager != null && mD2dInfoLayout != null && mD2dInfoLayoutParams != null) {
                    try {
                        // Adding a view that is already attached throws. The catch below swallows
                        // that, so a second show while the panel is visible changes nothing.
                        mWindowManager.addView(mD2dInfoLayout, mD2dInfoLayoutParams);

                        // A non-empty hit shows that text with the button that opens the
                        // permission page. A null or empty hit shows sync status instead.
                        if (!TextUtils.isEmpty(hit)) {
                            tv_floatball_tip.setText(hit);
                            btnfloat.setVisibility(View.VISIBLE);
                            mRectProgressBar.setVisibility(View.GONE);
                        } else {
                            String txt;
                            // With more than one task, the text includes the number of ids
                            // returned by TAKE_LIST_TASKID.
                            if (DbTask.getTaskCount() > 1) {
                                txt = "即将同步\n\n正在加载朋友圈图片\n\n" + DbTask.TAKE_LIST_TASKID().size() + "条等待同步";
                            } else {
                                txt = "同步助手\n\n正在加载朋友圈图片\n\n请不要触摸屏幕";
                            }
                            btnfloat.setVisibility(View.GONE);
                            tv_floatball_tip.setText(txt);
                            mRectProgressBar.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 500);

    }

    public void hideD2DInFo() {
        // removeView throws for a view that is not attached, so removal happens only while the
        // panel is shown.
        if (mWindowManager != null && mD2dInfoLayout != null && mD2dInfoLayout.isShown()) {
            mWindowManager.removeView(mD2dInfoLayout);
        }
    }

    /**
     * 松手后悬浮球自动靠近边缘。
     */
    public void foldFloatball() {
        // Snaps to the nearer edge. For example, a 1080 px screen and a 120 px ball give
        // screenHalf 480, so x=300 goes to 0 and x=600 goes to 960.
        if (mFloatBallView != null) {
            int w = mFloatBallView.getWidth();
            int h = mFloatBallView.getHeight();
            int screenHalf = (mScreenWidth - w) / 2;

            int targetX;
            if (mFBParams.x < screenHalf) {
                targetX = 0;
            } else
                targetX = mScreenWidth - w;
            mFBParams.x = targetX;

            // Y轴不移动。
            updateBallView(0, 0);
        }
    }
}
