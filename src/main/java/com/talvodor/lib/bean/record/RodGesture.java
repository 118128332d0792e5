/*
 * A serializable record of one gesture: a start point (x, y), an end point (x2, y2), a start time,
 * a duration, a title and an action code. The constructor sets all of these, and the public fields
 * can be changed directly.
 */
package com.talvodor.lib.bean.record;

import java.io.Serializable;

/**
 * 杆手势
 * x	x坐标
 * y	y坐标
 * duration	持续时间
 * startTime	开始时间
 * x2	x2坐标
 * y2	y2坐标
 */
public class RodGesture implements Serializable {

    public float x;

    public float y;

    public long duration;

    public long startTime;

    public float x2;

    public float y2;

    public String title;

    /**
     * Not a constructor parameter, so it is null until assigned directly.
     */
    public String detail;
    public int action;

    /**
     * The argument order puts both points before the times, which differs from the field order.
     */
    public RodGesture(float x, float y, float x2, float y2, long startTime, long duration, String title, int action) {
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
