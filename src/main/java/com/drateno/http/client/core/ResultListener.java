/*
 * Single-method listener that is handed an ApiResponse through onResult.
 */
package com.drateno.http.client.core;

import com.drateno.http.ApiResponse;

public interface ResultListener {
    void onResult(ApiResponse response);
}
