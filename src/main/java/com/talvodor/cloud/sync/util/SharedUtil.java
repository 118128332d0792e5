package com.talvodor.cloud.sync.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.talvodor.cloud.sync.MainApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Map;

/**
 * SharedPreferences 存取; 对象、列表和 Map 以 Java 序列化后的 Base64 文本保存
 */
public class SharedUtil {

    private static final String TAG = "SharedUtil";
    public static final String FILE_NAME = "wsync_shared";

    private static SharedPreferences sp() {
        return MainApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static long getLong(String key) {
        return sp().getLong(key, 0);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return sp().getString(key, "");
    }

    /**
     * value 须可序列化; null 时删除该项
     */
    public static void putObject(String key, Object value) {
        if (value == null) {
            sp().edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(value);
            oos.close();
            sp().edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            GoLog.logError(TAG, "putObject " + key + ": " + e);
        }
    }

    /**
     * 没有保存过或读不出来(例如类已改变)时返回 null
     */
    public static Object getObject(String key) {
        String text = sp().getString(key, null);
        if (TextUtils.isEmpty(text)) return null;
        try (ObjectInputStream ois = new ObjectInputStream(
                new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)))) {
            return ois.readObject();
        } catch (Exception e) {
            GoLog.logError(TAG, "getObject " + key + ": " + e);
            return null;
        }
    }

    public static void putList(String key, List<?> list) {
        putObject(key, list);
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> getList(String key) {
        return (List<T>) getObject(key);
    }

    public static void putMap(String key, Map<String, Long> map) {
        putObject(key, map);
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Long> getMap(String key) {
        return (Map<String, Long>) getObject(key);
    }

    public static void clear() {
        sp().edit().clear().commit();
    }
}
