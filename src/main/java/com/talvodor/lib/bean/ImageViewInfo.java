package com.talvodor.lib.bean;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.xuexiang.xui.widget.imageview.preview.enitity.IPreviewInfo;

import java.io.Serializable;

/**
 * An image for the XUI preview. fileName is the storage key of an image in a private bucket
 * (privateRes true), which AppsDAO.transPrivateUrls turns into a readable URL before showing.
 * bounds is the thumbnail's place on screen, where the preview opens from; it is not serialized.
 */
public class ImageViewInfo implements IPreviewInfo, Serializable {
    private String url;
    private String fileName;
    private boolean privateRes;
    private transient Rect bounds;

    public ImageViewInfo(String url) {
        this.url = url;
    }

    public ImageViewInfo(String url, String fileName, boolean privateRes) {
        this.url = url;
        this.fileName = fileName;
        this.privateRes = privateRes;
    }

    protected ImageViewInfo(Parcel in) {
        url = in.readString();
        fileName = in.readString();
        privateRes = in.readByte() != 0;
        bounds = in.readParcelable(Rect.class.getClassLoader());
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isPrivateRes() {
        return privateRes;
    }

    @Override
    public Rect getBounds() {
        return bounds;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    /**
     * Images only: there is no video to play.
     */
    @Override
    public String getVideoUrl() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(fileName);
        dest.writeByte((byte) (privateRes ? 1 : 0));
        dest.writeParcelable(bounds, flags);
    }

    public static final Parcelable.Creator<ImageViewInfo> CREATOR = new Parcelable.Creator<ImageViewInfo>() {
        @Override
        public ImageViewInfo createFromParcel(Parcel source) {
            return new ImageViewInfo(source);
        }

        @Override
        public ImageViewInfo[] newArray(int size) {
            return new ImageViewInfo[size];
        }
    };
}
