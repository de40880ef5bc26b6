package com.nd.smartcan.frame.dao;

import com.fasterxml.jackson.databind.JavaType;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Stand-in for smartcan's REST DAO, over the ClientResource stand-in: JSON bodies and answers,
 * params as the query; a failure throws DaoException with the server's error code.
 */
public abstract class RestDao<T> {
    protected abstract String getResourceUri();

    public T get(Map<String, Object> params) throws DaoException {
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return request("GET", getResourceUri(), null, params, ClientResource.MAPPER.constructType(type));
    }

    public <R> R post(Object body, Map<String, Object> params, Class<R> cls) throws DaoException {
        return post(getResourceUri(), body, params, cls);
    }

    protected <R> R get(String url, Map<String, Object> params, Class<R> cls) throws DaoException {
        return request("GET", url, null, params, ClientResource.MAPPER.constructType(cls));
    }

    protected <R> R post(String url, Object body, Map<String, Object> params, Class<R> cls) throws DaoException {
        return request("POST", url, body, params, ClientResource.MAPPER.constructType(cls));
    }

    private static <R> R request(String method, String url, Object body, Map<String, Object> params, JavaType type)
            throws DaoException {
        try {
            ClientResource resource = new ClientResource(withQuery(url, params));
            if (body != null) {
                resource.addField(ClientResource.MAPPER.writeValueAsString(body));
            }
            return resource.parse(resource.request(method), type);
        } catch (ResourceException e) {
            throw new DaoException(e.getMessage(), e.getExtraErrorInfo(), e);
        } catch (java.io.IOException e) {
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
}
