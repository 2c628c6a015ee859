package server;

import com.google.gson.Gson;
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Stand-in for the app's own API server (not the real server): a small HTTP server on a loopback
 * port that keeps its state in memory and computes each reply from that state and the request, in
 * the envelope the app's json classes read: {"header":{"status":1,"message":""},"content":{...}}.
 * The prefixes app-server, api-server, example-server, demo-server and crafta-server are one
 * logical API. Uploads (the COS replacement) are stored under /cos/ and served back.
 * The app reaches it when the system property "makers.server" holds its address (see url()).
 */
public class ApiServer {
    /** One request: its logical path (prefix removed), its form or query parameters and its user. */
    public static class Request {
        public String path;
        public Map<String, String> params = new HashMap<>();
        /** the signed-in user's id (userId with its matching token), or null for a guest */
        public String viewer;

        public String get(String name) {
            return params.get(name);
        }
    }

    public final State state = new State();
    private final Map<String, Function<Request, Object>> routes = new HashMap<>();
    private final Gson gson = new Gson();
    private HttpServer http;

    public ApiServer() {
        route("/app/advert/getSplashAd", r -> ok(map("advert", state.advert)));
        AccountRoutes.register(this);
        FeedRoutes.register(this);
        CommentRoutes.register(this);
        PublishRoutes.register(this);
        TopicRoutes.register(this);
        MessageRoutes.register(this);
        FeverRoutes.register(this);
    }

    /** Serves a logical path (without its server prefix); the function runs with the state locked. */
    public void route(String path, Function<Request, Object> reply) {
        routes.put(path, reply);
    }

    /** A map from alternating keys and values. */
    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) m.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        return m;
    }

    /** A plain solid picture: a PNG of one colour (0xRRGGBB), for the images the stand-in names. */
    public static byte[] solidPng(int rgb, int width, int height) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[width * height];
        java.util.Arrays.fill(pixels, rgb);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** Starts on a free loopback port. */
    public ApiServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    /** The address to put in the "makers.server" setting. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public static Map<String, Object> ok(Object content) {
        return envelope(1, "", content);
    }

    public static Map<String, Object> fail(String message) {
        return envelope(0, message, null);
    }

    public static Map<String, Object> envelope(int status, String message, Object content) {
        Map<String, Object> header = new LinkedHashMap<>();
        header.put("status", status);
        header.put("message", message);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("header", header);
        reply.put("content", content);
        return reply;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/cos/")) {
                cos(ex, path);
                return;
            }
            Request r = new Request();
            r.path = path.replaceFirst("^/(app|api|example|demo|crafta)-server", "");
            parse(ex.getRequestURI().getRawQuery(), r.params);
            parse(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8), r.params);
            Function<Request, Object> route = routes.get(r.path);
            Object reply;
            synchronized (state) {
                Map<String, Object> user = state.users.get(r.get("userId"));
                if (user != null && String.valueOf(user.get("token")).equals(r.get("token"))) r.viewer = r.get("userId");
                reply = route == null ? fail("unknown endpoint " + r.path) : route.apply(r);
            }
            send(ex, 200, "application/json", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void cos(HttpExchange ex, String path) throws IOException {
        if ("PUT".equals(ex.getRequestMethod()) || "POST".equals(ex.getRequestMethod())) {
            state.files.put(path, read(ex.getRequestBody()));
            send(ex, 200, "text/plain", new byte[0]);
        } else {
            byte[] data = state.files.get(path);
            if (data == null) send(ex, 404, "text/plain", new byte[0]);
            else send(ex, 200, "application/octet-stream", data);
        }
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            if (i <= 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
        ex.close();
    }
}
