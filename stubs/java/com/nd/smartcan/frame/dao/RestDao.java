package com.nd.smartcan.frame.dao;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Stand-in for smartcan's REST DAO: real HTTP (HttpURLConnection) with JSON through Jackson, unknown
 * properties ignored. A non-2xx answer throws DaoException with the server's {"code","message"}.
 */
public abstract class RestDao<T> {
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    protected abstract String getResourceUri();

    public T get(Map<String, Object> params) throws DaoException {
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return request("GET", getResourceUri(), null, params, MAPPER.constructType(type));
    }

    public <R> R post(Object body, Map<String, Object> params, Class<R> cls) throws DaoException {
        return post(getResourceUri(), body, params, cls);
    }

    protected <R> R get(String url, Map<String, Object> params, Class<R> cls) throws DaoException {
        return request("GET", url, null, params, MAPPER.constructType(cls));
    }

    protected <R> R post(String url, Object body, Map<String, Object> params, Class<R> cls) throws DaoException {
        return request("POST", url, body, params, MAPPER.constructType(cls));
    }

    private static <R> R request(String method, String url, Object body, Map<String, Object> params, JavaType type)
            throws DaoException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(withQuery(url, params)).openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("Accept", "application/json");
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    MAPPER.writeValue(out, body);
                }
            }
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                String error = read(connection.getErrorStream());
                ExtraErrorInfo info = null;
                try {
                    JsonNode node = MAPPER.readTree(error);
                    info = new ExtraErrorInfo(node.path("code").asText(null), node.path("message").asText(null));
                } catch (IOException notJson) {
                    // the server gave no error body to read
                }
                throw new DaoException(method + " " + url + ": HTTP " + status + " " + error, info, null);
            }
            String answer = read(connection.getInputStream());
            return answer.isEmpty() ? null : MAPPER.<R>readValue(answer, type);
        } catch (IOException e) {
            throw new DaoException(method + " " + url + ": " + e.getMessage(), null, e);
        }
    }

    private static String withQuery(String url, Map<String, Object> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder(url);
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                result.append(result.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
        }
        return result.toString();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
