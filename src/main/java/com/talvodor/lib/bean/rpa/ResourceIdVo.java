/*
 * Identifies a control by resource id, index and class name, together with its own id, as a plain
 * serializable bean with getters and setters.
 */
package com.talvodor.lib.bean.rpa;

import java.io.Serializable;

public class ResourceIdVo implements Serializable {
    private long id;
    /**
     * 控件ID
     */
    private String resourceId;
    /**
     * This is a primitive long, so an unset index reads 0 and cannot be told apart from an
     * explicit 0.
     */
    private long index;
    private String clsName;

    public String getClsName() {
        return clsName;
    }

    public long getId() {
        return id;
    }

    public long getIndex() {
        return index;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setClsName(String clsName) {
        this.clsName = clsName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }
}
