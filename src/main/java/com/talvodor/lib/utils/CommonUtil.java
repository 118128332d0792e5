package com.talvodor.lib.utils;

import android.text.TextUtils;

/**
 * 字符串工具
 */
public class CommonUtil {

    /**
     * How many times sub occurs in text, without overlaps: ("12:30:00", ":") gives 2.
     */
    public static int countOccurrences(String text, String sub) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(sub)) {
            return 0;
        }
        int count = 0;
        int index = text.indexOf(sub);
        while (index != -1) {
            count++;
            index = text.indexOf(sub, index + sub.length());
        }
        return count;
    }

    /**
     * True for a non-empty run of ASCII digits only ("0123" yes, "-1", "1.5" and "" no).
     */
    public static boolean isNumeric(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }
}
