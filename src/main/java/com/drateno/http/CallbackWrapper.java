/*
 * Holds a request and its Callback and, for each response, posts one task to the main looper that
 * picks onSuccess or onFailure from the status code.
 */
package com.drateno.http;

import android.content.Context;
import android.os.Handler;

import com.drateno.net.rest.HttpRequest;
import com.drateno.net.rest.HttpResponse;

/**
 * Carries a request's answer from the client's thread to its Callback on the main thread.
 */
public class CallbackWrapper<T> {
    private final Context context;
    private final HttpRequest<T> request;
    private final Callback<T> callback;

    public CallbackWrapper(Context context, HttpRequest<T> request, Callback<T> callback) {
        this.context = context;
        this.request = request;
        this.callback = callback;
    }

    public void onResponse(final int requestCode, final HttpResponse<T> response) {
        // Without a callback the response is dropped and nothing is posted.
        if (callback == null) {
            return;
        }
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only 200 to 299 count as success, so 204 goes to onSuccess while 304 or 500 go
                // to onFailure.
                if (response.getCode() >= 200 && response.getCode() < 300) {
                    callback.onSuccess(requestCode, response);
                } else {
                    callback.onFailure(requestCode, response);
                }
            }
        });
    }
}
