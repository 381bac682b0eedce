package com.drateno.http;

import com.drateno.net.rest.HttpResponse;

/**
 * Answer to a request sent through HttpManager, on the main thread: onSuccess for a 2xx status,
 * onFailure otherwise.
 */
public interface Callback<T> {
    void onSuccess(int requestCode, HttpResponse<T> response);

    /**
     * Non-2xx answers, such as 404 or 500, arrive here with their response.
     */
    void onFailure(int requestCode, HttpResponse<T> response);
}
