package com.talvodor.cloud.sync.entity;

import java.io.Serializable;

/**
 * 图片/视频资源
 */
public class Res implements Serializable {

    /**
     * 原图地址, 多张以逗号分隔
     */
    private String imgurl;
    /**
     * 缩略图地址, 多张以逗号分隔
     */
    private String imgsmall;
    /**
     * 资源类型 6=视频
     */
    private int itype;
    /**
     * 朋友圈帖子ID
     */
    private String tid;

    public String getImgurl() {
        return imgurl;
    }

    public String getImgsmall() {
        return imgsmall;
    }

    public int getItype() {
        return itype;
    }

    public String getTid() {
        return tid;
    }
}
