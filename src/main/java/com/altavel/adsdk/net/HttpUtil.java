/*
 * Runs the SDK's HTTP requests on one worker thread, newest first, because the queue turns offer
 * into offerFirst. Each task is sent as a GET, or as a JSON POST when it has a body. Its answer is
 * read fully and given to the task's Parser. The listener then gets onResult or onError on the
 * main thread, with the TaskEntity as argument. A task without a listener is still sent, and its
 * outcome is dropped.
 */
package com.altavel.adsdk.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.apache.http.entity.StringEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's request queue: one worker sends each request, parses the answer and tells the
 * listener on the main thread. New tasks go to the head of the queue.
 */
public class HttpUtil {
    /**
     * Core and maximum size are both 1, so tasks run strictly one at a time. The executor queues
     * new work through offer, and offerFirst makes the task added last run next. For example,
     * tasks A, B and C queued while another one runs execute as C, B, A.
     */
    private static final ThreadPoolExecutor worker = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
            new LinkedBlockingDeque<Runnable>() {
                @Override
                public boolean offer(Runnable task) {
                    return offerFirst(task);
                }
            });

    /** A GET. */
    public static void AddTaskToQueueHead(String url, int taskId, Parser parser, TaskEntity.OnResultListener listener) {
        AddTaskToQueueHead(url, null, taskId, parser, listener);
    }

    /** A POST of the entity. */
    public static void AddTaskToQueueHead(String url, StringEntity body, int taskId, Parser parser, TaskEntity.OnResultListener listener) {
        // serverUrl may swap the URL's base before the task is built.
        final TaskEntity task = new TaskEntity(serverUrl(url), body, taskId, parser, listener);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final boolean ok = send(task);
                if (task.listener == null) {
                    return;
                }
                // Results are posted to the main looper so listeners can touch the UI and the
                // SDK's state there. The final ok carries the outcome into the posted code.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            task.listener.onResult(task);
                        } else {
                            task.listener.onError(task);
                        }
                    }
                });
            }
        });
    }

    /**
     * The url itself, or, when the "altavel.server" setting names a base URL, that base with the
     * url's path and query.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("altavel.server");
        // An unset or empty property leaves the URL unchanged.
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        try {
            return server.replaceAll("/+$", "") + new URL(url).getFile();
        } catch (MalformedURLException e) {
            return url;
        }
    }

    private static boolean send(TaskEntity task) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(task.url).openConnection();
            // A 15 s limit for connecting and another for each read.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // A body turns the request into a POST with a JSON content type; otherwise it stays a
            // GET.
            if (task.body != null) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    task.body.writeTo(out);
                }
            }
            int status = connection.getResponseCode();
            // Any status outside 200 to 299 fails the task with "HTTP <status>", and the body is
            // not parsed.
            if (status < 200 || status >= 300) {
                task.errorMsg.errorMessage = "HTTP " + status;
                return false;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            // The body is decoded as UTF-8 whatever charset the server declares. Without a parser,
            // outObject is null but the task still counts as a success.
            task.outObject = task.parser == null ? null : task.parser.parse(body.toString("UTF-8"));
            return true;
        } catch (Exception e) {
            task.errorMsg.errorMessage = "Network Error: " + e.getMessage();
            return false;
        } finally {
            // The connection is closed on every path, failures included.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
