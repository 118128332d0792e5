package com.talvodor.lib.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.talvodor.lib.BkApp;

import java.util.regex.Pattern;

/**
 * 通用工具
 */
public class ComUtil {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 复制到剪贴板
     *
     * @return false when there is no context or no clipboard
     */
    public static boolean copyToClipboard(String text) {
        Context context = BkApp.getContext();
        if (context == null) {
            return false;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        return true;
    }

    /**
     * 账号脱敏: a mobile number keeps its first 3 and last 4 digits ("13812345678" gives
     * "138****5678"); other names of more than 4 characters keep their first 2 and last 2.
     */
    public static String formatAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            return "";
        }
        if (isMobileNumber(account)) {
            return account.substring(0, 3) + "****" + account.substring(7);
        }
        if (account.length() > 4) {
            return account.substring(0, 2) + "****" + account.substring(account.length() - 2);
        }
        return account;
    }

    /**
     * 是否为中国大陆手机号 (11 digits starting with 13-19).
     */
    public static boolean isMobileNumber(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * 首字母小写, e.g. "UserName" gives "userName".
     */
    public static String toLowerCaseFirst(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return Character.toLowerCase(text.charAt(0)) + text.substring(1);
    }
}
