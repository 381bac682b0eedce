package com.altavel.adsdk.api;

/**
 * Why the SDK could not give an ad; the code goes to the listener's failure call.
 */
public enum ErrorCode {
    APP_FREQUENCY_LIMIT("1001", "requests too frequent"),
    NOT_SEND_REQUEST_ONEHOUS_LIMIT("1002", "too many failed requests, waiting"),
    PARAMETER_ERR_LIMIT("1003", "bad request parameters"),
    PKG_RULE_LIMIT("1004", "the installed apps rule the ad out"),
    AD_NOT_FOUND("1005", "no ad"),
    FOUND_AD_ERR("1006", "bad ad answer"),
    REQUEST_STATE_LIMIT("1007", "a request is already running");

    /**
     * getCode returns code and message together; there is no getter for either one alone.
     */
    private final String code;
    private final String message;

    ErrorCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The code and its meaning, as "1005 no ad". */
    public String getCode() {
        return code + " " + message;
    }
}
