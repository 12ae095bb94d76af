package standin.backend;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's remote backend (the real one cannot be had): a small HTTP server on the
 * JDK's com.sun.net.httpserver that answers every path the app calls (see Api) from in-memory state
 * loaded from seed.json (see Store). Start it alone with the port as argument:
 * {@code java -cp ... standin.backend.BackendServer 8080}; tests start it on a free port.
 */
public class BackendServer {

    private static volatile BackendServer running;

    final Store store;
    private final HttpServer http;
    private final ExecutorService pool;

    private BackendServer(Store store, HttpServer http, ExecutorService pool) {
        this.store = store;
        this.http = http;
        this.pool = pool;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 8080;
        BackendServer server = start(port);
        System.out.println("[standin backend] listening on http://127.0.0.1:" + server.port() + "/");
        Thread.currentThread().join();
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port) with a fresh state from the seed. */
    public static synchronized BackendServer start(int port) throws IOException {
        Store store = Store.load();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-backend");
            t.setDaemon(true);
            return t;
        });
        BackendServer server = new BackendServer(store, http, pool);
        http.createContext("/", server::handle);
        http.setExecutor(pool);
        http.start();
        running = server;
        return server;
    }

    /** Starts on a free port and answers the port (called by the tests' TestBackend). */
    public static int startOnFreePort() throws IOException {
        return start(0).port();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code the running server "sent" to this phone, null when none is pending. */
    public static String lastCode(String phone) {
        BackendServer server = running;
        if (server == null) return null;
        synchronized (server.store) {
            return server.store.codes.get(phone);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = new Req(ex, readAll(ex.getRequestBody()), port());
            synchronized (store) {
                reply = new Api(store).handle(req);
            }
            if (reply == null) {
                reply = Reply.json(404, Api.fail("404", "没有这个接口: " + req.path));
            }
        } catch (Api.Unauthorized e) {
            reply = Reply.json(401, Api.fail("401", "请先登录"));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.json(500, Api.fail("500", "服务器错误: " + e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
        System.out.println("[standin backend] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.status);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** One request: path without leading slash and with repeated slashes as one, query, body. */
    static class Req {
        final String method;
        final String path;
        final Map<String, String> query = new HashMap<>();
        final byte[] body;
        final String contentType;
        final String token;
        final String base;
        private JsonObject json;

        Req(HttpExchange ex, byte[] body, int port) {
            this.method = ex.getRequestMethod();
            // 不用 URI.getPath()：以 "//" 开头的路径会被当成主机名
            String full = ex.getRequestURI().toString().replaceFirst("^[A-Za-z]+://[^/]*", "");
            int q = full.indexOf('?');
            String p = decode(q < 0 ? full : full.substring(0, q)).replaceAll("/+", "/");
            this.path = p.startsWith("/") ? p.substring(1) : p;
            String raw = q < 0 ? null : full.substring(q + 1);
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int i = pair.indexOf('=');
                    if (i > 0) query.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
                }
            }
            this.body = body;
            this.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            this.token = ex.getRequestHeaders().getFirst("token");
            String host = ex.getRequestHeaders().getFirst("Host");
            this.base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + port : host) + "/";
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return s;
            }
        }

        /** The JSON body (the map the screen built); empty when there is none. */
        JsonObject json() {
            if (json == null) {
                json = new JsonObject();
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{")) {
                    JsonElement e = JsonParser.parseString(text);
                    if (e.isJsonObject()) json = e.getAsJsonObject();
                }
            }
            return json;
        }

        String str(String key) {
            JsonElement e = json().get(key);
            if (e == null || e.isJsonNull()) return "";
            return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
        }

        int num(String key, int fallback) {
            String s = str(key);
            try {
                return s.isEmpty() ? fallback : (int) Double.parseDouble(s);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        Double dbl(String key) {
            try {
                return Double.valueOf(str(key));
            } catch (NumberFormatException e) {
                return null;
            }
        }

        /** A file path from the state as a full URL on this server. */
        String url(String relative) {
            if (relative == null || relative.isEmpty()) return "";
            return relative.startsWith("http") ? relative : base + relative;
        }
    }

    static class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, JsonObject o) {
            return new Reply(status, "application/json; charset=utf-8",
                    new GsonBuilder().disableHtmlEscaping().create().toJson(o).getBytes(StandardCharsets.UTF_8));
        }

        static Reply html(int status, String html) {
            return new Reply(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }
}
