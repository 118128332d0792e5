package com.talvodor.server;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request as a handler sees it: the method, the path (decoded, runs of "/" made one, so the apps'
 * "http://host:58138//api/x" arrives as "/api/x"), the parameters of the query string and of a POST's form body
 * (urlencoded or multipart; body values after query values), the files of a multipart body, the raw
 * body and the request headers (names in lower case).
 */
public final class Request {
    public final String method;
    public final String path;
    public final Map<String, String> params;
    public final Map<String, byte[]> files;
    public final byte[] body;
    public final Map<String, String> headers;

    Request(String method, String path, Map<String, String> params, Map<String, byte[]> files,
            byte[] body, Map<String, String> headers) {
        this.method = method;
        this.path = path;
        this.params = Collections.unmodifiableMap(new LinkedHashMap<>(params));
        this.files = Collections.unmodifiableMap(new LinkedHashMap<>(files));
        this.body = body;
        this.headers = Collections.unmodifiableMap(new LinkedHashMap<>(headers));
    }

    /** The parameter, or "" when it was not sent. */
    public String param(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    /** The parameter as an int, or def when it is missing or not a number. */
    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The parameter as a long, or def when it is missing or not a number. */
    public long longParam(String name, long def) {
        try {
            return Long.parseLong(param(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The part of the path after prefix (e.g. "/cos/"). */
    public String pathAfter(String prefix) {
        return path.startsWith(prefix) ? path.substring(prefix.length()) : "";
    }
}
