// Stand-in for XUI (com.github.xuexiangjys:XUI, not served here; the package name is XUI's, spelling included):
// an image the preview shows: its URL, where its thumbnail sits on screen, and a video URL (null for an image).
package com.xuexiang.xui.widget.imageview.preview.enitity;

import android.graphics.Rect;
import android.os.Parcelable;

public interface IPreviewInfo extends Parcelable {
    String getUrl();

    Rect getBounds();

    String getVideoUrl();
}
