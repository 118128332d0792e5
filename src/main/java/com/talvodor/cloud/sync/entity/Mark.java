package com.talvodor.cloud.sync.entity;

import java.io.Serializable;

/**
 * 图片相册水印参数
 */
public class Mark implements Serializable {

    /**
     * 是否开启 1=开启
     */
    private int isOpen;
    /**
     * 位置 1=左上角 2=右上角 3=左下角 4=右下角 其他=正中间
     */
    private int postion;
    /**
     * 水印文字
     */
    private String mtext;
    /**
     * 文字颜色 1=蓝 2=黄 3=黑 4=白 其他=红
     */
    private int textColor;
    /**
     * 文字大小 1=小 2=中 3=大 其他=标准
     */
    private int textSize;

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public int getPostion() {
        return postion;
    }

    public void setPostion(int postion) {
        this.postion = postion;
    }

    public String getMtext() {
        return mtext;
    }

    public void setMtext(String mtext) {
        this.mtext = mtext;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
}
