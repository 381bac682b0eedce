package com.drateno.net.rest;

import com.drateno.net.HttpMethod;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request for HttpClient; T is the type of the response body.
 */
public class HttpRequest<T> {
    final String url;
    final HttpMethod method;
    final Map<String, String> headers = new LinkedHashMap<String, String>();
    InputStream body;
    String contentType;
    /**
     * Compared by identity in HttpClient.cancelBySign. Null when setSign was never called.
     */
    Object sign;

    public HttpRequest(String url, HttpMethod method) {
        this.url = url;
        this.method = method;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    /**
     * The stream is read once, when the request is sent. contentType is sent as Content-Type only
     * when body is not null.
     */
    public void setBody(InputStream body, String contentType) {
        this.body = body;
        this.contentType = contentType;
    }

    /** Tags the request so that HttpClient.cancelBySign can drop it. */
    public void setSign(Object sign) {
        this.sign = sign;
    }
}
