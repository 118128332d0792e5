/*
 * Carries one sns record as a serializable bean, with its text, category, type, resource and
 * content ids, image lists, attached info and time strings. Four fields (syncIds, oosList,
 * snsText, info) are public and can be written directly as well as through their setters, and both
 * routes reach the same field. Accessors do no copying or checking: list getters hand back the
 * stored list itself, so changes a caller makes to it show up in this object.
 */
package com.talvodor.lib.bean.dto;

import com.talvodor.lib.bean.ImageViewInfo;

import java.io.Serializable;
import java.util.List;

public class WtWechatSnsVo implements Serializable {
    /**
     * Public and mutable from outside; setSyncIds and direct assignment are interchangeable.
     */
    public String syncIds;
    private Long id;
    public List<SysOssVo> oosList;
    private Long cateId;        //分类
    private String title;        //标题
    private Long contentAi;
    private Long resAi;
    /**
     * resIds and resHdIds are kept as single strings; no splitting or parsing happens in this
     * class.
     */
    private String resIds;
    private String resHdIds;
    private Long contentId;
    private Long contentHdId;
    public String snsText;        //记录文字
    private List<ImageViewInfo> mImgUrlList;
    private Long snsType;        //动态类型
    private Long commentId;
    private Long i2;    //扩展字段
    private String s1;    //扩展字段
    private String s2;    //扩展字段
    /**
     * createTime and updateTime are stored as text, not as numbers, and are never parsed or
     * checked here.
     */
    private String createTime;
    private String updateTime;

    public WtInfoVo info;

    public Long getCateId() {
        return cateId;
    }

    public Long getCommentId() {
        return commentId;
    }

    public Long getContentAi() {
        return contentAi;
    }

    public Long getContentHdId() {
        return contentHdId;
    }

    public Long getContentId() {
        return contentId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public Long getId() {
        return id;
    }

    public WtInfoVo getInfo() {
        return info;
    }

    /**
     * Returns the same list object held by this bean, not a copy, and null if none was set.
     */
    public List<SysOssVo> getOosList() {
        return oosList;
    }

    public Long getResAi() {
        return resAi;
    }

    public String getResHdIds() {
        return resHdIds;
    }

    public String getResIds() {
        return resIds;
    }

    public String getSnsText() {
        return snsText;
    }

    public Long getSnsType() {
        return snsType;
    }

    public String getSyncIds() {
        return syncIds;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * Returns the stored list itself, so adding images through the result changes this record.
     */
    public List<ImageViewInfo> getmImgUrlList() {
        return mImgUrlList;
    }

    public void setCateId(Long cateId) {
        this.cateId = cateId;
    }

    public void setCommentId(Long commentId) {
        this.commentId = commentId;
    }

    public void setContentAi(Long contentAi) {
        this.contentAi = contentAi;
    }

    public void setContentHdId(Long contentHdId) {
        this.contentHdId = contentHdId;
    }

    public void setContentId(Long contentId) {
        this.contentId = contentId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setInfo(WtInfoVo info) {
        this.info = info;
    }

    /**
     * Stores the caller's list by reference; later changes to that list are seen through
     * getOosList and the public field.
     */
    public void setOosList(List<SysOssVo> oosList) {
        this.oosList = oosList;
    }

    public void setResAi(Long resAi) {
        this.resAi = resAi;
    }

    public void setResHdIds(String resHdIds) {
        this.resHdIds = resHdIds;
    }

    public void setResIds(String resIds) {
        this.resIds = resIds;
    }

    public void setSnsText(String snsText) {
        this.snsText = snsText;
    }

    public void setSnsType(Long snsType) {
        this.snsType = snsType;
    }

    public void setSyncIds(String syncIds) {
        this.syncIds = syncIds;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setmImgUrlList(List<ImageViewInfo> mImgUrlList) {
        this.mImgUrlList = mImgUrlList;
    }
}
