package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** A service of the server stand-in: JSON in, JSON out; a {@link Failure} answers {"code","message"}. */
abstract class JsonHandler implements HttpHandler {
    static final ObjectMapper MAPPER = new ObjectMapper();

    /** Answers a request; path is the part after the handler's context. */
    abstract JsonNode answer(String method, String path, String query, JsonNode body) throws Failure;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonNode result;
        try (InputStream in = exchange.getRequestBody()) {
            JsonNode body = MAPPER.readTree(in);
            String path = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
            synchronized (this) {
                result = answer(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(), body);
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
        byte[] bytes = MAPPER.writeValueAsBytes(result);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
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
