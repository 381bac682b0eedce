/*
 * Mutable settings passed to HttpClientProvider.initialize. build returns this same object, so the
 * provider keeps a reference to it, and setter calls made later still reach every client created
 * afterwards.
 */
package com.drateno.net;

import android.content.Context;

/**
 * Settings of the HTTP clients that HttpClientProvider makes.
 */
public class HttpClientBuilder {
    final Context context;
    /**
     * Both timeouts default to 30000 ms.
     */
    int connectTimeout = 30000;
    int readTimeout = 30000;
    HttpInterceptor interceptor;

    private HttpClientBuilder(Context context) {
        // Keeps the application context so that the settings never hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static HttpClientBuilder newBuilder(Context context) {
        return new HttpClientBuilder(context);
    }

    public HttpClientBuilder connectTimeout(int millis) {
        this.connectTimeout = millis;
        return this;
    }

    public HttpClientBuilder readTimeout(int millis) {
        this.readTimeout = millis;
        return this;
    }

    public HttpClientBuilder interceptor(HttpInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public HttpClientBuilder build() {
        return this;
    }
}
