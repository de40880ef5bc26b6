package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the media server that video addresses point at: it serves the files it is given by
 * path (HEAD and GET), and answers 404 for any other.
 */
public class Media implements HttpHandler {
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    /** Serves a file at a path under the media root, e.g. put("/a.mp4", bytes). */
    public void put(String path, byte[] content) {
        files.put(path, content);
    }

    public void remove(String path) {
        files.remove(path);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] file = files.get(exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length()));
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        if (file != null) {
            exchange.getResponseHeaders().set("Content-Type", "video/mp4");
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(file.length));
        }
        exchange.sendResponseHeaders(file == null ? 404 : 200, file == null || head ? -1 : file.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (file != null && !head) {
                out.write(file);
            }
        }
    }
}
