/*
 * Sends one operation-log record to the server, built from the device parameters plus the task id,
 * operation type and message.
 */
package com.talvodor.lib.db;

import com.talvodor.lib.api.OkHttpBase;
import com.talvodor.lib.bean.DeviceObj;
import com.talvodor.lib.bkhttp.async.ApiCommon;
import com.talvodor.lib.utils.BkUtils;
import com.talvodor.lib.utils.SHARED;
import com.talvodor.lib.utils.SystemUtil;

import java.util.Map;

public class UserDAO {


    /**
     * 记录日志
     */
    public static void saveOperateLog(long taskId, int oprType, String dataInfo, String content) {
        // Returns without sending whenever BkUtils.checkInterval rejects the "operateLogs" key, so
        // some calls send nothing.
        if (!BkUtils.checkInterval("operateLogs", 300L)){
            return;
        }
        String url = SHARED.buildUrl("/data/app/operateLogs");
        DeviceObj deviceObj = SystemUtil.getDeviceParams();
        deviceObj.setTitle(dataInfo);
        Map<String, String> map = ApiCommon.trans(deviceObj);
        map.put("taskId", String.valueOf(taskId));
        map.put("oprType", String.valueOf(oprType));
        map.put("message", content);
        // With a null listener, this method never sees the reply or any failure.
        OkHttpBase.request(url, map, null);
    }

}
