/*
 * Describes one album entry of a mobile account: the album id, the ids of the linked post,
 * timeline post and comment, flags for validity, privacy and automatic creation, a share count,
 * two spare values, two times, and nested Res and Info objects. Every field is an object type, so
 * any field that is never set stays null instead of zero. Fields are read and written only through
 * plain getters and setters, with no checks or derived values.
 */
package com.talvodor.cloud.sync.entity;

import java.io.Serializable;

public class AlbumInfo implements Serializable {
    /**
     * 与KEY一致
     */
    private Long id;
    /**
     *  用户帐号
     */
    private String mobile;
    /**
     * 相册ID
     */
    private Integer ablumid;
    /**
     * 动态帖子ID
     */
    private Long infoid;
    /**
     * 朋友圈帖子ID
     */
    private String tid;
    /**
     * 是否有效 - 0=无效  1=有效
     */
    private Integer isvalid;
    /**
     * 是否私密 0=公开  1=私秘
     */
    private Integer isprivate;
    /**
     * 相册类型
     */
    private Integer atype;
    /**
     * 是否本软件自动产生 0=手动  1=软件自动
     */
    private Integer isauto;
    /**
     * 分享评论详细次数
     */
    private Integer sharect;
    /**
     * 扩展1
     */
    private Integer i1;
    /**
     * 扩展2
     */
    private String s1;
    /**
     *  KEY - yyyyMMdd(A00000)
     */
    private Long ctime;
    /**
     * KEY - (A000000000)
     */
    private Long utime;
    /**
     * 评论ID
     */
    private Long commentid;
    /**
     * 最后一次同步时间
     */
    private Integer lastsync;

    /**
     * res, itxt and icomment start as null and stay null unless a setter or a deserializer fills
     * them, so readers must check before use.
     */
    private Res res;

    /**
     * itxt and icomment are independent references of the same type, and each is set on its own.
     */
    private Info itxt;

    private Info icomment;

    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getMobile() {
        return mobile;
    }
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    public Integer getAblumid() {
        return ablumid;
    }
    public void setAblumid(Integer ablumid) {
        this.ablumid = ablumid;
    }
    public Long getInfoid() {
        return infoid;
    }
    public void setInfoid(Long infoid) {
        this.infoid = infoid;
    }
    public String getTid() {
        return tid;
    }
    public void setTid(String tid) {
        this.tid = tid;
    }
    /**
     * Returns the boxed value as stored. A null is neither of the two listed states, and unboxing
     * it into an int throws NullPointerException; the same holds for isprivate and isauto.
     */
    public Integer getIsvalid() {
        return isvalid;
    }
    public void setIsvalid(Integer isvalid) {
        this.isvalid = isvalid;
    }
    public Integer getIsprivate() {
        return isprivate;
    }
    public void setIsprivate(Integer isprivate) {
        this.isprivate = isprivate;
    }
    public Integer getAtype() {
        return atype;
    }
    public void setAtype(Integer atype) {
        this.atype = atype;
    }
    public Integer getIsauto() {
        return isauto;
    }
    public void setIsauto(Integer isauto) {
        this.isauto = isauto;
    }
    public Integer getSharect() {
        return sharect;
    }
    public void setSharect(Integer sharect) {
        this.sharect = sharect;
    }
    public Integer getI1() {
        return i1;
    }
    public void setI1(Integer i1) {
        this.i1 = i1;
    }
    public String getS1() {
        return s1;
    }
    public void setS1(String s1) {
        this.s1 = s1;
    }
    public Long getCtime() {
        return ctime;
    }
    public void setCtime(Long ctime) {
        this.ctime = ctime;
    }
    public Long getUtime() {
        return utime;
    }
    public void setUtime(Long utime) {
        this.utime = utime;
    }
    public Long getCommentid() {
        return commentid;
    }
    public void setCommentid(Long commentid) {
        this.commentid = commentid;
    }
    /**
     * lastsync is an Integer while ctime and utime are Long, so it tops out at Integer.MAX_VALUE,
     * 2147483647, and cannot hold a millisecond timestamp.
     */
    public Integer getLastsync() {
        return lastsync;
    }
    public void setLastsync(Integer lastsync) {
        this.lastsync = lastsync;
    }
    public Res getRes() {
        return res;
    }
    public void setRes(Res res) {
        this.res = res;
    }
    public Info getItxt() {
        return itxt;
    }
    public void setItxt(Info itxt) {
        this.itxt = itxt;
    }
    public Info getIcomment() {
        return icomment;
    }
    public void setIcomment(Info icomment) {
        this.icomment = icomment;
    }
}
