/*
 * Builds Apache HttpClient GET and POST requests from a URL and a RequestParams, then hands them
 * to a subclass to run. Both paths store the URL, add the channel and keyword parameters, run
 * ParamsProcessor, encode the parameters (a form entity for POST, a query string for GET) and set
 * Charset and Range headers. The request is then wrapped in a RequestTask that carries this
 * object's timeout, mode, retry delay and cache flag. The subclass receives the handler through
 * setResponseHandler before startRequest runs the task. An empty URL yields a task that does
 * nothing, and a null handler throws.
 */
package com.mintegral.msdk.base.common.net;

import android.content.Context;
import android.text.TextUtils;

import com.mintegral.msdk.base.common.net.support.ParamsProcessor;
import com.mintegral.msdk.base.common.task.AbstractTask;
import com.mintegral.msdk.base.utils.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

public abstract class BaseHttpRequest {
    /**
     * Defaults to 15000 ms and becomes 30000 after setLongTimeout; it is copied into each
     * RequestTask when that task is built.
     */
    private int timeoutMs;
    protected Context context;
    private String url;
    private int mode;
    private int retryDelayMs;
    private boolean useCache;

    /**
     * Together with rangeEnd this forms the Range header: "bytes=start-", with "end" appended only
     * when rangeEnd is above zero, so the default -1 leaves the range open.
     */
    private int rangeStart;

    private int rangeEnd;

    public BaseHttpRequest(Context context) {
        this(context, 0);
    }

    /**
     * Defaults are a 15 s timeout, a 1 s retry delay, caching on and a range from byte 0 to the
     * end; the mode comes from the argument.
     */
    public BaseHttpRequest(Context context, int mode) {
        super();
        this.timeoutMs = 15000;
        this.mode = 0;
        this.retryDelayMs = 1000;
        this.useCache = true;
        this.rangeStart = 0;
        this.rangeEnd = -1;
        this.context = context;
        this.mode = mode;
    }

    /**
     * Called with the caller's handler just before startRequest, so the subclass has the handler
     * before the task runs.
     */
    protected abstract void setResponseHandler(ResponseHandler<?> handler);

    /**
     * Content-Type and Charset are skipped because the request already carries them from the
     * entity and params, and setHeader would replace them.
     */
    private RequestTask buildTask(HttpRequestBase request, Map<String, String> headers, IResponseHandle handler) {
        if (!headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (!TextUtils.equals(entry.getKey(), "Content-Type") && !TextUtils.equals(entry.getKey(), "Charset")) {
                    request.setHeader(entry.getKey(), entry.getValue());
                }
            }
        }

        return new RequestTask(this.context, request, handler, this.timeoutMs, this.mode, this.retryDelayMs, this.useCache);
    }

    public final AbstractTask post(String url, RequestParams params, final ResponseHandler<?> handler) {
        return this.doPost(url, params, handler);
    }

    private AbstractTask doPost(String url, RequestParams params, final ResponseHandler<?> handler) {
        // With an empty URL the handler is never notified; the returned task has empty doWork and
        // onCancelled, so running or cancelling it has no effect.
        if (TextUtils.isEmpty(url)) {
            LogUtil.error("BaseHttpRequest", "http post request url cannot be empty");
            return new AbstractTask() {

                public final void doWork() {
                }

                public final void onCancelled() {
                }
            };
        }

        if (handler == null) {
            throw new UnsupportedOperationException("IResponseHandle cannot be null");
        }

        // The URL must be stored before addExtraParams runs, because that method checks it to
        // decide whether to add the keyword parameter.
        this.url = url;
        Map<String, String> headers = new HashMap<>();
        if (params == null) {
            params = new RequestParams();
        }

        this.addExtraParams(params);
        try {
            // If processing fails, the exception is only logged and the request still goes out
            // with the params as they are.
            ParamsProcessor.process(params);
        } catch (Exception e1) {
            LogUtil.debug("BaseHttpRequest", e1.getMessage());
        }

        try {
            HttpPost request = new HttpPost(url);
            if (params != null) {
                // Building the entity can throw IOException, which the catch below turns into
                // failure code 2. The entity's content type becomes the request's Content-Type
                // header.
                HttpEntity entity = params.toEntity(handler);
                request.setHeader(entity.getContentType());
                request.setHeader("Charset", params.getCharset());
                request.setEntity(entity);
            }

            // For example, start 0 and end -1 give "bytes=0-", and start 0 with end 499 gives
            // "bytes=0-499". An end of 0 also leaves the range open.
            String range = "bytes=" + this.rangeStart + "-";
            if (this.rangeEnd > 0) {
                range = range + this.rangeEnd;
            }

            // POST always sends Range, even the default "bytes=0-"; GET sends it only when the
            // range differs from the default.
            request.setHeader("Range", range);

            LogUtil.debug("BaseHttpRequest", "request url: " + url);
            if (headers.size() > 0) {
                LogUtil.debug("BaseHttpRequest", "request headers: " + headers.toString());
            }

            if (params != null) {
                LogUtil.debug("BaseHttpRequest", "request params: " + params.toString());
            }

            LogUtil.debug("BaseHttpRequest", "request method: POST");

            // The task is returned so the caller can cancel it.
            RequestTask task = this.buildTask(request, headers, handler);
            this.setResponseHandler(handler);
            this.startRequest(task);
            return task;
        } catch (IOException e) {
            LogUtil.error("BaseHttpRequest", "write params an error occurred", e);
            // The caller hears of the failure, as an I/O error, though no request went out.
            handler.notifyFailure(2);
            return new AbstractTask() {

                public final void doWork() {
                }

                public final void onCancelled() {
                }
            };
        }
    }

    protected abstract void startRequest(RequestTask requestTask);

    public final AbstractTask get(String url, RequestParams params, ResponseHandler<?> handler) {
        if (TextUtils.isEmpty(url)) {
            LogUtil.warn("BaseHttpRequest", "http get request url cannot be empty");
            return new AbstractTask() {

                public final void doWork() {
                }

                public final void onCancelled() {
                }
            };
        }

        if (handler == null) {
            throw new UnsupportedOperationException("IResponseHandle cannot be null");
        }

        this.url = url;
        Map<String, String> headers = new HashMap<>();
        if (params == null) {
            params = new RequestParams();
        }

        this.addExtraParams(params);

        try {
            ParamsProcessor.process(params);
        } catch (Exception e) {
            LogUtil.debug("BaseHttpRequest", e.getMessage());
        }

        // Only spaces are escaped; other characters in the URL are left as given.
        String requestUrl = url.replace(" ", "%20");
        if (params != null) {
            String queryString = params.getQueryString().trim();
            if (!TextUtils.isEmpty(queryString)) {
                if (!requestUrl.endsWith("?") && !requestUrl.endsWith("&")) {
                    if (requestUrl.contains("?")) {
                        requestUrl = requestUrl + "&";
                    } else {
                        requestUrl = requestUrl + "?";
                    }
                }
                requestUrl = requestUrl + queryString;
            }
        }

        HttpGet request = new HttpGet(requestUrl);
        // A failure to set the Charset header is only logged, and the GET still proceeds.
        try {
            if (params != null) {
                request.setHeader("Charset", params.getCharset());
            }
        } catch (Throwable th) {
            LogUtil.warn("BaseHttpRequest", "setHeader failed");
        }

        String range = "bytes=" + this.rangeStart + "-";
        if (this.rangeEnd > 0) {
            range = range + this.rangeEnd;
        }

        // With the default range (0, -1) no Range header is sent; with rangeStart 100 the header
        // is "bytes=100-".
        if ((this.rangeStart != 0) || (this.rangeEnd != -1)) {
            request.setHeader("Range", range);
        }

        // Logs the URL as passed in, before spaces are escaped and the query is appended.
        LogUtil.debug("BaseHttpRequest", "request url: " + url);
        if (headers.size() > 0) {
            LogUtil.debug("BaseHttpRequest", "request headers: " + headers.toString());
        }

        if (params != null) {
            LogUtil.debug("BaseHttpRequest", "request params: " + params.toString());
        }

        LogUtil.debug("BaseHttpRequest", "request method: GET");
        RequestTask task = this.buildTask(request, headers, handler);
        this.setResponseHandler(handler);
        this.startRequest(task);
        return task;
    }

    /**
     * Affects only tasks built after this call, since each task takes its own copy of the timeout.
     */
    public final void setLongTimeout() {
        this.timeoutMs = 30000;
    }

    /**
     * A channel value is always put, as "" when ChannelInfo returns null. The keyword is added
     * only when the stored URL contains "setting" and the keyword is non-empty.
     */
    protected void addExtraParams(RequestParams params) {
        if (params != null) {
            String channel;
            if ((channel = ChannelInfo.getChannel()) == null) {
                channel = "";
            }

            params.put("channel", channel);
            LogUtil.debug("BaseHttpRequest", "excute addExtraParams , url:" + this.url);
            if ((!TextUtils.isEmpty(this.url)) && (this.url.contains("setting"))) {
                String keyword = ChannelInfo.getKeyword();

                if (!TextUtils.isEmpty(keyword)) {
                    params.put("keyword", keyword);
                }
            }
        } else {
            LogUtil.warn("BaseHttpRequest", "addExtraParams error, params is null,frame work error");
        }
    }
}
