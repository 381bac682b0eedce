/*
 * Holds a response's request code, success flag and status code, fixed at construction, plus the
 * raw text, message and JSON data set afterwards, which stay null until then.
 */
package com.drateno.http;

import org.json.JSONObject;

/**
 * A server answer as HttpManager.parseResponse reads it.
 */
public class ApiResponse {
    private final int requestCode;
    private final boolean successful;
    private final int code;
    /**
     * rawData is the one later-set value that this class lets callers read back.
     */
    private String rawData;
    private String message;
    private JSONObject data;

    public ApiResponse(int requestCode, boolean successful, int code) {
        this.requestCode = requestCode;
        this.successful = successful;
        this.code = code;
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
