package com.talvodor.lib.bean.dto;

import java.io.Serializable;

/**
 * A material; for TTS play resIds is the audio path or URL and utime the play state
 * (0 waiting, 1 playing, 2 played).
 */
public class WtMaterialVo implements Serializable {
    private Long id;
    private String title;
    private String resIds;
    private Long utime = 0L;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getResIds() {
        return resIds;
    }

    public void setResIds(String resIds) {
        this.resIds = resIds;
    }

    public Long getUtime() {
        return utime;
    }

    public void setUtime(Long utime) {
        this.utime = utime;
    }

}
