/*
 * Sends each request on a fixed thread pool and calls its callback on that pool thread. add lets
 * the interceptor adjust the request, records the task in pending and then queues it. The task
 * reads the answer, removes itself from pending and calls back unless it was interrupted.
 * cancelBySign and stop reach only tasks still in pending, and any IO failure becomes a response
 * with code -1 and a null body.
 */
package com.drateno.net.rest;

import com.drateno.http.CallbackWrapper;
import com.drateno.net.HttpInterceptor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * Sends requests over HttpURLConnection on its own threads and hands each answer to its wrapper.
 */
public class HttpClient {
    private final int connectTimeout;
    private final int readTimeout;
    private final HttpInterceptor interceptor;
    private final ExecutorService executor;
    /**
     * Maps each queued or running task to its request so that cancelBySign can match on the
     * request's sign. Every access holds this map's monitor, because pool threads remove entries
     * while callers add or cancel.
     */
    private final Map<FutureTask<Void>, HttpRequest<?>> pending = new LinkedHashMap<FutureTask<Void>, HttpRequest<?>>();

    public HttpClient(int connectTimeout, int readTimeout, HttpInterceptor interceptor, int threads) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.interceptor = interceptor;
        // Math.max keeps at least one thread, so a threads value of 0 or less still gives a
        // working pool.
        this.executor = Executors.newFixedThreadPool(Math.max(1, threads));
    }

    public <T> void add(final int requestCode, final HttpRequest<T> request, final CallbackWrapper<T> callback) {
        if (interceptor != null) {
            interceptor.intercept(request);
        }
        // The one-slot array lets the Runnable reach its own FutureTask, which is assigned only
        // after the Runnable has been built.
        final FutureTask<Void>[] self = new FutureTask[1];
        self[0] = new FutureTask<Void>(new Runnable() {
            @Override
            public void run() {
                HttpResponse<T> response = execute(request);
                synchronized (pending) {
                    pending.remove(self[0]);
                }
                // cancel(true) interrupts the pool thread, so a request cancelled while its answer
                // was being read gets no callback.
                if (!Thread.currentThread().isInterrupted()) {
                    callback.onResponse(requestCode, response);
                }
            }
        }, null);
        // The put happens before execute, so the removal at the end of run cannot come before this
        // entry exists.
        synchronized (pending) {
            pending.put(self[0], request);
        }
        executor.execute(self[0]);
    }

    /** Drops the requests not yet answered that carry this sign. */
    public void cancelBySign(Object sign) {
        synchronized (pending) {
            // The loop iterates over a copy so that entries can be removed from pending inside it.
            // Signs are compared by identity, not by equals.
            for (Map.Entry<FutureTask<Void>, HttpRequest<?>> entry : new ArrayList<Map.Entry<FutureTask<Void>, HttpRequest<?>>>(pending.entrySet())) {
                if (entry.getValue().sign == sign) {
                    entry.getKey().cancel(true);
                    pending.remove(entry.getKey());
                }
            }
        }
    }

    /** Drops every request not yet answered; requests added later are sent as usual. */
    public void stop() {
        synchronized (pending) {
            for (FutureTask<Void> task : pending.keySet()) {
                task.cancel(true);
            }
            pending.clear();
        }
    }

    @SuppressWarnings("unchecked")
    private <T> HttpResponse<T> execute(HttpRequest<T> request) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestMethod(request.method.name());
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", request.contentType);
                try (OutputStream out = connection.getOutputStream()) {
                    copy(request.body, out);
                }
            }
            int code = connection.getResponseCode();
            // Statuses of 400 and above are read from the error stream, which may be null; in that
            // case the body stays empty.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    copy(stream, body);
                }
            }
            // The body is always decoded as UTF-8 text and passed through the unchecked cast, so
            // whatever T is, the value is a String.
            return new HttpResponse<T>(code, (T) body.toString("UTF-8"));
        } catch (IOException e) {
            return new HttpResponse<T>(-1, null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // Copies in 8 KB chunks until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }
}
