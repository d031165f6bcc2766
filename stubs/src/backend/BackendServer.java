/*
 * Backend stand-in: a small HTTP server (JDK com.sun.net.httpserver and Gson) that serves the
 * app's API (utils.ApiInterface) on this machine's loopback. Its state lives in memory, seeded
 * from data.json beside this file. Every answer is JSON with "status" "1" and "data", or "status"
 * "0" and "message"; a route that needs a login refuses a missing or wrong Authorization with 401.
 * Start it with `mvn -q compile exec:java` (port 18089, or the first argument).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    /** One call: its path's groups, its query and form fields, its body and the logged-in user. */
    public static class Request {
        public final String method;
        public final String[] path;
        public final Map<String, String> params;
        public final String body;
        public JsonObject user;

        Request(String method, String[] path, Map<String, String> params, String body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public int intParam(String name, int defaultValue) {
            try {
                return Integer.parseInt(param(name));
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
    }

    public interface Handler {
        JsonObject handle(Request request);
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final boolean needsLogin;
        final Handler handler;

        Route(String method, String path, boolean needsLogin, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(path.replace("{id}", "([^/]+)"));
            this.needsLogin = needsLogin;
            this.handler = handler;
        }
    }

    public static final int DEFAULT_PORT = 18089;
    private static final long TOKEN_SECONDS = 3600;

    public final JsonObject data;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private HttpServer http;

    public BackendServer() {
        InputStream in = BackendServer.class.getResourceAsStream("data.json");
        data = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        AuthRoutes.register(this);
        ProfileRoutes.register(this);
        OrderRoutes.register(this);
        RewardRoutes.register(this);
        HomeRoutes.register(this);
        CatalogueRoutes.register(this);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new BackendServer().start(port);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + port + "/");
    }

    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.createContext("/uploads/", exchange -> ProfileRoutes.serveUpload(this, exchange));
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** A link to a path under this server's own address. */
    public String link(String path) {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/" + path;
    }

    public void get(String path, boolean needsLogin, Handler handler) {
        routes.add(new Route("GET", path, needsLogin, handler));
    }

    public void post(String path, boolean needsLogin, Handler handler) {
        routes.add(new Route("POST", path, needsLogin, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parseForm(body));
        }
        int code = 200;
        JsonObject answer = null;
        synchronized (this) {
            for (Route route : routes) {
                Matcher matcher = route.pattern.matcher(path);
                if (!route.method.equals(method) || !matcher.matches()) {
                    continue;
                }
                String[] groups = new String[matcher.groupCount()];
                for (int i = 0; i < groups.length; i++) {
                    groups[i] = matcher.group(i + 1);
                }
                Request request = new Request(method, groups, params, body);
                if (route.needsLogin) {
                    request.user = userOfToken(exchange.getRequestHeaders().getFirst("Authorization"));
                    if (request.user == null) {
                        code = 401;
                        answer = fail("Unauthenticated.");
                        break;
                    }
                }
                try {
                    answer = route.handler.handle(request);
                } catch (RuntimeException e) {
                    code = 400;
                    answer = fail("Bad request: " + e.getMessage());
                }
                break;
            }
        }
        if (answer == null) {
            code = 404;
            answer = fail("Not found");
        }
        System.out.println(method + " " + path + " -> " + code);
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    // ---- tokens ----

    /** New access and refresh tokens for a user, in the shape of a login's "auth_data". */
    public JsonObject issueTokens(JsonObject user) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        String userId = user.get("id").getAsString();
        accessTokens.put(access, userId + "|" + (System.currentTimeMillis() + TOKEN_SECONDS * 1000));
        refreshTokens.put(refresh, userId);
        JsonObject auth = new JsonObject();
        auth.addProperty("token_type", "Bearer");
        auth.addProperty("expires_in", TOKEN_SECONDS);
        auth.addProperty("access_token", access);
        auth.addProperty("refresh_token", refresh);
        return auth;
    }

    /** The user that a refresh token was given to; the token is used up. */
    public JsonObject userOfRefreshToken(String refresh) {
        String userId = refreshTokens.remove(refresh);
        return userId == null ? null : findById("users", userId);
    }

    private JsonObject userOfToken(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        String entry = accessTokens.get(authorization.substring("Bearer ".length()).trim());
        if (entry == null) {
            return null;
        }
        String[] parts = entry.split("\\|");
        if (Long.parseLong(parts[1]) < System.currentTimeMillis()) {
            return null;
        }
        return findById("users", parts[0]);
    }

    // ---- data helpers ----

    public JsonArray table(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    public JsonObject findById(String table, String id) {
        return findBy(table, "id", id);
    }

    public JsonObject findBy(String table, String field, String value) {
        for (JsonElement element : table(table)) {
            JsonObject row = element.getAsJsonObject();
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** The next free numeric id of a table. */
    public String nextId(String table) {
        int max = 0;
        for (JsonElement element : table(table)) {
            max = Math.max(max, element.getAsJsonObject().get("id").getAsInt());
        }
        return String.valueOf(max + 1);
    }

    /** One page of a list, by the request's "limit" and "page" (from 1). */
    public static JsonArray page(JsonArray all, Request request) {
        int limit = request.intParam("limit", all.size());
        int page = request.intParam("page", 1);
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * limit; i >= 0 && i < all.size() && i < page * limit; i++) {
            slice.add(all.get(i));
        }
        return slice;
    }

    public static JsonObject ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "1");
        answer.add("data", data);
        return answer;
    }

    public static JsonObject ok(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "1");
        answer.addProperty("message", message);
        return answer;
    }

    public static JsonObject fail(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "0");
        answer.addProperty("message", message);
        return answer;
    }

    public static JsonObject copy(JsonObject object) {
        return new Gson().fromJson(object, JsonObject.class);
    }
}
