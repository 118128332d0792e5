// Stand-in for XUI (com.github.xuexiangjys:XUI, not served here): the Glide options XUI's previews load images
// with. The placeholder and error image are the app's "xui_ic_default_img" drawable when its resources have one.
package com.xuexiang.xui.widget.imageview.preview.loader;

import android.content.Context;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.xuexiang.xui.XUI;

public final class GlideMediaLoader {
    private GlideMediaLoader() {
    }

    public static RequestOptions getRequestOptions() {
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).dontAnimate();
        Context context = XUI.getContext();
        int placeholder = context.getResources().getIdentifier("xui_ic_default_img", "drawable",
                context.getPackageName());
        if (placeholder != 0) {
            options = options.placeholder(placeholder).error(placeholder);
        }
        return options;
    }
}
