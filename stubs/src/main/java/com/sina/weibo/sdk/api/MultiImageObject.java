// Stand-in for the Weibo Android SDK 4.x (com.sina.weibo.sdk:core 4.x, not served here; the served 11.x has
// another API): the images of a share.
package com.sina.weibo.sdk.api;

import android.net.Uri;

import java.util.ArrayList;

public class MultiImageObject {
    private ArrayList<Uri> imageList = new ArrayList<>();

    public void setImageList(ArrayList<Uri> imageList) {
        this.imageList = imageList != null ? imageList : new ArrayList<>();
    }

    public ArrayList<Uri> getImageList() {
        return imageList;
    }
}
