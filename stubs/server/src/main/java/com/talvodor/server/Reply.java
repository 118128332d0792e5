package com.talvodor.server;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a handler answers. The API answers are the envelope the apps parse,
 * {"code":..,"message":..,"data":..}, sent with HTTP 200; code 200 means success (the apps' callers test
 * {@code result.getCode() == 200}), 500 a refusal.
 */
public final class Reply {
    public static final int OK = 200;
    public static final int FAIL = 500;

    public final int status;
    public final String contentType;
    public final byte[] body;
    public final Map<String, String> headers = new LinkedHashMap<>();
    /** The envelope's code, for the console log; null for other answers. */
    final Integer code;

    private Reply(int status, String contentType, byte[] body, Integer code) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
        this.code = code;
    }

    /** Success with data (an object, map, list or string; null is sent as ""). */
    public static Reply ok(Object data) {
        return envelope(OK, "ok", data);
    }

    /** Success with a message the app may show, and data. */
    public static Reply ok(String message, Object data) {
        return envelope(OK, message, data);
    }

    /** A refusal: the code (500 unless a caller reads another) and the message the app shows. */
    public static Reply fail(int code, String message) {
        return envelope(code, message, "");
    }

    public static Reply envelope(int code, String message, Object data) {
        return envelope("message", code, message, data);
    }

    /** The envelope with the message under messageKey (wesync's Result reads {"code","msg","data"}). */
    public static Reply envelope(String messageKey, int code, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put(messageKey, message);
        m.put("data", data == null ? "" : data);
        return new Reply(200, "application/json;charset=UTF-8", Json.write(m).getBytes(StandardCharsets.UTF_8), code);
    }

    /** Any value as plain JSON, no envelope (static JSON files). */
    public static Reply json(Object value) {
        return new Reply(200, "application/json;charset=UTF-8", Json.write(value).getBytes(StandardCharsets.UTF_8), null);
    }

    public static Reply html(String html) {
        return new Reply(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8), null);
    }

    public static Reply bytes(byte[] body, String contentType) {
        return new Reply(200, contentType, body, null);
    }

    /** A bare HTTP status with a short text body (404, 405, ...). */
    public static Reply status(int status, String text) {
        return new Reply(status, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8), null);
    }

    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }
}
