/*
 * Makes HTTP clients and string requests from the settings given to initialize, rewriting each
 * request URL through serverUrl.
 */
package com.drateno.net;

import android.text.TextUtils;

import com.drateno.net.rest.HttpClient;
import com.drateno.net.rest.HttpRequest;

import java.net.MalformedURLException;
import java.net.URL;

public class HttpClientProvider {
    /**
     * Null until initialize is called; calling newClient before that throws a
     * NullPointerException.
     */
    private static HttpClientBuilder settings;

    public static void initialize(HttpClientBuilder builder) {
        settings = builder;
    }

    public static HttpClient newClient(int threads) {
        return new HttpClient(settings.connectTimeout, settings.readTimeout, settings.interceptor, threads);
    }

    public static HttpRequest<String> createRequest(String url, HttpMethod method) {
        return new HttpRequest<String>(serverUrl(url), method);
    }

    /**
     * The url itself, or, when the "drateno.server" setting names a base URL, that base with the
     * url's path and query.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("drateno.server");
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        try {
            // Trailing slashes of the base are stripped, and getFile appends the path and query
            // without the fragment. For example, base "S//" and a url whose path and query are
            // "/v1/x?y=1" give "S/v1/x?y=1", and a malformed url comes back unchanged.
            return server.replaceAll("/+$", "") + new URL(url).getFile();
        } catch (MalformedURLException e) {
            return url;
        }
    }
}
