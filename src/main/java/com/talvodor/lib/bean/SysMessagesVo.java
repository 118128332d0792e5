package com.talvodor.lib.bean;

import com.talvodor.lib.bean.dto.WtResVo;
import java.io.Serializable;
import java.util.List;

/**
 * A message of /wetools/message/queryList. type 2 comes from staff, type 3 from the user;
 * oosList holds the attached images.
 */
public class SysMessagesVo implements Serializable {
    private Long id;
    private String icon;
    private String title;
    private String body;
    private String https;    //链接
    private String timeStr;
    private int type;
    private String nikeName;
    private List<WtResVo> oosList;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getHttps() {
        return https;
    }

    public void setHttps(String https) {
        this.https = https;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNikeName() {
        return nikeName;
    }

    public void setNikeName(String nikeName) {
        this.nikeName = nikeName;
    }

    public List<WtResVo> getOosList() {
        return oosList;
    }

    public void setOosList(List<WtResVo> oosList) {
        this.oosList = oosList;
    }

}
