/*
 * Stand-in for the Mintegral SDK's request task: it sends the request with Apache HttpClient and
 * tells the handler start, the body (or the failure code that ResponseHandler.getErrorMessage
 * maps) and finish.
 */
package com.mintegral.msdk.base.common.net;

import android.content.Context;
import android.util.Log;

import com.mintegral.msdk.base.common.task.AbstractTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

public class RequestTask extends AbstractTask {
    private final HttpRequestBase request;
    private final IResponseHandle handler;
    private final int timeoutMs;

    public RequestTask(Context context, HttpRequestBase request, IResponseHandle handler, int timeoutMs, int mode,
                       int retryDelayMs, boolean useCache) {
        this.request = request;
        this.handler = handler;
        this.timeoutMs = timeoutMs;
    }

    @Override
    public void doWork() {
        handler.notifyStart();
        RequestConfig config = RequestConfig.custom().setConnectTimeout(timeoutMs).setSocketTimeout(timeoutMs).build();
        try (CloseableHttpClient client = HttpClients.custom().setDefaultRequestConfig(config)
                .setConnectionManager(new BasicHttpClientConnectionManager(schemes())).build()) {
            HttpResponse response = client.execute(request);
            int status = response.getStatusLine().getStatusCode();
            if (status >= 200 && status < 300) {
                String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
                handler.notifySuccess(response.getAllHeaders(), body);
            } else {
                handler.notifyFailure(8);
            }
        } catch (SocketTimeoutException e) {
            handler.notifyFailure(3);
        } catch (SSLException e) {
            handler.notifyFailure(6);
        } catch (UnknownHostException | ConnectException e) {
            handler.notifyFailure(7);
        } catch (IOException e) {
            handler.notifyFailure(state == TaskState.CANCELLED ? -2 : 2);
        }
        handler.notifyFinish();
    }

    /**
     * Plain and TLS sockets. Where the platform's own org.apache.http classes shadow httpclient's
     * TLS support (the Android runtime, Robolectric), requests go over plain sockets only.
     */
    private static Registry<ConnectionSocketFactory> schemes() {
        RegistryBuilder<ConnectionSocketFactory> schemes = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory());
        try {
            schemes.register("https", SSLConnectionSocketFactory.getSocketFactory());
        } catch (LinkageError e) {
            Log.w("RequestTask", "no TLS sockets: " + e);
        }
        return schemes.build();
    }

    @Override
    public void onCancelled() {
        try {
            request.abort();
        } catch (IllegalStateException e) {
            // doWork's close of the client already dropped the connection that abort shut
        }
        handler.notifyCancel();
    }
}
