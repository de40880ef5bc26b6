/*
 * Reads the whole request body, strips the handler's context from the path, and passes the request
 * to answer under the handler's lock. A Failure becomes its status with a code/message JSON body,
 * a RuntimeException becomes a 500, and a byte[] result goes out as octet-stream.
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A service of the server stand-in: it answers JSON (or bytes); a {@link Failure} answers
 * {"code","message"} with its HTTP status.
 */
abstract class JsonHandler implements HttpHandler {
    static final ObjectMapper MAPPER = new ObjectMapper();

    /** Answers a request with a JsonNode or a byte[]. */
    abstract Object answer(Request request) throws Failure, IOException;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object result;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            Request request = new Request(exchange.getRequestMethod(),
                    exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length()),
                    exchange.getRequestURI().getRawQuery(), body.toByteArray());
            synchronized (this) {
                result = answer(request);
            }
        } catch (Failure failure) {
            status = failure.status;
            ObjectNode error = MAPPER.createObjectNode();
            error.put("code", failure.code);
            error.put("message", failure.getMessage());
            result = error;
        } catch (RuntimeException e) {
            status = 500;
            result = MAPPER.createObjectNode().put("code", "STUB/INTERNAL").put("message", String.valueOf(e));
        }
        byte[] bytes = result instanceof byte[] ? (byte[]) result : MAPPER.writeValueAsBytes(result);
        exchange.getResponseHeaders().set("Content-Type", result instanceof byte[] ? "application/octet-stream"
                : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static final class Request {
        final String method;
        /** The path after the handler's context. */
        final String path;
        final Map<String, String> query = new LinkedHashMap<>();
        final byte[] body;

        Request(String method, String path, String rawQuery, byte[] body) throws UnsupportedEncodingException {
            this.method = method;
            this.path = path;
            this.body = body;
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }

        JsonNode json() throws IOException {
            return body.length == 0 ? MAPPER.createObjectNode() : MAPPER.readTree(body);
        }

        boolean is(String method, String path) {
            return this.method.equals(method) && this.path.equals(path);
        }
    }

    static class Failure extends Exception {
        final int status;
        final String code;

        Failure(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }
}
