/*
 * Records one named task with a long time value and an int status as a serializable bean; the
 * status field and its accessors are spelled stutas, and mappers bind to that spelling.
 */
package com.talvodor.cloud.sync.entity;

import java.io.Serializable;

public class TaskItem implements Serializable {
    private String taskName;
    private long lastTime;
    private int stutas;

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public int getStutas() {
        return stutas;
    }

    public void setStutas(int stutas) {
        this.stutas = stutas;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }
}
