package com.talvodor.cloud.sync.util;

import java.util.HashMap;
import java.util.Map;

public class Utils {

    private static final Map<String, Long> LAST_TIMES = new HashMap<>();

    /**
     * 防止重复操作: key 在 ms 毫秒内用过时返回 false(不执行), 否则记下本次时间并返回 true(可以执行)
     */
    public static synchronized boolean mayRun(String key, long ms) {
        long now = System.currentTimeMillis();
        Long last = LAST_TIMES.get(key);
        if (last != null && now - last < ms) {
            return false;
        }
        LAST_TIMES.put(key, now);
        return true;
    }
}
