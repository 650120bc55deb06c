/*
 * Stand-in for the tracking server: a JDK HttpServer on 127.0.0.1. It keeps the body of each POST
 * and answers {"received": <number of events in the batch>}; it can refuse the next POSTs with a
 * 500, and it serves at a path the JSON a caller gives it (as an ad network's metadata would be).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackingServer {
    public final HttpServer server;
    public final List<String> bodies = new CopyOnWriteArrayList<>();
    public final Map<String, String> pages = new ConcurrentHashMap<>();
    public final AtomicInteger failNext = new AtomicInteger();

    public TrackingServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String answer;
        if ("POST".equals(exchange.getRequestMethod())) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (failNext.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
                status = 500;
                answer = "{\"error\":\"refused\"}";
            } else {
                bodies.add(body);
                try {
                    answer = new JSONObject().put("received", new JSONObject(body).getJSONArray("data").length()).toString();
                } catch (JSONException e) {
                    status = 400;
                    answer = "{\"error\":\"not a batch\"}";
                }
            }
        } else if (pages.containsKey(path)) {
            answer = pages.get(path);
        } else {
            status = 404;
            answer = "{}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
