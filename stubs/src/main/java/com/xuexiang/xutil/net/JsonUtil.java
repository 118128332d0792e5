// Stand-in for XUtil (com.github.xuexiangjys.XUtil, not served here): object to JSON text, with Gson (served).
package com.xuexiang.xutil.net;

import com.google.gson.Gson;

public final class JsonUtil {
    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
