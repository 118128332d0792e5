package com.talvodor.cloud.sync.aider.floatball;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.TIpUtil;

/**
 * Content of the floating ball. Dragging moves the overlay window, and a short tap stops the ball.
 */
public class PineConeFloatBallView extends LinearLayout {
    private static final String TAG = PineConeFloatBallView.class.getSimpleName();
    private FloatBallManager mFBManager = null;
    private View mFB_button = null;
    private ImageView mFB_ImgBall = null;
    private ImageView mFB_ImgBigBall = null;
    /**
     * Static fields, so they always point at the widgets of the most recently built view.
     */
    private static ImageView mFB_ImgBg = null;
    private static TextView mFB_Switch = null;
    private int mLastX;
    private int mLastY;
    private int mDownX;
    private int mDownY;
    private Context mContext;

    private int mIsShowD2DInFo = 0;

    public PineConeFloatBallView(Context context) {
        this(context, null);
    }

    public PineConeFloatBallView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public PineConeFloatBallView(Context context, AttributeSet attr, int deStyle) {
        super(context, attr, deStyle);
        initView(context, attr);
    }

    private void initView(Context context, AttributeSet attrs) {
        mFBManager = FloatBallManager.getInstance(context);
        inflate(getContext(), R.layout.float_ball_layout, this);
        mFB_button = findViewById(R.id.fl_button);
        mFB_ImgBall = findViewById(R.id.img_ball);
        mFB_ImgBigBall = findViewById(R.id.img_big_ball);
        mFB_ImgBg = findViewById(R.id.img_bg);
        mFB_Switch = findViewById(R.id.tv_switch);
        mContext = context;


        mFB_button.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw screen coordinates are used because the window moves under the finger, and
                // view-relative positions would shift with every update.
                int curX = (int) event.getRawX();
                int curY = (int) event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mFB_ImgBigBall.setVisibility(VISIBLE);
                        mFB_ImgBall.setVisibility(INVISIBLE);
                        touchDown(curX, curY);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchMove(curX, curY);
                        break;
                    // CANCEL restores the small image and snaps to an edge like UP, but never
                    // counts as a tap.
                    case MotionEvent.ACTION_CANCEL:
                        mFB_ImgBigBall.setVisibility(INVISIBLE);
                        mFB_ImgBall.setVisibility(VISIBLE);
                        mFBManager.foldFloatball();
                        break;
                    case MotionEvent.ACTION_UP:
                        touchUp(curX, curY);
                        break;
                }
                // Consuming every event keeps the following MOVE and UP events coming to this
                // listener.
                return true;
            }
        });

        TIpUtil.startFlick(mFB_ImgBg, 1500);
    }

    private void touchDown(int curX, int curY) {
        mDownX = curX;
        mDownY = curY;
        mLastX = curX;
        mLastY = curY;
    }

    /**
     * Moves by the delta since the previous event, not since the down point, so each event adds
     * only its own motion.
     */
    private void touchMove(int curX, int curY) {
        int offsetX = curX - mLastX;
        int offsetY = curY - mLastY;
        mLastX = curX;
        mLastY = curY;
        mFBManager.updateBallView(offsetX, offsetY);
    }

    private void touchUp(int curX, int curY) {
        int offsetX = Math.abs(curX - mDownX);
        int offsetY = Math.abs(curY - mDownY);
        // Counts as a tap when total travel from the down point is under a tenth of the view size
        // on both axes. For a 150 px wide view, that means under 15 px.
        if (offsetX < (getWidth() / 10) && offsetY < (getHeight() / 10)) {
            handleClickEvent();
        }
        mFB_ImgBigBall.setVisibility(INVISIBLE);
        mFB_ImgBall.setVisibility(VISIBLE);
        mFBManager.foldFloatball();
    }

    private void handleClickEvent() {
        // XOR with all ones flips every bit, toggling between 0 and -1.
        mIsShowD2DInFo = mIsShowD2DInFo ^ 0xffffffff;
        // -1 becomes ISBALL, unlike the 0 passed when stopping from the panel button.
        FBallUtil.stopFloatBall(-1);
        GoLog.makeToast("正在停止!");
    }

    public void redTaskEvent() {
        mFB_Switch.setText(R.string.switch_on);
        mFB_ImgBg.setImageDrawable(getResources().getDrawable(R.drawable.floatball_red));
        mFB_ImgBall.getBackground().setAlpha(100);
        mFB_ImgBigBall.getBackground().setAlpha(100);
    }

    public void blueTaskEvent() {
        mFB_Switch.setText(R.string.switch_off);
        mFB_ImgBg.setImageDrawable(getResources().getDrawable(R.drawable.floatball_blue));
    }

    public void aliveEvent() {
        GoLog.s(TAG, "悬浮窗口 aliveEvent ...");
        mFB_Switch.setText("");
        // Alpha 0 on the backgrounds makes the ball fully transparent; each background must be
        // non-null.
        mFB_ImgBg.getBackground().setAlpha(0);
        mFB_ImgBall.getBackground().setAlpha(0);
        mFB_ImgBigBall.getBackground().setAlpha(0);
    }
}
