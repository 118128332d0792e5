/*
 * A full-screen dialog that shows one image at a time from a URL list, with a row of dots marking
 * the current one. onCreate inflates the layout, sizes the window to the display, loads the image
 * at initId and installs the touch and click listeners. A horizontal drag on the image steps back
 * or forward through selectImage, and a tap dismisses the dialog. The context must be an Activity,
 * because the first two constructors cast it and onCreate reads its window manager.
 */
package com.talvodor.cloud.sync.wsync.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talvodor.cloud.sync.MainApplication;
import com.talvodor.cloud.sync.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.qmuiteam.qmui.widget.QMUIEmptyView;

/**
 * 图片预览对话框，支持左右滑动切换
 */
public class PictrueVIews extends Dialog {
    private String TAG = "PictrueVIews";
    private int curIndex;
    /**
     * Touch-down point and latest move point. Only the X values decide the swipe direction.
     */
    private float mPosX, mPosY, mCurPosX, mCurPosY;
    private ImageView image_view1;
    private String[] arrUrl;
    private QMUIEmptyView view_load_pic;
    private int initId;
    private TextView tv_image_number;
    Activity context;

    /**
     * The single string is split on commas, so "a.jpg,b.jpg" becomes two entries.
     */
    public PictrueVIews(Context context, int theme, String arrUrl, int initId) {
        super(context, theme);
        this.context = (Activity) context;
        this.arrUrl = arrUrl.split(",");
        this.initId = initId;
    }

    public PictrueVIews(Context context, int theme, String[] arrUrl, int initId) {
        super(context, theme);
        this.context = (Activity) context;
        this.arrUrl = arrUrl;
        this.initId = initId;
    }

    /**
     * With an empty list and initId 0, selectImage(0) finds no index in range, falls to the last
     * branch and sets curIndex to -1, so nothing loads.
     */
    public PictrueVIews(Activity context) {
        super(context);
        this.context = context;
        this.arrUrl = new String[0];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_view_dialog);
        view_load_pic = findViewById(R.id.view_load_pic);
        tv_image_number = findViewById(R.id.tv_image_number);
        image_view1 = findViewById(R.id.image_view1);

        Window window = this.getWindow();
        Display display = context.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = display.getHeight();
        params.width = display.getWidth();
        window.setAttributes(params);
        window.setBackgroundDrawableResource(R.color.qmui_config_color_pure_black);
        this.setCancelable(true);

        // curIndex must be set before selectImage(0), which loads the current index without moving
        // it.
        curIndex = initId;
        selectImage(0);

        btn_SaveClickListener();

        setGestureListener();
    }

    /**
     * -1 steps back, 1 steps forward and 0 reloads. The index moves first and the image loads only
     * if the index is in range. Otherwise the index is clamped back without loading. For example,
     * at index 2 of 3 a forward swipe makes 3, loads nothing and resets to 2, so the shown image
     * stays.
     */
    private void selectImage(int index) {
        switch (index) {
            case -1:
                curIndex--;
                break;
            case 0:

                break;
            case 1:
                curIndex++;
                break;

        }
        if (curIndex > -1 && curIndex < arrUrl.length) {
            // Only the entry at curIndex matches, so this loads arrUrl[curIndex] once.
            for (int i = 0; i < arrUrl.length; i++) {
                if (curIndex == i) {
                    loadGlideImageView(arrUrl[i]);
                }
            }
        } else if (curIndex < 0) {
            curIndex = 0;
        } else if (curIndex > arrUrl.length - 1) {
            curIndex = arrUrl.length - 1;
        }
    }

    /**
     * Builds one bullet per URL and colors the bullet at curIndex; with 4 URLs at index 1, the
     * second bullet is colored. It is only reached after curIndex has been checked to be in range.
     */
    private void showNumberPostion() {
        String str = "";
        for (int i = 0; i < arrUrl.length; i++) {
            str += "•";
        }
        SpannableString spannableString = new SpannableString(str);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                ContextCompat.getColor(MainApplication.getContext(), R.color.weibo_bg));
        spannableString.setSpan(foregroundColorSpan, curIndex, curIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_image_number.setText(spannableString);
    }

    private void loadGlideImageView(String path) {
        // An empty entry loads nothing, so the previous image and dots stay on screen.
        if (!TextUtils.isEmpty(path)) {
            showNumberPostion();
            // The loading view stays visible until Glide reports the resource ready or failed.
            view_load_pic.show(true);
            Glide.with(getContext())
                    .load(path)
                    .fitCenter()
                    .listener(new RequestListener() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                            view_load_pic.hide();
                            // Returning false lets Glide go on to put the result or its error
                            // drawable into image_view1.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            view_load_pic.hide();
                            return false;
                        }
                    })
                    .into(image_view1);
        }
    }

    private void btn_SaveClickListener() {
        // The touch listener consumes every event, so this runs only through its performClick call
        // for a short touch.
        image_view1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void setGestureListener() {
        image_view1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        mPosX = event.getX();
                        mPosY = event.getY();
                        mCurPosX = mPosX;
                        mCurPosY = mPosY;
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // A drag of more than 25 px to the right goes to the previous image, and
                        // to the left goes to the next. mCurPosX is reset on ACTION_DOWN and
                        // updated on ACTION_MOVE. Anything shorter counts as a click.
                        if (mCurPosX - mPosX > 0.0F && Math.abs((mCurPosX - mPosX)) > 25.0F) {
                            selectImage(-1);
                        } else if (mCurPosX - mPosX < 0.0F && Math.abs((mCurPosX - mPosX)) > 25.0F) {
                            selectImage(1);
                        } else {
                            v.performClick();
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        mCurPosX = event.getX();
                        mCurPosY = event.getY();
                        break;
                    }
                }
                // Consuming ACTION_DOWN is what makes the later MOVE and UP events for the same
                // gesture arrive here.
                return true;
            }
        });
    }


}
