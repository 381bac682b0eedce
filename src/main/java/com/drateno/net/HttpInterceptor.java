package com.drateno.net;

import com.drateno.net.rest.HttpRequest;

/**
 * Runs on every request before it is sent: the SDK's servers answer JSON.
 */
public class HttpInterceptor {

    /**
     * Runs before the request is queued. addHeader replaces by name, so any Accept header the
     * caller set is overwritten.
     */
    public void intercept(HttpRequest<?> request) {
        request.addHeader("Accept", "application/json");
    }
}
