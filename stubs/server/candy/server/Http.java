package candy.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Replacement of the app's server for tests and the start: the HTTP hosts (oauth 83, res 90) on
 * the JDK's HttpServer. Areas register routes by port and path prefix; the longest prefix that
 * starts the path answers, any method. The rest of the path after the prefix is handed over
 * decoded.
 */
public class Http {

    public interface Route {
        Answer serve(HttpExchange exchange, String rest) throws IOException;
    }

    public static class Answer {
        final int status;
        final String type;
        final byte[] body;

        public Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Answer json(Object value) {
            return new Answer(200, "application/json; charset=utf-8", new Gson().toJson(value).getBytes(StandardCharsets.UTF_8));
        }

        public static Answer notFound() {
            return new Answer(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private final Map<Integer, Map<String, Route>> routes = new ConcurrentHashMap<>();
    private final List<HttpServer> servers = new ArrayList<>();

    public void on(int port, String prefix, Route route) {
        routes.computeIfAbsent(port, p -> new ConcurrentHashMap<>()).put(prefix, route);
    }

    void start(String host) throws IOException {
        for (int port : routes.keySet()) {
            HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
            server.createContext("/", exchange -> handle(port, exchange));
            server.start();
            servers.add(server);
        }
    }

    void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
    }

    private void handle(int port, HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            String best = null;
            for (String prefix : routes.get(port).keySet()) {
                if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                    best = prefix;
                }
            }
            answer = best == null ? null : routes.get(port).get(best).serve(exchange, path.substring(best.length()));
        } catch (RuntimeException e) {
            answer = new Answer(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        if (answer == null) {
            answer = Answer.notFound();
        }
        exchange.getResponseHeaders().set("Content-Type", answer.type);
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }
}
