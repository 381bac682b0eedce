package com.altavel.adsdk.net;

import org.apache.http.entity.StringEntity;

/**
 * One request of HttpUtil's queue and, once done, its parsed result or its error.
 */
public class TaskEntity {
    public int taskId;
    public Object outObject;
    /**
     * Never null, so toString and the listeners can read errorMessage without a check; it is empty
     * until an error is set.
     */
    public ErrorMsg errorMsg = new ErrorMsg();
    final String url;
    final StringEntity body;
    final Parser parser;
    final OnResultListener listener;

    /**
     * Package-private, so tasks are only made inside this package.
     */
    TaskEntity(String url, StringEntity body, int taskId, Parser parser, OnResultListener listener) {
        this.url = url;
        this.body = body;
        this.taskId = taskId;
        this.parser = parser;
        this.listener = listener;
    }

    public static class ErrorMsg {
        public String errorMessage = "";
    }

    /** Told on the main thread; the argument is the TaskEntity. */
    public interface OnResultListener {
        void onResult(Object obj);

        void onError(Object obj);
    }

    @Override
    public String toString() {
        return taskId + " " + url + " " + errorMsg.errorMessage;
    }
}
