package com.talvodor.cloud.sync.aider.c;

import android.content.Context;

import com.talvodor.cloud.sync.aider.floatball.FBallUtil;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.SharedUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 助手待同步任务表: the ids (message ids) of the moments waiting to be posted on this phone,
 * kept in the app's shared storage.
 */
public class DbTask {
    private static final String TAG = "DbTask";
    private static final String LIST_TASKID = "LIST_TASKID";

    /**
     * 待同步任务id列表 (never null)
     */
    public static List<Long> TAKE_LIST_TASKID() {
        List<Long> list = SharedUtil.getList(LIST_TASKID);
        return list != null ? list : new ArrayList<>();
    }

    /**
     * 任务完成: drops the id.
     */
    public static void REMOVE_LIST_TASKID(long msgId) {
        List<Long> list = TAKE_LIST_TASKID();
        if (list.remove(Long.valueOf(msgId))) {
            SharedUtil.putList(LIST_TASKID, list);
        }
    }

    /**
     * 清空任务表
     */
    public static void REMOVE_ALL_TASKID() {
        SharedUtil.putList(LIST_TASKID, new ArrayList<Long>());
    }

    public static int getTaskCount() {
        return TAKE_LIST_TASKID().size();
    }

    /**
     * 如有待同步任务则触发: with tasks waiting, the helper idle (float ball not running, not stopped
     * by hand) and the accessibility service on, the float ball starts and WeChat opens for the
     * accessibility service to post. Answers whether it started.
     */
    public static boolean isWaitingTask(Context context) {
        int count = getTaskCount();
        if (count < 1) {
            return false;
        }
        if (Common.ISBALL != 0 || !Common.isAccessibility || Common.SCREEN_ON == 0) {
            GoLog.logInfo(TAG, count + "条任务等待同步, ISBALL:" + Common.ISBALL
                    + ", 辅助:" + Common.isAccessibility + ", 亮屏:" + Common.SCREEN_ON);
            return false;
        }
        GoLog.logInfo(TAG, "开始同步, 等待任务:" + count);
        FBallUtil.startFloatBall(0);
        return true;
    }
}
