/*
 * The two request methods; execute passes each to HttpURLConnection by name.
 */
package com.drateno.net;

public enum HttpMethod {
    GET,
    POST,
}
