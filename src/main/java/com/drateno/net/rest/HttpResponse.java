package com.drateno.net.rest;

public class HttpResponse<T> {
    private final int code;
    private final T body;

    public HttpResponse(int code, T body) {
        this.code = code;
        this.body = body;
    }

    /** The HTTP status, or -1 when no answer came. */
    public int getCode() {
        return code;
    }

    /**
     * Null when getCode is -1. Otherwise a String, possibly empty.
     */
    public T get() {
        return body;
    }
}
