package com.talvodor.cloud.sync.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具
 */
public class DateUtil {

    /**
     * 时间戳(秒或毫秒都可) -> 刚刚 / N分钟前 / N小时前 / N天前 / N个月前 / N年前
     */
    public static String convertTimeToFormat(long timeStamp) {
        // 大于 10^11 的是毫秒
        long seconds = timeStamp > 100000000000L ? timeStamp / 1000 : timeStamp;
        long time = System.currentTimeMillis() / 1000 - seconds;
        if (time < 60) {
            return "刚刚";
        } else if (time < 3600) {
            return time / 60 + "分钟前";
        } else if (time < 3600 * 24) {
            return time / 3600 + "小时前";
        } else if (time < 3600 * 24 * 30) {
            return time / 3600 / 24 + "天前";
        } else if (time < 3600 * 24 * 30 * 12) {
            return time / 3600 / 24 / 30 + "个月前";
        } else {
            return time / 3600 / 24 / 30 / 12 + "年前";
        }
    }

    /**
     * 毫秒 -> yyyy-MM-dd HH:mm
     */
    public static String formatDateTime(Long millis) {
        return millis == null ? "" : transForDateString(millis, "yyyy-MM-dd HH:mm");
    }

    /**
     * 毫秒 -> yyyy-MM-dd
     */
    public static String formatDate(Long millis) {
        return millis == null ? "" : transForDateString(millis, "yyyy-MM-dd");
    }

    public static String transForDateString(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * 按 pattern 解析成毫秒, 解析不了时为 0
     */
    public static long transForMilliSecond(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 今天前后 days 天的日期, 按 pattern 格式化(正数为之后, 负数为之前)
     */
    public static String beforeAndAfter(int days, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return transForDateString(calendar.getTimeInMillis(), pattern);
    }

    public static boolean isToDay(int year, int month, int day) {
        return moreDay(year, month, day) == 0;
    }

    /**
     * 某天(月份从1开始)距今天的天数: 今天为0, 明天为1, 昨天为-1
     */
    public static int moreDay(int year, int month, int day) {
        Calendar target = Calendar.getInstance();
        target.clear();
        target.set(year, month - 1, day);
        Calendar today = Calendar.getInstance();
        Calendar start = Calendar.getInstance();
        start.clear();
        start.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        return (int) Math.round((target.getTimeInMillis() - start.getTimeInMillis()) / 86400000.0);
    }
}
