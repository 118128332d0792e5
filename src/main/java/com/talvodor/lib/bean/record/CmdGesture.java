/*
 * Carries one recorded gesture for replay: two coordinate pairs, a start time, a duration, a
 * title, a detail text and an action type, all public fields that can be set directly.
 */
package com.talvodor.lib.bean.record;

import java.io.Serializable;

/**
 * 录制回放数据对象
 */
public class CmdGesture implements Serializable {
    /**
     * 坐标
     */
    public float x, y, x2, y2;
    /**
     * 点击时间
     */
    public long startTime;
    /**
     * 持续时间
     */
    public long duration;
    /**
     * 操作标题
     */
    public String title;
    /**
     * 操作详情显示
     */
    public String detail;
    /**
     * 操作类型
     */
    public int action;

    /**
     * Sets every field except detail, which stays null until assigned.
     */
    public CmdGesture(float x, float y, float x2, float y2, long startTime, long duration, String title, int action) {
        this.x = x;
        this.y = y;
        this.x2 = x2;
        this.y2 = y2;
        this.startTime = startTime;
        this.duration = duration;
        this.title = title;
        this.action = action;
    }
}
