package com.talvodor.lib.bean.rpa;

import java.io.Serializable;

/**
 * A kind of work (自动化任务类型).
 */
public class EiWorkVo implements Serializable {
    private Long id;
    private String titleTiny;
    private String avatar;
    private String detail;
    private long engine;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitleTiny() {
        return titleTiny;
    }

    public void setTitleTiny(String titleTiny) {
        this.titleTiny = titleTiny;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public long getEngine() {
        return engine;
    }

    public void setEngine(long engine) {
        this.engine = engine;
    }

}
