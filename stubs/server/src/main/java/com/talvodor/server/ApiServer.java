package com.talvodor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The API server stand-in: the JDK's HttpServer on 127.0.0.1 (port 58138 unless told), an in-memory
 * {@link Store}, one {@link Handler} per endpoint keyed by path. Every request is logged on stdout with
 * its method, path and parameters. Any host name reaches it (the hosts file stubs/hosts maps the apps'
 * API hosts to 127.0.0.1); the app's base URL {@code http://api.cloudsync.example:PORT/} is what it hands
 * back in URLs.
 *
 * <p>In a test: {@code ApiServer api = ApiServer.start(58138); api.store().addUser(...); ... api.stop();}
 * <br>From the shell: {@code mvn -q -pl stubs/server compile exec:java [-Dexec.args="--port N"]}.
 */
public final class ApiServer {
    public static final int DEFAULT_PORT = 58138;
    public static final String API_HOST = "api.cloudsync.example";
    /**
     * The port of cloudsync's first API address, http://api.example/ (probed at start, backup.example:58138 after),
     * and of wesync's base URL, http://api7.vendor-one.example/v2.
     */
    public static final int PROBE_PORT = 80;

    private final Map<String, Handler> handlers = new LinkedHashMap<>();
    private final Map<String, Handler> prefixHandlers = new LinkedHashMap<>();
    private HttpServer http;
    private HttpServer probe;
    private ExecutorService executor;
    private Store store;

    private ApiServer() {
    }

    /** Starts a server with a new store on 127.0.0.1:port (0 = any free port) and returns it. */
    public static ApiServer start(int port) throws IOException {
        ApiServer s = new ApiServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        int actual = s.http.getAddress().getPort();
        s.store = new Store("http://" + API_HOST + ":" + actual + "/");
        CloudSyncApi.register(s);
        WeSyncApi.register(s);
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.executor);
        s.http.createContext("/", s::serve);
        s.http.start();
        if (port == DEFAULT_PORT) {
            try {
                s.probe = HttpServer.create(new InetSocketAddress("127.0.0.1", PROBE_PORT), 0);
                s.probe.setExecutor(s.executor);
                s.probe.createContext("/", s::serve);
                s.probe.start();
            } catch (IOException busy) {
                System.out.println("[api] not on port " + PROBE_PORT + " (" + busy.getMessage() + "): the app falls back to backup.example");
            }
        }
        return s;
    }

    public void stop() {
        http.stop(0);
        if (probe != null) probe.stop(0);
        executor.shutdownNow();
    }

    public Store store() {
        return store;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL the app uses, e.g. "http://api.cloudsync.example:58138/". */
    public String baseUrl() {
        return store.baseUrl;
    }

    /** Adds (or replaces) the handler of one path, e.g. "/api/tUser/appConfig". */
    public ApiServer on(String path, Handler handler) {
        handlers.put(path, handler);
        return this;
    }

    /** Adds a handler for every path under prefix, e.g. "/cos/" (used when no exact path matches). */
    public ApiServer onPrefix(String prefix, Handler handler) {
        prefixHandlers.put(prefix, handler);
        return this;
    }

    // ---------------------------------------------------------------- serving

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        Request req = null;
        try {
            req = read(ex);
            Handler h = handlerFor(req.path);
            synchronized (store) {
                reply = h.handle(req, store);
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
            reply = Reply.status(500, String.valueOf(e));
        }
        log(ex, req, reply);
        reply.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        boolean noBody = reply.body.length == 0 || "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(reply.status, noBody ? -1 : reply.body.length);
        if (!noBody) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(reply.body);
            }
        }
        ex.close();
    }

    private Handler handlerFor(String path) {
        Handler h = handlers.get(path);
        if (h != null) return h;
        for (Map.Entry<String, Handler> e : prefixHandlers.entrySet()) {
            if (path.startsWith(e.getKey())) return e.getValue();
        }
        if (path.startsWith("/api/")) return (r, s) -> Reply.status(404, "no handler for " + r.path);
        return ApiServer::web;
    }

    /**
     * Web pages and files the app opens from the config (help pages, QR-code page, images, downloads):
     * a file put in store.files is sent as it is; otherwise a page (.html, .jsp, or no extension) is a
     * plain HTML page naming the path and the parameters it got, anything else is 404.
     */
    static Reply web(Request r, Store s) {
        byte[] file = s.files.get(r.path);
        if (file != null) return Reply.bytes(file, contentType(r.path));
        String last = r.path.substring(r.path.lastIndexOf('/') + 1);
        if (!(last.endsWith(".html") || last.endsWith(".jsp") || !last.contains("."))) {
            return Reply.status(404, "not found: " + r.path);
        }
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(r.path)).append("</title></head><body><h1>").append(escape(r.path)).append("</h1><ul>");
        r.params.forEach((k, v) -> sb.append("<li>").append(escape(k)).append(" = ").append(escape(v)).append("</li>"));
        return Reply.html(sb.append("</ul></body></html>").toString());
    }

    static String contentType(String path) {
        String t = URLConnection.guessContentTypeFromName(path);
        if (t == null && path.endsWith(".apk")) t = "application/vnd.android.package-archive";
        return t == null ? "application/octet-stream" : t;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private void log(HttpExchange ex, Request req, Reply reply) {
        String what = req == null ? ex.getRequestMethod() + " " + ex.getRequestURI()
                : req.method + " " + req.path + " " + req.params
                + (req.files.isEmpty() ? "" : " files=" + fileSizes(req.files))
                + (req.params.isEmpty() && req.body.length > 0 && req.files.isEmpty() ? " (" + req.body.length + " bytes)" : "");
        System.out.println("[api] " + what + " -> " + reply.status + (reply.code == null ? "" : " code=" + reply.code));
    }

    private static String fileSizes(Map<String, byte[]> files) {
        Map<String, Integer> m = new LinkedHashMap<>();
        files.forEach((k, v) -> m.put(k, v.length));
        return m.toString();
    }

    // ---------------------------------------------------------------- request parsing

    private static final Pattern SLASHES = Pattern.compile("/{2,}");

    private static Request read(HttpExchange ex) throws IOException {
        // The raw request target: getPath() would read "//api/x" as host "api" + path "/x".
        String target = ex.getRequestURI().toString();
        if (target.startsWith("http://") || target.startsWith("https://")) {
            int slash = target.indexOf('/', target.indexOf("//") + 2);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        int hash = target.indexOf('#');
        if (hash >= 0) target = target.substring(0, hash);
        int q = target.indexOf('?');
        String rawPath = q >= 0 ? target.substring(0, q) : target;
        String query = q >= 0 ? target.substring(q + 1) : "";
        String path = SLASHES.matcher(URLDecoder.decode(rawPath.replace("+", "%2B"), StandardCharsets.UTF_8)).replaceAll("/");
        if (path.isEmpty()) path = "/";

        Map<String, String> headers = new LinkedHashMap<>();
        ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
        byte[] body = readAll(ex.getRequestBody());

        Map<String, String> params = new LinkedHashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        parseUrlEncoded(query, params);
        String ct = headers.getOrDefault("content-type", "").toLowerCase();
        boolean form = "POST".equals(ex.getRequestMethod());
        if (form && ct.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), params);
        } else if (form && ct.startsWith("multipart/form-data")) {
            parseMultipart(headers.get("content-type"), body, params, files);
        }
        return new Request(ex.getRequestMethod(), path, params, files, body, headers);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void parseUrlEncoded(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq >= 0 ? pair.substring(0, eq) : pair;
            String v = eq >= 0 ? pair.substring(eq + 1) : "";
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern DISPOSITION_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern DISPOSITION_FILE = Pattern.compile("filename=\"([^\"]*)\"");

    /** Text parts become params, parts with a filename become files (and the param holds the file name). */
    private static void parseMultipart(String contentType, byte[] body, Map<String, String> params, Map<String, byte[]> files) {
        Matcher bm = BOUNDARY.matcher(contentType);
        if (!bm.find()) return;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) break;
            String partHeaders = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = Math.max(dataStart, next - 2); // CRLF before the next delimiter
            Matcher nm = DISPOSITION_NAME.matcher(partHeaders);
            if (nm.find()) {
                String name = nm.group(1);
                Matcher fm = DISPOSITION_FILE.matcher(partHeaders);
                byte[] data = java.util.Arrays.copyOfRange(body, dataStart, dataEnd);
                if (fm.find()) {
                    files.put(name, data);
                    params.put(name, fm.group(1));
                } else {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- command line

    /** {@code ApiServer [--port N]}: runs until stopped (Ctrl-C). */
    public static void main(String[] args) throws Exception {
        int port = DEFAULT_PORT;
        List<String> a = List.of(args);
        for (int i = 0; i < a.size(); i++) {
            if (a.get(i).equals("--port") && i + 1 < a.size()) port = Integer.parseInt(a.get(++i));
            else if (a.get(i).startsWith("--port=")) port = Integer.parseInt(a.get(i).substring(7));
            else {
                System.err.println("usage: ApiServer [--port N]");
                System.exit(2);
            }
        }
        ApiServer s = start(port);
        System.out.println("[api] API server stand-in on http://127.0.0.1:" + s.port() + "/ (app base URL " + s.baseUrl() + ")");
        CountDownLatch done = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            s.stop();
            done.countDown();
        }));
        done.await();
    }
}
