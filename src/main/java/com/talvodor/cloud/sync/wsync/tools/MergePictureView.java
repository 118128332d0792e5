/*
 * A LinearLayout that discards and rebuilds its children each time setImagesList is called. An
 * empty or null list shows an add icon, a video shows one cover frame, and one to four image URLs
 * are laid out as a grid loaded with Glide; URLs past the fourth are ignored. All cell sizes come
 * from the static MAX_WIDTH, which every instance shares and the first measure pass sets once. A
 * list set before that pass is laid out from zero sizes, so onMeasure rebuilds it once MAX_WIDTH
 * is known.
 */
package com.talvodor.cloud.sync.wsync.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvodor.cloud.sync.MainApplication;
import com.talvodor.cloud.sync.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * 网格图片的加载
 */
public class MergePictureView extends LinearLayout {

    /** 图片区域的最大宽度 */
    public static int MAX_WIDTH;

    /** 显示的图片列表 (网址) */
    private List<String> imagesList;

    /** 最小图片的间距 */
    private int pxImagePadding = 1;

    /** 布局属性 */
    private LayoutParams onePicPara;
    /**
     * Filled by initImageLayoutParams from MAX_WIDTH and replaced on every setImagesList call.
     */
    private LayoutParams twoPicPara;
    private LayoutParams threePicPare;
    private LayoutParams fourPicPare;

    /**是否是视频*/
    private boolean isVideo = false;

    /**
     * Every constructor starts with an empty list, so a view whose list is never set still has a
     * non-null list. setImagesList can later store null.
     */
    public MergePictureView(Context context) {
        super(context);
        imagesList = new ArrayList<>();
    }
    public MergePictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imagesList = new ArrayList<>();
    }
    public MergePictureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imagesList = new ArrayList<>();
    }

    /**
     * 设置图片列表并重新绘制 可多次调用
     * @param imagesList 图片的网址列表
     * @param isVideo 是否是视频
     */
    public void setImagesList(List<String> imagesList, boolean isVideo){
        // Both fields must be stored before initView reads them, and onMeasure passes them back in
        // when it rebuilds.
        this.isVideo = isVideo;
        this.imagesList = imagesList;

        // The params are rebuilt before the views because MAX_WIDTH may have changed since the
        // last call, for example from 0 to the measured width.
        initImageLayoutParams();
        initView();
    }

    /**
     * 初始化Image的布局方式
     */
    private void initImageLayoutParams() {
        // With MAX_WIDTH 600, one is 600x600, two is a 300x300 quarter, three is a 300x600 column,
        // and four is a 600x300 row.
        onePicPara = new LayoutParams(MAX_WIDTH, MAX_WIDTH);
        twoPicPara = new LayoutParams(MAX_WIDTH / 2, MAX_WIDTH / 2);
        threePicPare = new LayoutParams(MAX_WIDTH / 2, MAX_WIDTH);
        fourPicPare = new LayoutParams(MAX_WIDTH, MAX_WIDTH / 2);
    }

    /**
     * 初始化图片显示布局 这个是核心方法，绘制图片的布局
     */
    private void initView() {

        // The four-image branch switches to vertical, so the orientation is reset first; otherwise
        // a later call with fewer images would stack them.
        this.setOrientation(HORIZONTAL);

        //先移除所有已加载的图片
        this.removeAllViews();

        // This case is checked before isVideo, so an empty list shows the add icon even for video.
        if (imagesList == null || imagesList.size() == 0) {
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(onePicPara);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.add));
            addView(imageView);
            return;
        }
        //加视频的逻辑
        if(isVideo){
            /**
             * glide加载视频的封面图
             */
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(onePicPara);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(imageView);

            // Only the first URL is used. The application context ties the request to the app's
            // lifecycle rather than this view's Activity. override(400, 400) with sizeMultiplier
            // 0.5 asks for about a 200x200 decode, which centerCrop then scales.
            Glide.with(MainApplication.getContext())
                    .asBitmap()
                    .load(imagesList.get(0))
                    .override(400, 400)
                    .centerCrop()//防止图片变形
                    .sizeMultiplier(0.5f)
                    .placeholder(R.drawable.picture_image_placeholder)
                    .into(new BitmapImageViewTarget(imageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            imageView.setImageBitmap(resource);
                        }
                    });
            return;
        }
        //绘制网格完成逻辑
        if (imagesList.size() == 1) {
            final ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(onePicPara);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(imagesList.get(0)).into(imageView);
            addView(imageView);
        } else if (imagesList.size() == 2) {

            final ImageView imageView = new ImageView(getContext());
            // Two images sit side by side as half-width, full-height columns, with 1 px padding on
            // each inner edge to form a 2 px gap.
            imageView.setLayoutParams(threePicPare);
            imageView.setPadding(0, 0, pxImagePadding, 0);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(imagesList.get(0)).into(imageView);
            addView(imageView);

            final ImageView imageView2 = new ImageView(getContext());
            imageView2.setLayoutParams(threePicPare);
            imageView2.setPadding(pxImagePadding, 0, 0, 0);
            imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(imagesList.get(1)).into(imageView2);
            addView(imageView2);
        } else if (imagesList.size() == 3) {

            final ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(threePicPare);
            imageView.setPadding(0, 0, pxImagePadding, 0);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(imagesList.get(0)).into(imageView);
            addView(imageView);

            // With three images, the first fills the left column, and this vertical layout stacks
            // the second and third as quarter squares on the right.
            LinearLayout imagesVLayout = new LinearLayout(getContext());
            imagesVLayout.setOrientation(LinearLayout.VERTICAL);
            imagesVLayout.setLayoutParams(threePicPare);
            imagesVLayout.setPadding(pxImagePadding, 0, 0, 0);


            final ImageView v1 = new ImageView(getContext());
            v1.setLayoutParams(twoPicPara);
            v1.setScaleType(ImageView.ScaleType.CENTER_CROP);
            v1.setPadding(0, 0, 0, pxImagePadding);
            Glide.with(getContext()).load(imagesList.get(1)).into(v1);
            imagesVLayout.addView(v1);

            final ImageView v2 = new ImageView(getContext());
            v2.setLayoutParams(twoPicPara);
            v2.setPadding(0, pxImagePadding, 0, 0);
            v2.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(imagesList.get(2)).into(v2);
            imagesVLayout.addView(v2);

            addView(imagesVLayout);
        } else if (imagesList.size() > 3) {

            // Four or more images stack two half-height rows of two quarter squares each, so this
            // view itself turns vertical.
            this.setOrientation(VERTICAL);
            LinearLayout imagesHLayout = new LinearLayout(getContext());
            imagesHLayout.setOrientation(LinearLayout.HORIZONTAL);
            imagesHLayout.setPadding(0, 0, 0, pxImagePadding);
            imagesHLayout.setLayoutParams(fourPicPare);

            final ImageView v1 = new ImageView(getContext());
            v1.setLayoutParams(twoPicPara);
            v1.setPadding(0, 0, pxImagePadding, 0);
            v1.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(imagesList.get(0)).into(v1);
            imagesHLayout.addView(v1);

            final ImageView v2 = new ImageView(getContext());
            v2.setLayoutParams(twoPicPara);
            v2.setScaleType(ImageView.ScaleType.CENTER_CROP);
            v2.setPadding(pxImagePadding, 0, 0, 0);
            Glide.with(getContext()).load(imagesList.get(1)).into(v2);
            imagesHLayout.addView(v2);

            addView(imagesHLayout);


            LinearLayout imagesHLayout2 = new LinearLayout(getContext());
            imagesHLayout2.setOrientation(LinearLayout.HORIZONTAL);
            imagesHLayout2.setLayoutParams(fourPicPare);
            imagesHLayout2.setPadding(0, pxImagePadding, 0, 0);

            final ImageView v3 = new ImageView(getContext());
            v3.setLayoutParams(twoPicPara);
            v3.setPadding(0, 0, pxImagePadding, 0);
            v3.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(imagesList.get(2)).into(v3);
            imagesHLayout2.addView(v3);

            final ImageView v4 = new ImageView(getContext());
            v4.setLayoutParams(twoPicPara);
            v4.setPadding(pxImagePadding, 0, 0, 0);
            v4.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(imagesList.get(3)).into(v4);
            imagesHLayout2.addView(v4);

            addView(imagesHLayout2);
        }
    }

    /**
     * 首次测量时记录宽度，并按该宽度重新布局图片
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_WIDTH is static, so only the first instance measured with a non-zero result sets it,
        // and later instances reuse that width even if their own width differs.
        if (MAX_WIDTH == 0) {
            MAX_WIDTH = measureWidth(widthMeasureSpec);
            // Only views whose list has already been set (including an empty or null one) are rebuilt here.
            if (getChildCount() > 0) {
                setImagesList(imagesList, isVideo);
            }
        }
        // The parent's measure runs after the rebuild, so the new children are measured in this
        // same pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 计算并且返回当前进行 正方形 模型的宽
     */
    private int measureWidth(int measureSpec) {
        // Only EXACTLY returns the spec size; for example, match_parent in a 720 px parent gives
        // 720. UNSPECIFIED gives 0, and AT_MOST gives min(0, size), which is also 0. A result of 0
        // leaves MAX_WIDTH at 0, so the next measure tries again.
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // Default size if no limits are specified.
        int result = 0;
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = 0;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(result, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

}
