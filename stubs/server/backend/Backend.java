// Replacement for the app's backend server: one in-memory HTTP server (JDK httpserver + Gson) that routes
// `...?m=Home&c=C&a=A` on c and a alone, takes params from the query and the form body, and answers JSON.
package backend;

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

public class Backend {

    /** One endpoint: answers a request with a bean or map (sent as JSON) or an HTML page (a String). */
    public interface Route {
        Object answer(Request request);
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();
    private final Gson gson = new Gson();
    public final State state;

    private Backend(HttpServer server, State state) {
        this.server = server;
        this.state = state;
    }

    /** Starts the server on a free loopback port. */
    public static Backend start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        Backend backend = new Backend(server, new State());
        LoginRoutes.register(backend);
        ProfileRoutes.register(backend);
        CircleRoutes.register(backend);
        ManageRoutes.register(backend);
        FeedRoutes.register(backend);
        PostRoutes.register(backend);
        PublishRoutes.register(backend);
        PeopleRoutes.register(backend);
        server.createContext("/", backend::handle);
        server.start();
        return backend;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void route(String c, String a, Route route) {
        routes.put(c + "/" + a, route);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        byte[] body;
        String type;
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/img/") && state.images.containsKey(path.substring(5))) {
            body = state.images.get(path.substring(5));
            type = "image/jpeg";
        } else {
            Route route = routes.get(params.get("c") + "/" + params.get("a"));
            Object answer = route == null ? State.answer("404") : route.answer(new Request(this, params));
            type = answer instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
            body = (answer instanceof String ? (String) answer : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
