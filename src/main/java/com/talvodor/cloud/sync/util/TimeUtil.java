package com.talvodor.cloud.sync.util;

import android.text.TextUtils;

/**
 * 日期条显示文字与查询日期之间的转换
 */
public class TimeUtil {

    private static final String DAY = "yyyy-MM-dd";
    private static final String[] NAMES = {"今天", "昨天", "前天"};

    /**
     * 服务端日期(yyyy-MM-dd...) -> 显示文字: 今天 / 昨天 / 前天, 其他日期原样(yyyy-MM-dd)
     */
    public static String getDateText(String date) {
        if (TextUtils.isEmpty(date) || date.length() < 10) return date;
        String day = date.substring(0, 10);
        for (int i = 0; i < NAMES.length; i++) {
            if (day.equals(DateUtil.beforeAndAfter(-i, DAY))) return NAMES[i];
        }
        return day;
    }

    /**
     * 显示文字 -> 查询日期(getDateText 的反向); 不是今天/昨天/前天时原样返回
     */
    public static String getDateTime(String text) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(text)) return DateUtil.beforeAndAfter(-i, DAY);
        }
        return text;
    }

    /**
     * 毫秒(文字) -> 刚刚 / N分钟前 / 今天 HH:mm / 昨天 HH:mm / MM-dd HH:mm / yyyy-MM-dd HH:mm
     */
    public static String getTimeStateNew(String millisText) {
        long millis;
        try {
            millis = Long.parseLong(millisText);
        } catch (NumberFormatException e) {
            return "";
        }
        long diff = System.currentTimeMillis() - millis;
        String hm = DateUtil.transForDateString(millis, "HH:mm");
        if (diff >= 0 && diff < 60 * 1000) {
            return "刚刚";
        } else if (diff >= 0 && diff < 3600 * 1000) {
            return diff / 60000 + "分钟前";
        }
        String day = DateUtil.transForDateString(millis, DAY);
        if (day.equals(DateUtil.beforeAndAfter(0, DAY))) {
            return NAMES[0] + " " + hm;
        } else if (day.equals(DateUtil.beforeAndAfter(-1, DAY))) {
            return NAMES[1] + " " + hm;
        } else if (day.substring(0, 4).equals(DateUtil.beforeAndAfter(0, "yyyy"))) {
            return DateUtil.transForDateString(millis, "MM-dd HH:mm");
        }
        return DateUtil.transForDateString(millis, "yyyy-MM-dd HH:mm");
    }
}
