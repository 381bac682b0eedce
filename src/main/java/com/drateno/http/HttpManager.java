/*
 * Wraps a shared HTTP client set up once by init, with 30 second connect and read timeouts and an
 * interceptor. request posts each call to the main thread before adding it to the client, with a
 * wrapper that holds the stored context. parseResponse turns a JSON body with an error_code field
 * into an ApiResponse.
 */
package com.drateno.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.drateno.net.HttpClientBuilder;
import com.drateno.net.HttpClientProvider;
import com.drateno.net.HttpInterceptor;
import com.drateno.net.rest.HttpClient;
import com.drateno.net.rest.HttpRequest;
import com.drateno.net.rest.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpManager {

	private static HttpManager instance;
	private Object lock = new Object();
	private HttpClient httpClient;
    /**
     * Static but written by the instance init, and passed to every CallbackWrapper.
     */
    private static Context context;

    public static HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    private boolean initialized = false;

    public void init(Context context) {
        if (!initialized) {
            this.context = context;
            Log.d("drateno-games-sdk", "Yodo1HttpManageInit");
            HttpClientBuilder builder = HttpClientBuilder.newBuilder(context)
                    .connectTimeout(30000)
                    .readTimeout(30000)
                    .interceptor(new HttpInterceptor());
            HttpClientProvider.initialize(builder.build());
            httpClient = HttpClientProvider.newClient(1);
            initialized = true;
        }
    }

    /**
     * init must run first, since httpClient is set there. Because the request is added on the main
     * looper, it is queued after earlier main-thread work.
     */
    public <T> void request(final int requestCode,
                            final HttpRequest<T> request, Callback<T> callback,
                            boolean useCache) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                httpClient.add(requestCode, request, new CallbackWrapper<T>(context, request, callback
                ));
            }
        });
    }


	/**
	 * An empty body or non-JSON text gives code 10102 and failure. A missing or zero error_code
	 * counts as success, and the whole object becomes the data. For
	 * {"error_code":5,"error_msg":"x"} the result fails with code 5 and message "x", and no data.
	 * The raw text is kept in every case.
	 */
	public ApiResponse parseResponse(int requestCode,
			HttpResponse<String> httpResponse) {
		boolean successful = false;
		int code = 0;
		String bizMsg = null;
		JSONObject bizData = null;

		String result = httpResponse.get();
		if (TextUtils.isEmpty(result)) {
			code = 10102;
		} else {
			try {
				bizData = new JSONObject(result);
				int result_code = bizData.optInt("error_code");
				if (result_code == 0) {
					successful = true;
				} else {
					code = bizData.getInt("error_code");
					bizMsg = bizData.optString("error_msg");
					bizData = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				code = 10102;
			}
		}

		ApiResponse apiResponse = new ApiResponse(requestCode, successful, code);
		apiResponse.setRawData(result);
		apiResponse.setMessage(bizMsg);
		if (successful) {
			apiResponse.setData(bizData);
		}
		return apiResponse;
	}

    /**
     * Cancels requests tagged with the lock object, then stops the client itself.
     */
    public void cancelAll() {
        httpClient.cancelBySign(lock);
        httpClient.stop();
    }
}
