package com.talvodor.cloud.sync.db.api;

import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.gson.AsyncHttpHelp;
import com.talvodor.cloud.sync.entity.Task;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class TaskApi {
    public static final String TAG = "TaskApi";

    /**
     * 上报同步任务的执行结果
     */
    public static void updateTaskStatusNew(Task task, AsyncHttpResponseHandler handler) {
        String url = SHARED.GET_APIURL() + "/task/updateTaskStatusNew";
        RequestParams params = new RequestParams();
        params.put("id", task.getId());
        params.put("mobile", SHARED.GET_USER_MOBILE());
        params.put("devicedid", SHARED.GET_DEVICEID());
        params.put("msgId", task.getMsgId());
        params.put("istatus", task.getIstatus());
        params.put("sdesc", task.getSdesc());
        params.put("succeedTime", System.currentTimeMillis());
        AsyncHttpHelp.get(url, params, handler);
    }
}
