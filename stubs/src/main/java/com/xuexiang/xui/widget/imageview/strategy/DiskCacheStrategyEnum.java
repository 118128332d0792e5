// Stand-in for XUI (com.github.xuexiangjys:XUI, not served here): how ImageLoader caches an image on disk; each
// value stands for Glide's DiskCacheStrategy of the same name.
package com.xuexiang.xui.widget.imageview.strategy;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public enum DiskCacheStrategyEnum {
    ALL(DiskCacheStrategy.ALL),
    NONE(DiskCacheStrategy.NONE),
    DATA(DiskCacheStrategy.DATA),
    RESOURCE(DiskCacheStrategy.RESOURCE),
    AUTOMATIC(DiskCacheStrategy.AUTOMATIC);

    private final DiskCacheStrategy strategy;

    DiskCacheStrategyEnum(DiskCacheStrategy strategy) {
        this.strategy = strategy;
    }

    public DiskCacheStrategy getGlideStrategy() {
        return strategy;
    }
}
