/*
 * Answers each call under /api/v3/ or /api/v2/ by matching it against a table of method and path
 * routes and writing the handler's result as JSON, while paths under /files/ and /static/ go
 * straight to Media. The Router strips the prefix and trailing slashes, URL-decodes the segments
 * and takes the first route that matches; it answers 405 when only another method's route has that
 * path, else 404. It then reads the body, builds a Req, looks up the "Token " Authorization header
 * through the Store, and runs the handler while holding the store's lock. Req reads JSON,
 * urlencoded or multipart bodies, and param looks first in the JSON, then the form, then the
 * query. An ApiError thrown anywhere is written as {"code","msg"} with its status, and any other
 * exception as a 500.
 */
package jinyong.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The HTTP side: request parsing (JSON, form and multipart bodies, the token), the route table,
 * and how answers and errors are written. Errors are a non-2xx status with the JSON body
 * {"code":status,"msg":text}, the HttpExceptionEntity shape that the app's ErrorTipObserver and
 * ResultTipObserver read; plain ResultObservers get the same text as their message.
 */
final class Http {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Http() {
    }

    /** A refusal: the status and the message the app shows. */
    static final class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static ApiError error(int status, String message) {
        return new ApiError(status, message);
    }

    /** An ordered JSON object from key, value pairs; null values are left out. */
    static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                m.put((String) keyValues[i], keyValues[i + 1]);
            }
        }
        return m;
    }

    /** One page (1-based) of a list; num <= 0 or a missing page gives the whole list. */
    static <T> List<T> page(List<T> all, int page, int num) {
        if (num <= 0 || page <= 0) {
            return new ArrayList<>(all);
        }
        int from = (page - 1) * num;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + num)));
    }

    static final class Part {
        String name;
        String filename;
        String contentType;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** One API call: its path parameters, body fields, the caller and the address it used. */
    static final class Req {
        final HttpExchange exchange;
        final String method;
        final Map<String, String> query;
        final byte[] body;
        final Store store;
        final Map<String, String> form = new HashMap<>();
        final List<Part> parts = new ArrayList<>();
        JsonObject json;
        /** The caller, when a known token came with the call. */
        Store.User user;
        /** True when a token came with the call but is not (or no longer) valid. */
        boolean badToken;
        String token;
        /** scheme://host:port as the caller reached this server; file addresses start with it. */
        final String base;
        String[] params = new String[0];

        Req(HttpExchange exchange, Store store, byte[] body) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            this.store = store;
            this.body = body;
            this.query = parseForm(exchange.getRequestURI().getRawQuery());
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = exchange.getLocalAddress().getHostString() + ":" + exchange.getLocalAddress().getPort();
            }
            this.base = "http://" + host;
            parseBody();
        }

        private void parseBody() {
            if (body.length == 0) {
                return;
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            type = type == null ? "" : type.toLowerCase(Locale.ROOT);
            if (type.startsWith("multipart/")) {
                parseMultipart(exchange.getRequestHeaders().getFirst("Content-Type"));
                return;
            }
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                try {
                    json = JsonParser.parseString(text).getAsJsonObject();
                } catch (RuntimeException e) {
                    throw error(400, "请求内容不是有效的 JSON");
                }
            } else if (text.contains("=")) {
                form.putAll(parseForm(text));
            }
        }

        private void parseMultipart(String contentType) {
            String boundary = null;
            for (String piece : contentType.split(";")) {
                piece = piece.trim();
                if (piece.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                    boundary = piece.substring(9).replace("\"", "");
                }
            }
            if (boundary == null) {
                throw error(400, "multipart 请求缺少 boundary");
            }
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2; // CRLF after the delimiter
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, delimiter, start);
                if (headerEnd < 0 || next < 0) {
                    break;
                }
                Part part = new Part();
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                for (String line : headers.split("\r\n")) {
                    String lower = line.toLowerCase(Locale.ROOT);
                    if (lower.startsWith("content-disposition:")) {
                        part.name = headerParam(line, "name");
                        part.filename = headerParam(line, "filename");
                    } else if (lower.startsWith("content-type:")) {
                        part.contentType = line.substring(13).trim();
                    }
                }
                int dataEnd = next - 2; // CRLF before the next delimiter
                int dataStart = headerEnd + 4;
                part.data = java.util.Arrays.copyOfRange(body, dataStart, Math.max(dataStart, dataEnd));
                parts.add(part);
                if (part.filename == null && part.name != null) {
                    form.put(part.name, part.text());
                }
                pos = next;
            }
        }

        private static String headerParam(String line, String name) {
            for (String piece : line.split(";")) {
                piece = piece.trim();
                if (piece.startsWith(name + "=")) {
                    return piece.substring(name.length() + 1).replace("\"", "");
                }
            }
            return null;
        }

        /** A body field (JSON, form or multipart text), else a query parameter; null if absent. */
        String param(String name) {
            if (json != null && json.has(name) && !json.get(name).isJsonNull()) {
                JsonElement e = json.get(name);
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            if (form.containsKey(name)) {
                return form.get(name);
            }
            return query.get(name);
        }

        /** A required, non-blank field. */
        String need(String name, String label) {
            String v = param(name);
            if (v == null || v.trim().isEmpty()) {
                throw error(400, label + "不能为空");
            }
            return v.trim();
        }

        int intParam(String name, int fallback) {
            String v = param(name);
            if (v == null || v.isEmpty()) {
                return fallback;
            }
            try {
                return (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw error(400, name + " 不是数字");
            }
        }

        List<Part> files() {
            List<Part> out = new ArrayList<>();
            for (Part p : parts) {
                if (p.filename != null && p.data.length > 0) {
                    out.add(p);
                }
            }
            return out;
        }

        /** The caller's account; 401 when the call carries no valid token. */
        Store.User me() {
            if (user == null) {
                throw error(401, badToken ? "登录已失效，请重新登录" : "请先登录");
            }
            return user;
        }

        /** An address on this server for a path such as /files/...; absolute URLs pass as they are. */
        String abs(String path) {
            if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
                return path;
            }
            return base + path;
        }

        String p(int i) {
            return params[i];
        }
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A status other than 200 with its body. */
    static final class Answer {
        final int status;
        final Object body;

        Answer(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    private static final class Route {
        final String method;
        final String[] pattern;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern.split("/");
            this.handler = handler;
        }

        String[] match(String method, String[] segments) {
            if (!this.method.equals(method) || pattern.length != segments.length) {
                return null;
            }
            List<String> params = new ArrayList<>();
            for (int i = 0; i < pattern.length; i++) {
                if (pattern[i].startsWith("{")) {
                    params.add(segments[i]);
                } else if (!pattern[i].equals(segments[i])) {
                    return null;
                }
            }
            return params.toArray(new String[0]);
        }
    }

    /**
     * The API under /api/v3/ (ApiClient, RetrofitFactory) and /api/v2/ (HttpHelper): one route
     * table, since the v2 paths the app still calls are the same resources. Handlers run one at
     * a time (the state is one in-memory store); files under /files/ are served outside that lock.
     */
    static final class Router implements HttpHandler {
        private final List<Route> routes = new ArrayList<>();
        private final Store store;
        private final Media media;

        Router(Store store, Media media) {
            this.store = store;
            this.media = media;
        }

        void get(String pattern, Handler h) {
            routes.add(new Route("GET", pattern, h));
        }

        void post(String pattern, Handler h) {
            routes.add(new Route("POST", pattern, h));
        }

        void put(String pattern, Handler h) {
            routes.add(new Route("PUT", pattern, h));
        }

        void delete(String pattern, Handler h) {
            routes.add(new Route("DELETE", pattern, h));
        }

        int size() {
            return routes.size();
        }

        @Override
        public void handle(HttpExchange ex) throws IOException {
            String path = ex.getRequestURI().getRawPath();
            int status = 500;
            // No connection is kept for a next request: the JDK server drops idle connections after
            // 30 s, before clients (OkHttp keeps them 5 min) stop reusing them, and a request sent
            // on a dropped one failed with "unexpected end of stream".
            ex.getResponseHeaders().set("Connection", "close");
            try {
                if (path.startsWith("/files/") || path.startsWith("/static/")) {
                    status = media.serve(ex, path);
                    return;
                }
                if (path.equals("/") || path.isEmpty()) {
                    status = send(ex, 200, "text/plain; charset=utf-8",
                            "jinyong stand-in server: /api/v3/, /api/v2/, /files/, ws /live/danmu\n".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String rest;
                if (path.startsWith("/api/v3/")) {
                    rest = path.substring(8);
                } else if (path.startsWith("/api/v2/")) {
                    rest = path.substring(8);
                } else {
                    status = fail(ex, 404, "没有这个地址: " + path);
                    return;
                }
                while (rest.endsWith("/")) {
                    rest = rest.substring(0, rest.length() - 1);
                }
                String[] segments = rest.split("/");
                for (int i = 0; i < segments.length; i++) {
                    segments[i] = URLDecoder.decode(segments[i], StandardCharsets.UTF_8);
                }
                String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
                Route found = null;
                String[] params = null;
                boolean pathKnown = false;
                for (Route route : routes) {
                    String[] p = route.match(method, segments);
                    if (p != null) {
                        found = route;
                        params = p;
                        break;
                    }
                    if (route.pattern.length == segments.length && route.match(route.method, segments) != null) {
                        pathKnown = true;
                    }
                }
                if (found == null) {
                    status = pathKnown ? fail(ex, 405, "不支持的请求方法: " + method)
                            : fail(ex, 404, "没有这个接口: " + rest);
                    return;
                }
                byte[] body = readAll(ex.getRequestBody());
                Object result;
                synchronized (store) {
                    Req r = new Req(ex, store, body);
                    r.params = params;
                    String auth = ex.getRequestHeaders().getFirst("Authorization");
                    if (auth != null && auth.startsWith("Token ")) {
                        r.token = auth.substring(6).trim();
                        r.user = store.userByToken(r.token);
                        r.badToken = r.user == null;
                    }
                    result = found.handler.handle(r);
                }
                if (result instanceof Answer) {
                    Answer a = (Answer) result;
                    status = sendJson(ex, a.status, a.body);
                } else {
                    status = sendJson(ex, 200, result);
                }
            } catch (ApiError e) {
                status = fail(ex, e.status, e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                status = fail(ex, 500, "服务器内部错误: " + e);
            } finally {
                Main.log(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
                ex.close();
            }
        }
    }

    static int fail(HttpExchange ex, int status, String message) throws IOException {
        return sendJson(ex, status, obj("code", status, "msg", message));
    }

    static int sendJson(HttpExchange ex, int status, Object body) throws IOException {
        String text = body == null ? "{}" : GSON.toJson(body);
        return send(ex, status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static int send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : data.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
        return status;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
