package com.nd.smartcan.core.restful;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Stand-in for smartcan's REST client: real HTTP (HttpURLConnection), JSON through Jackson with
 * unknown properties ignored; ${name} in the URL takes a bound argument. A non-2xx answer throws
 * ResourceException with the server's {"code","message"}.
 */
public class ClientResource {
    public static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private String url;
    private byte[] body;
    private String contentType = "application/json; charset=utf-8";

    public ClientResource(String url) {
        this.url = url;
    }

    public ClientResource addField(String jsonBody) {
        try {
            body = jsonBody.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /** Sends these bytes as the body, of the given content type. */
    public ClientResource setBody(byte[] bytes, String type) {
        body = bytes;
        contentType = type;
        return this;
    }

    public void bindArgument(String name, Object value) {
        try {
            url = url.replace("${" + name + "}", URLEncoder.encode(String.valueOf(value), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public <T> T get(Class<T> cls) throws ResourceException {
        return parse(request("GET"), MAPPER.constructType(cls));
    }

    public <T> T post(Class<T> cls) throws ResourceException {
        return parse(request("POST"), MAPPER.constructType(cls));
    }

    public void post() throws ResourceException {
        request("POST");
    }

    public <T> T parse(byte[] answer, JavaType type) throws ResourceException {
        try {
            return answer.length == 0 ? null : MAPPER.<T>readValue(answer, type);
        } catch (IOException e) {
            throw new ResourceException(200, url + ": unreadable answer " + e.getMessage(), null, e);
        }
    }

    /** Sends the request; the answer's bytes. */
    public byte[] request(String method) throws ResourceException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("Accept", "application/json");
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                byte[] error = read(connection.getErrorStream());
                ExtraErrorInfo info = null;
                try {
                    JsonNode node = MAPPER.readTree(error);
                    info = new ExtraErrorInfo(node.path("code").asText(null), node.path("message").asText(null));
                } catch (IOException notJson) {
                    // the server gave no error body to read
                }
                throw new ResourceException(status, method + " " + url + ": HTTP " + status + " " + new String(error, "UTF-8"), info, null);
            }
            return read(connection.getInputStream());
        } catch (IOException e) {
            throw new ResourceException(0, method + " " + url + ": " + e.getMessage(), null, e);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                byte[] buffer = new byte[8192];
                for (int n; (n = stream.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        }
        return out.toByteArray();
    }
}
