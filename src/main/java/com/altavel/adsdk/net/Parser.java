package com.altavel.adsdk.net;

import org.json.JSONException;

/**
 * Turns a response body into the object a TaskEntity hands to its listener.
 */
public interface Parser {
    /**
     * Throws JSONException when the body is not the JSON this parser expects.
     */
    Object parse(String body) throws JSONException;
}
