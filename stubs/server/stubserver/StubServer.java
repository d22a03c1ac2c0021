/*
 * Stand-in for the app's server, which is not available. It answers the app's
 * JSON-over-HTTP calls from in-memory state seeded from seed/*.json, on
 * 127.0.0.1 only. Tests start one instance per JVM (shared()); main() runs it alone.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StubServer {

    /** One endpoint: computes the reply (serialised as JSON) from the request and the state. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A file part of a multipart post. */
    public static class Part {
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Part(String fileName, String contentType, byte[] data) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    /** The request as the handlers see it: form or query fields, and file parts by field name. */
    public static class Req {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, List<Part>> files = new LinkedHashMap<>();

        Req(String method, String path) {
            this.method = method;
            this.path = path;
        }

        /** The field's value, or null when it was not sent. */
        public String get(String name) {
            return params.get(name);
        }

        /** The field's value, or "" when it was not sent. */
        public String str(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public int num(String name, int def) {
            try {
                return Integer.parseInt(str(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    public static final Gson GSON = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).serializeNulls().create();

    private static StubServer shared;

    private final HttpServer http;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    public final Db db;

    public StubServer(int port) throws IOException {
        db = new Db(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
        AccountApi.install(this);
        MallApi.install(this);
        GoodsApi.install(this);
        OrderApi.install(this);
        MarketApi.install(this);
        O2oApi.install(this);
        http.start();
    }

    /** The one instance of this JVM, started on a free port at the first call. */
    public static synchronized StubServer shared() {
        if (shared == null) {
            try {
                shared = new StubServer(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return shared;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = new StubServer(port);
        System.out.println("stand-in server on 127.0.0.1:" + s.port());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "127.0.0.1:port", the form the app's server path takes. */
    public String hostPort() {
        return "127.0.0.1:" + port();
    }

    /**
     * Registers an app endpoint, as its path after /api/request/ (e.g. "homepage/getProvince"),
     * and gives back the handler it replaces (null if none), so a test can put it back.
     */
    public Handler route(String path, Handler h) {
        return routes.put("/api/request/" + path, h);
    }

    /** Registers a handler for a whole path. */
    public void routeAbsolute(String path, Handler h) {
        routes.put(path, h);
    }

    /** The URL under which the named image is served; unknown names get the placeholder. */
    public String imageUrl(String name) {
        return "http://" + hostPort() + "/img/" + name;
    }

    /** Keeps an uploaded file and returns the URL it is served under. */
    public String saveImage(Part part) {
        String name = db.newId("img") + ".jpg";
        images.put(name, part.data);
        return imageUrl(name);
    }

    // ---- reply helpers ----

    public static Map<String, Object> ok(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("respcode", 200);
        m.put("msg", msg);
        return m;
    }

    public static Map<String, Object> fail(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("respcode", 400);
        m.put("msg", msg);
        return m;
    }

    public static Map<String, Object> ok(String msg, Object result) {
        Map<String, Object> m = ok(msg);
        m.put("result", result);
        return m;
    }

    /** A page of rows as the app pages them: pn (1-based) and pageSize in, totalResult and pageCount out. */
    public static Map<String, Object> page(List<?> rows, Req req, int defaultSize) {
        int size = Math.max(1, req.num("pageSize", defaultSize));
        int pn = Math.max(1, req.num("pn", 1));
        int total = rows.size();
        int from = Math.min(total, (pn - 1) * size);
        int to = Math.min(total, from + size);
        Map<String, Object> m = ok("");
        m.put("totalResult", total);
        m.put("pageCount", (total + size - 1) / size);
        m.put("pn", pn);
        m.put("pageSize", size);
        m.put("result", new ArrayList<>(rows.subList(from, to)));
        return m;
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                byte[] img = images.get(path.substring(5));
                send(ex, 200, "image/png", img != null ? img : Placeholder.png());
                return;
            }
            Handler h = routes.get(path);
            if (h == null) {
                send(ex, 404, "application/json; charset=UTF-8",
                        GSON.toJson(fail("no such endpoint: " + path)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req req = new Req(ex.getRequestMethod(), path);
            parseQuery(ex.getRequestURI().getRawQuery(), req.params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                Multipart.parse(body, type, req);
            } else if (body.length > 0) {
                parseQuery(new String(body, StandardCharsets.UTF_8), req.params);
            }
            Object reply;
            synchronized (db) {
                reply = h.handle(req);
            }
            send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=UTF-8",
                    GSON.toJson(fail(String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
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

    static void parseQuery(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }
}
