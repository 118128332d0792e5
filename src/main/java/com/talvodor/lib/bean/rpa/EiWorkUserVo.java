package com.talvodor.lib.bean.rpa;

import java.io.Serializable;

/**
 * A module of the user: one kind of work (workVo) in an app group.
 */
public class EiWorkUserVo implements Serializable {
    private Long id;
    private Long workId;
    private Long appGroupId;
    private Long orderNum;
    private String title;
    private EiWorkVo workVo;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * 0 when unset.
     */
    public long getWorkId() {
        return workId == null ? 0L : workId;
    }

    public void setWorkId(Long workId) {
        this.workId = workId;
    }

    public Long getAppGroupId() {
        return appGroupId;
    }

    public void setAppGroupId(Long appGroupId) {
        this.appGroupId = appGroupId;
    }

    public Long getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(Long orderNum) {
        this.orderNum = orderNum;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public EiWorkVo getWorkVo() {
        return workVo;
    }

    public void setWorkVo(EiWorkVo workVo) {
        this.workVo = workVo;
    }

}
