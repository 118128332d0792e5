package com.talvodor.cloud.sync.db.api.gson;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson 解析; 字符串字段遇到 JSON 对象或数组时取其 JSON 文本(例如 Result.data)
 */
public class GsonUtils {

    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(String.class, (JsonDeserializer<String>) (json, type, context) -> asText(json))
            .create();

    /**
     * json 为空时返回 null; 不是合法 JSON 时抛出 JsonParseException
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /**
     * JSON 数组 -> List; json 为空时返回空列表
     */
    public static <T> List<T> json2List(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) return new ArrayList<>();
        return gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    /**
     * 取出返回结构里的 data: 文本原样, 对象或数组为其 JSON 文本, 没有时为 null
     */
    public static String getResult(String json) {
        JsonElement root = JsonParser.parseString(json);
        if (!root.isJsonObject() || !root.getAsJsonObject().has("data")) return null;
        return asText(root.getAsJsonObject().get("data"));
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    private static String asText(JsonElement element) {
        if (element == null || element.isJsonNull()) return null;
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }
}
