/*
 * Serializable holder for a help URL string and a list of module entries, with plain accessors.
 */
package com.talvodor.lib.bean;

import com.talvodor.lib.bean.rpa.EiWorkUserVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppInfo implements Serializable {
    private String helpUrlWeSync;
    /**
     * Starts as an empty list, so the getter returns non-null until the setter is given null.
     */
    private List<EiWorkUserVo> tempModuels = new ArrayList<>();

    public String getHelpUrlWeSync() {
        return helpUrlWeSync;
    }

    public List<EiWorkUserVo> getTempModuels() {
        return tempModuels;
    }

    public void setHelpUrlWeSync(String helpUrlWeSync) {
        this.helpUrlWeSync = helpUrlWeSync;
    }

    public void setTempModuels(List<EiWorkUserVo> tempModuels) {
        this.tempModuels = tempModuels;
    }
}
