// Stand-in for XUI (com.github.xuexiangjys:XUI, not served here): the image loader, handing on to Glide
// (served). loadImage(view, path, placeholder, strategy) shows placeholder while loading and when the path
// is empty or fails to load.
package com.xuexiang.xui.widget.imageview;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.xuexiang.xui.widget.imageview.strategy.DiskCacheStrategyEnum;

public final class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader get() {
        return INSTANCE;
    }

    public void loadImage(ImageView imageView, Object path, Drawable placeholder, DiskCacheStrategyEnum strategy) {
        RequestOptions options = new RequestOptions()
                .placeholder(placeholder)
                .error(placeholder)
                .fallback(placeholder)
                .diskCacheStrategy((strategy != null ? strategy : DiskCacheStrategyEnum.AUTOMATIC).getGlideStrategy());
        Object model = path instanceof CharSequence && ((CharSequence) path).length() == 0 ? null : path;
        Glide.with(imageView).load(model).apply(options).into(imageView);
    }
}
