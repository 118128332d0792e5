package com.talvodor.lib.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON helpers over Gson. Parsing never throws: text that does not fit the type gives null.
 */
public class GsonUtils {
    private static final Class logTag = GsonUtils.class;
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json) || clazz == null) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            BLog.warn(logTag, "fromJson(" + clazz.getSimpleName() + "): " + e.getMessage());
            return null;
        }
    }

    /**
     * A JSON array into a list of clazz. Empty text or the literal null gives an empty list; text
     * that is not such an array gives null.
     */
    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json) || json.trim().equals("null")) {
            return new ArrayList<>();
        }
        try {
            List<T> list = gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
            return list == null ? new ArrayList<>() : list;
        } catch (Exception e) {
            BLog.warn(logTag, "fromJsonList(" + clazz.getSimpleName() + "): " + e.getMessage());
            return null;
        }
    }

    /**
     * The raw text of the top-level "data" value, exactly as it stands in json (an object, an
     * array, a quoted string or a bare literal), so that it can be cut out of the envelope by text.
     * When json has no top-level data key the answer is "null", the JSON for a missing value.
     */
    public static String getDataJson(String json) {
        return rawValue(json, "data");
    }

    /**
     * As getDataJson, for the top-level "result" key.
     */
    public static String getResultJson(String json) {
        return rawValue(json, "result");
    }

    private static String rawValue(String json, String key) {
        if (json == null) {
            return "null";
        }
        int i = skipSpace(json, 0);
        if (i >= json.length() || json.charAt(i) != '{') {
            return "null";
        }
        i++;
        while (i < json.length()) {
            i = skipSpace(json, i);
            if (i >= json.length() || json.charAt(i) == '}') {
                break;
            }
            if (json.charAt(i) == ',') {
                i++;
                continue;
            }
            if (json.charAt(i) != '"') {
                break;
            }
            int keyEnd = endOfString(json, i);
            if (keyEnd < 0) {
                break;
            }
            String name = json.substring(i + 1, keyEnd - 1);
            i = skipSpace(json, keyEnd);
            if (i >= json.length() || json.charAt(i) != ':') {
                break;
            }
            i = skipSpace(json, i + 1);
            int valueEnd = endOfValue(json, i);
            if (valueEnd < 0) {
                break;
            }
            if (name.equals(key)) {
                return json.substring(i, valueEnd).trim();
            }
            i = valueEnd;
        }
        return "null";
    }

    private static int skipSpace(String s, int i) {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
            i++;
        }
        return i;
    }

    /** Index just after the closing quote of the string starting at i, or -1. */
    private static int endOfString(String s, int i) {
        for (int j = i + 1; j < s.length(); j++) {
            char c = s.charAt(j);
            if (c == '\\') {
                j++;
            } else if (c == '"') {
                return j + 1;
            }
        }
        return -1;
    }

    /** Index just after the value starting at i, or -1 when the text ends inside it. */
    private static int endOfValue(String s, int i) {
        if (i >= s.length()) {
            return -1;
        }
        char c = s.charAt(i);
        if (c == '"') {
            return endOfString(s, i);
        }
        if (c == '{' || c == '[') {
            int depth = 0;
            for (int j = i; j < s.length(); j++) {
                char d = s.charAt(j);
                if (d == '"') {
                    j = endOfString(s, j) - 1;
                    if (j < 0) {
                        return -1;
                    }
                } else if (d == '{' || d == '[') {
                    depth++;
                } else if (d == '}' || d == ']') {
                    depth--;
                    if (depth == 0) {
                        return j + 1;
                    }
                }
            }
            return -1;
        }
        int j = i;
        while (j < s.length() && s.charAt(j) != ',' && s.charAt(j) != '}') {
            j++;
        }
        return j;
    }
}
