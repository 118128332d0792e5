/*
 * Describes one node as a mutable serializable bean that bundles identifiers, a title and detail,
 * a JSON parameter string and a list of DptDemand objects. Each value is exposed through a plain
 * getter and setter with no validation.
 */
package com.talvodor.lib.bean.rpa;

import java.io.Serializable;
import java.util.List;

public class EiNodeVo implements Serializable {
    /**
     * The primitive fields id, taskId, wuId, ntype and mode read 0 when unset, while parentId,
     * stats and appGroupId are boxed and read null, so callers must null-check those before
     * unboxing.
     */
    private long id;
    private long taskId;
    private long wuId;
    private long ntype;
    private int mode;
    private Long parentId;
    private String title;
    private String detail;
    private Long stats;
    private Long appGroupId;
    private String jsonParams;
    /**
     * The list reference is stored and returned as is, so changes made through getDemand affect
     * this node, and it is null until setDemand is called.
     */
    private List<DptDemand> demand;

    public Long getAppGroupId() {
        return appGroupId;
    }

    public List<DptDemand> getDemand() {
        return demand;
    }

    public String getDetail() {
        return detail;
    }

    public long getId() {
        return id;
    }

    public String getJsonParams() {
        return jsonParams;
    }

    public int getMode() {
        return mode;
    }

    public long getNtype() {
        return ntype;
    }

    public Long getParentId() {
        return parentId;
    }

    public Long getStats() {
        return stats;
    }

    public long getTaskId() {
        return taskId;
    }

    public String getTitle() {
        return title;
    }

    public long getWuId() {
        return wuId;
    }

    public void setAppGroupId(Long appGroupId) {
        this.appGroupId = appGroupId;
    }

    public void setDemand(List<DptDemand> demand) {
        this.demand = demand;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setJsonParams(String jsonParams) {
        this.jsonParams = jsonParams;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setNtype(long ntype) {
        this.ntype = ntype;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setStats(Long stats) {
        this.stats = stats;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWuId(long wuId) {
        this.wuId = wuId;
    }
}
