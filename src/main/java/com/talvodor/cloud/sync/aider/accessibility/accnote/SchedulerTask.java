package com.talvodor.cloud.sync.aider.accessibility.accnote;

import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.entity.TaskItem;

public class SchedulerTask {
    private String TAG = this.getClass().getSimpleName();
    private static volatile SchedulerTask instance=null;
    public static SchedulerTask getInstance(){
        if(instance==null){
            synchronized(SchedulerTask.class){
                if(instance==null){
                    instance=new SchedulerTask();
                }
            }
        }
        return instance;
    }

    /**
     * Stores a new TaskItem named after the class and stamped with the current time, then returns
     * the status just set: 1 for working, 0 for stopped.
     */
    private int SET_TASK_STATUS(Class cl, int STATUS){
        TaskItem item = new TaskItem();
        item.setStutas(STATUS);
        item.setLastTime(System.currentTimeMillis());
        item.setTaskName(cl.getName());
        SHARED.PUT_TASKITEM(item);
        return item.getStutas();
    }
    private int isOutTimeStutas(TaskItem item){
        // A status older than 20,000 ms reads as 0. Example: lastTime 25 s ago gives 0. The change
        // is made only on the passed item and is not stored.
        long longt = 20*1000;
        if(System.currentTimeMillis()-item.getLastTime()>longt){
            item.setStutas(0);
        }
        return item.getStutas();
    }
    /**
     * 某个状态的任务停下来了
     * @param  clazz
     */
    public void SET_TASK_STOP(Class clazz){
        SET_TASK_STATUS( clazz, 0);
    }

    /**
     * 某个按纽启动了任务
     * @param  cl
     * @return  = 1 当前任务是启动状态
     */
    public int SET_TASK_WORKING(Class cl){
        return SET_TASK_STATUS(cl, 1);
    }
}
