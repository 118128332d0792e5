/*
 * Converts between date-time strings, Date objects and epoch milliseconds, and turns a past moment
 * into a relative Chinese phrase. Each method builds its own SimpleDateFormat, so nothing is
 * shared between calls. Parsing picks its pattern by counting colons, and failures are caught,
 * printed and turned into null, an empty string or a fixed string instead of being thrown.
 */
package com.talvodor.lib.files;

import com.talvodor.lib.utils.CommonUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期时间格式化工具类
 */
public class DateUtil {
    public static String getCurrentYearMonth() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMM");
        String dateTime = "";
        try {
            // Gives six digits, four for the year then two for the month; if formatting throws,
            // the fixed fallback below is returned instead.
            dateTime = formatter.format(System.currentTimeMillis());
        } catch (Exception e) {
            dateTime = "2000";
            e.printStackTrace();
        }
        return dateTime;
    }

    // 根据时间字符串选择解析格式
    private static String getDatePattern(String time) {
        // 传入的参数中存在:为2，传入了小时、分钟和秒，否则只有小时和分钟
        if (CommonUtil.countOccurrences(time, ":") == 2)
            return "yyyy-MM-dd HH:mm:ss";
        else
            return "yyyy-MM-dd HH:mm";
    }

    public static Date parseDate(String timeStamp) {
        // A string with two colons is read with seconds, any other count with minutes only; a
        // string that does not match its pattern leaves date null.
        String format = getDatePattern(timeStamp);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = null;
        try {
            date = sdf.parse(timeStamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    // 解析 yyyy-MM-dd HH:mm:ss的日期，仅返回日期部分
    public static String extractDatePart(String timeStamp) {
        // Returns everything before the first space; null, or a string with no space, comes back
        // unchanged.
        if (null != timeStamp && timeStamp.contains(" ")) {
            return timeStamp.substring(0, timeStamp.indexOf(" "));
        }
        return timeStamp;
    }

    public static Long parseDateToMillis(String timeStamp) {
        Date date = parseDate(timeStamp);
        // A string that could not be parsed gives null here instead of 0.
        if (null == date) return null;
        return toMillis(date);
    }

    // 将Date转换为毫秒
    public static Long toMillis(Date date) {
        if (null == date) return null;
        return date.getTime();
    }

    public static String formatDateTime(long timeStamp) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateTime = "";
        try {
            dateTime = formatter.format(timeStamp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateTime;
    }

    //格式化时间
    public static String formatDate(Long timeStamp) {
        // A null input skips formatting and returns the empty string.
        String strDateTime = "";
        if (null != timeStamp) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            try {
                strDateTime = formatter.format(timeStamp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return strDateTime;
    }

    /**
     * 格式化时间
     * 如
     * 刚刚
     * 5分钟前
     * 2小时前
     * 1天前
     * 6个月前
     * 7年前
     */
    public static String formatRelativeTime(long commentTime) {
        //获取当下时间
        long currentTime = System.currentTimeMillis() / 1000;
        //计算时间差（秒）
        long oneMinuteAgo = currentTime - commentTime / 1000;
        //呈现时间
        String formatTime = "刚刚";
        //最近一分钟以内的
        if (oneMinuteAgo < 60 && oneMinuteAgo >= 0) {
            // commentTime is in milliseconds and is reduced to whole seconds; a moment in the
            // future gives a negative difference, matches no branch and keeps 刚刚.
            formatTime = "刚刚";
            //最近1-60分钟内的
        } else if (oneMinuteAgo >= 60 && oneMinuteAgo < 60 * 60) {
            formatTime = oneMinuteAgo / 60 + "分钟前";
            //最近1-24小时内的
        } else if (oneMinuteAgo >= 60 * 60 && oneMinuteAgo < 60 * 60 * 24) {
            // For example a difference of 7,200 seconds gives 7200 / 60 / 60 = 2, so 2小时前; whole
            // units are truncated, never rounded.
            formatTime = oneMinuteAgo / 60 / 60 + "小时前";
            //最近1-30天内的（定义：30天为一个月）
        } else if (oneMinuteAgo >= 60 * 60 * 24 && oneMinuteAgo < 60 * 60 * 24 * 30) {
            formatTime = oneMinuteAgo / 60 / 60 / 24 + "天前";
            //最近1-12月内的（定义：12个月为一年）
        } else if (oneMinuteAgo >= 60 * 60 * 24 * 30 && oneMinuteAgo < 60 * 60 * 24 * 30 * 12) {
            // A month here is 30 days, so 90 days, 7,776,000 seconds, gives 3个月前.
            formatTime = oneMinuteAgo / 60 / 60 / 24 / 30 + "个月前";
        } else if (oneMinuteAgo >= 60 * 60 * 24 * 30 * 12) {
            formatTime = oneMinuteAgo / 60 / 60 / 24 / 30 / 12 + "年前";
        }
        //返回结果
        return formatTime;
    }

}
