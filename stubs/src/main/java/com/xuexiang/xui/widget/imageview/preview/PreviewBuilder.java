// Stand-in for XUI (com.github.xuexiangjys:XUI, not served here): the full-screen image preview. The app calls
// from(fragment).setImgs(list).setCurrentIndex(i).setSingleFling(b).setProgressColor(colorRes)
// .setType(IndicatorType.Dot).start(). start() shows a full-screen dialog over the fragment's activity: a
// ViewPager of the images (loaded by Glide with GlideMediaLoader's options, a spinner in the progress colour
// until each is loaded) and a dot or "n/total" indicator. With single fling a tap on an image closes it.
package com.xuexiang.xui.widget.imageview.preview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.xuexiang.xui.widget.imageview.preview.enitity.IPreviewInfo;
import com.xuexiang.xui.widget.imageview.preview.loader.GlideMediaLoader;

import java.util.ArrayList;
import java.util.List;

public final class PreviewBuilder {

    public enum IndicatorType {
        /** A row of dots, the current one filled. */
        Dot,
        /** "current/total". */
        Number
    }

    private final Context mContext;
    private final List<IPreviewInfo> mImages = new ArrayList<>();
    private int mCurrentIndex;
    private boolean mSingleFling;
    private int mProgressColorRes;
    private IndicatorType mType = IndicatorType.Dot;

    private PreviewBuilder(Context context) {
        mContext = context;
    }

    public static PreviewBuilder from(@NonNull Fragment fragment) {
        return new PreviewBuilder(fragment.requireActivity());
    }

    public static PreviewBuilder from(@NonNull Activity activity) {
        return new PreviewBuilder(activity);
    }

    public <T extends IPreviewInfo> PreviewBuilder setImgs(List<T> images) {
        mImages.clear();
        if (images != null) {
            mImages.addAll(images);
        }
        return this;
    }

    public PreviewBuilder setCurrentIndex(int index) {
        mCurrentIndex = index;
        return this;
    }

    public PreviewBuilder setSingleFling(boolean singleFling) {
        mSingleFling = singleFling;
        return this;
    }

    /** The colour resource of the loading spinner. */
    public PreviewBuilder setProgressColor(int colorRes) {
        mProgressColorRes = colorRes;
        return this;
    }

    public PreviewBuilder setType(IndicatorType type) {
        mType = type != null ? type : IndicatorType.Dot;
        return this;
    }

    public void start() {
        if (mImages.isEmpty()) {
            return;
        }
        final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(mContext);
        root.setBackgroundColor(Color.BLACK);
        final ViewPager pager = new ViewPager(mContext);
        pager.setId(View.generateViewId());
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        final TextView indicator = new TextView(mContext);
        indicator.setTextColor(Color.WHITE);
        indicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                mContext.getResources().getDisplayMetrics()));
        root.addView(indicator, indicatorParams);

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = makePage(mImages.get(position), dialog);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText(indicatorText(position));
            }
        });
        int start = Math.max(0, Math.min(mCurrentIndex, mImages.size() - 1));
        pager.setCurrentItem(start, false);
        indicator.setText(indicatorText(start));
        indicator.setVisibility(mImages.size() > 1 ? View.VISIBLE : View.GONE);
        dialog.setContentView(root);
        dialog.show();
    }

    private View makePage(IPreviewInfo info, final Dialog dialog) {
        FrameLayout page = new FrameLayout(mContext);
        ImageView image = new ImageView(mContext);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        final ProgressBar progress = new ProgressBar(mContext);
        if (mProgressColorRes != 0) {
            progress.setIndeterminateTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, mProgressColorRes)));
        }
        page.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (mSingleFling) {
            image.setOnClickListener(v -> dialog.dismiss());
        }
        Glide.with(mContext).load(info.getUrl()).apply(GlideMediaLoader.getRequestOptions())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                                boolean isFirstResource) {
                        progress.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        progress.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(image);
        return page;
    }

    private String indicatorText(int position) {
        if (mType == IndicatorType.Number) {
            return (position + 1) + "/" + mImages.size();
        }
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < mImages.size(); i++) {
            dots.append(i == position ? '\u25CF' : '\u25CB');
            if (i < mImages.size() - 1) {
                dots.append(' ');
            }
        }
        return dots.toString();
    }
}
