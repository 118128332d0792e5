package com.talvodor.lib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化 (default time zone)
 */
public class DateUtil {

    /**
     * e.g. "2024-05-01 13:45:10"; 0 or less gives "".
     */
    public static String formatTime(long timeMillis) {
        if (timeMillis <= 0) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * Today as yyyyMMdd, e.g. "20240501" (used as a folder name).
     */
    public static String getDateString() {
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
    }
}
