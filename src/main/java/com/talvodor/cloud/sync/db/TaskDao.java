/*
 * Finishes a sync task. updateTaskAPI writes the final status and description onto the task and
 * reports it to the server without waiting for the reply. exeEndAndClearTask calls it, sets the
 * caller's values on the task again and passes the task to endTask. endTask hides the float-ball
 * info, logs the outcome and, unless the task was stopped by hand, runs a delayed cleanup.
 * Common.ISBALL and Common.SCREEN_ON are global flags read at each step, and ISBALL == -1 marks a
 * manual stop.
 */
package com.talvodor.cloud.sync.db;

import android.os.Handler;

import com.talvodor.cloud.sync.aider.c.DbTask;
import com.talvodor.cloud.sync.aider.floatball.FBallUtil;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.db.api.TaskApi;
import com.talvodor.cloud.sync.entity.Task;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.GoLog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * 描述:API自动接口任务
 */
public class TaskDao {
    private final String TAG =this.getClass().getSimpleName();
    /**
     * volatile, together with the second null check under the lock in getInstance, lets other
     * threads see a fully built instance once it is published.
     */
    private static volatile TaskDao instance = null;

    public static TaskDao getInstance() {
        if (instance == null) {
            synchronized (TaskDao.class) {
                if (instance == null) {
                    instance = new TaskDao();
                }
            }
        }
        return instance;
    }

    /**
     * Setting istatus and sDesc again after updateTaskAPI undoes its lock-screen override on the
     * task. For example, with SCREEN_ON 0, ISBALL not -1 and istatus 1, the task ends with istatus
     * 1 and the caller's sDesc, and endTask logs a success.
     */
    public void exeEndAndClearTask(final Task task, String sDesc, int istatus) {
        this.updateTaskAPI(task, sDesc, istatus);
        task.setIstatus(istatus);
        task.setSdesc(sDesc);
        // A manual stop wins over the caller's values here, so endTask then takes its manual-stop
        // branch.
        if (Common.ISBALL == -1) {
            task.setIstatus(0);
            task.setSdesc("任务手动停止");
        }
        this.endTask(task);
    }

    private void endTask(final Task task) {
        FBallUtil.hideD2DInFo();
        // On a manual stop only the stop message is logged: no delayed cleanup is scheduled, so
        // the float ball is not stopped here and the msgId stays in DbTask's list.
        if (Common.ISBALL == -1) {
            GoLog.msgStop("同步朋友圈任务ID" + task.getId() + "被手动停止。", this.getClass());
        } else {
            // istatus 0 is logged as a failure; any other value is logged as a success.
            if (task.getIstatus() == 0) {
                GoLog.msgStop("同步到朋友圈,任务ID" + task.getId() + "失败!", this.getClass());
            } else {
                GoLog.msgStop("同步到朋友圈成功,任务ID" + task.getId(), this.getClass());
            }
            // new Handler() binds to the calling thread's Looper, so endTask must run on a thread
            // that has one; the cleanup runs on that thread about 2000 ms later.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    FBallUtil.stopFloatBall(0);
                    DbTask.REMOVE_LIST_TASKID(task.getMsgId());
                    // The toast shows only when the list exists and is empty after this removal,
                    // that is, when this was the last task listed; a null list shows nothing.
                    if (DbTask.TAKE_LIST_TASKID() != null && DbTask.TAKE_LIST_TASKID().size() < 1) {
                        GoLog.makeToast("朋友圈同步结束!");
                    }
                }
            }, 2000L);
        }
    }

    /**
     * Locked screen (SCREEN_ON == 0) is checked before manual stop (ISBALL == -1), so its
     * description wins when both hold. Either one forces status 0.
     */
    public void updateTaskAPI(final Task task, String sDesc, int istatus) {
        task.setIstatus(istatus);
        task.setSdesc(sDesc);
        if (Common.SCREEN_ON == 0) {
            task.setIstatus(0);
            task.setSdesc("手机处于锁屏状态");
        } else if (Common.ISBALL == -1) {
            task.setIstatus(0);
            task.setSdesc("任务手动停止");
        }
        // The reply body is only passed to ApiCommon.getFromJson. A failure only logs, and
        // this.getClass() there names the anonymous handler class, not TaskDao.
        TaskApi.updateTaskStatusNew(task, new AsyncHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ApiCommon.getFromJson(responseBody);
            }

            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                GoLog.errStop("网络错误!", this.getClass());
            }
        });
    }

}
