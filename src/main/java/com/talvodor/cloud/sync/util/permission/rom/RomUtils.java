package com.talvodor.cloud.sync.util.permission.rom;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 手机厂商系统(ROM)判断
 */
public class RomUtils {

    public static boolean checkIsMiuiRom() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    public static boolean checkIsMeizuRom() {
        String display = getSystemProperty("ro.build.display.id");
        return (display != null && display.toLowerCase().contains("flyme")) || manufacturerIs("meizu");
    }

    public static boolean checkIsHuaweiRom() {
        return manufacturerIs("huawei");
    }

    public static boolean checkIs360Rom() {
        return manufacturerIs("qiku") || manufacturerIs("360");
    }

    public static boolean checkIsOppoRom() {
        return manufacturerIs("oppo");
    }

    private static boolean manufacturerIs(String name) {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains(name);
    }

    /**
     * 读取系统属性, 没有时为 null
     */
    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return TextUtils.isEmpty(value) ? null : value;
        } catch (Exception e) {
            return null;
        }
    }
}
