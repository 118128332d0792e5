package com.talvodor.lib.bkhttp.async;

import android.text.TextUtils;

import com.talvodor.lib.utils.BLog;
import com.talvodor.lib.utils.ComUtil;
import com.talvodor.lib.utils.GsonUtils;
import com.talvodor.lib.utils.SHARED;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ApiCommon {
    private static final Class TAG = ApiCommon.class;


    /**
     * The bytes are decoded with the platform default charset. Empty text returns null.
     */
    public static Result getFromJson(byte[] json) {
        String temp = new String(json);
        if (TextUtils.isEmpty(temp)) {
            return null;
        }
        Result result = GsonUtils.fromJson(temp, Result.class);

        // This tests the raw text, so the word "result" anywhere, even inside a value, takes this
        // branch.
        if (temp.contains("result")) {
            result.setData(GsonUtils.getResultJson(temp));
        } else {
            result.setData("");
        }
        return result;
    }

    public static void printAllFileds(Class c) {
        Field f[] = c.getDeclaredFields();
        System.out.println("getFields():获取所有权限修饰符修饰的字段");
        for (Field field : f) {
            System.out.println("Field Name = " + field.getName());
        }
        System.out.println();
    }

    public static void printAllMethods(Class c) {
        Method m[] = c.getDeclaredMethods();
        BLog.debug(TAG, "getDeclaredMethods():获取所有的权限修饰符修饰的Method");
        for (Method method : m) {
            BLog.debug(TAG, "Method Name = " + method.getName());
        }
        System.out.println();
    }


    /**
     * Reads only the methods declared on the runtime class, so getters inherited from superclasses
     * are left out. Only the leading "get" is removed, for example "getTarget" becomes "Target" before
     * ComUtil.toLowerCaseFirst. Null values and the string "null" are stored as "". Any exception,
     * such as a getter that takes arguments, stops the loop and returns the entries collected so
     * far.
     */
    public static Map<String, Object> tranObj(Object object) {
        String classPath = object.getClass().getName();
        Object value = "";
        String key = "";
        Map<String, Object> map = new HashMap<>();
        try {
            Class<?> cls = Class.forName(classPath);
            Method[] methods = cls.getDeclaredMethods();
            for (int i = 0; i < methods.length; i++) {
                String methodName = methods[i].getName();
                if (methodName.startsWith("get")) {
                    key = ComUtil.toLowerCaseFirst(methodName.substring(3));

                    value = methods[i].invoke(object);
                    if (value == null || value.equals("null")) {
                        value = "";
                    }
                    map.put(key, value.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;

    }

    /**
     * Same mapping as tranObj, with the map typed as String values.
     */
    public static Map<String, String> trans(Object object) {
        String classPath = object.getClass().getName();
        Object value = "";
        String key = "";
        Map<String, String> map = new HashMap<>();
        try {
            Class<?> cls = Class.forName(classPath);
            Method[] methods = cls.getDeclaredMethods();
            for (int i = 0; i < methods.length; i++) {
                String methodName = methods[i].getName();
                if (methodName.startsWith("get")) {
                    key = ComUtil.toLowerCaseFirst(methodName.substring(3));

                    value = methods[i].invoke(object);
                    if (value == null || value.equals("null")) {
                        value = "";
                    }
                    map.put(key, value.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;

    }

    /**
     * Input that is null, empty or without "code" gives null. The data text is replaced by "" so
     * that Gson parses only the envelope, and the raw data string is then put back with setData.
     * Only the occurrence of that text after the data key is substituted.
     */
    public static Result getFromJson(String temp) {
        if (!TextUtils.isEmpty(temp) && temp.contains("code")) {
            String data = "";
            if (temp.contains("data")) {
                data = GsonUtils.getDataJson(temp);
                int start = temp.indexOf(data, temp.indexOf("\"data\""));
                if (start >= 0) {
                    temp = temp.substring(0, start) + "\"\"" + temp.substring(start + data.length());
                }
            }
            Result result = null;
            try {
                result = GsonUtils.fromJson(temp, Result.class);
                result.setData(data);

                // The token is cleared on a 401 or 500 only when msg contains 认证. A null msg
                // throws here, and the catch still returns the result with its data set.
                if ((result.getCode() == 401 && result.getMsg().contains("认证"))
                        || (result.getCode() == 500 && result.getMsg().contains("认证"))) {
                    SHARED.setToken(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Stays null when parsing throws before the assignment.
            return result;
        }
        return null;
    }

}
