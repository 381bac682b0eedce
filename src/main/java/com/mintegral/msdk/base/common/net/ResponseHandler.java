/*
 * Turns request lifecycle callbacks into Messages carrying a state code and an argument array.
 * Each Message is dispatched on the calling thread, or posted through a MessageHandler once
 * enableHandler has been called. dispatch forwards only start, success and failure to onStart,
 * onSuccess and onFailure; cancel, error, finish and progress messages stop there. Helpers read a
 * response entity as text in the configured charset, parse it as a JSON object or array, and map
 * failure codes to readable messages.
 */
package com.mintegral.msdk.base.common.net;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mintegral.msdk.base.utils.LogUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResponseHandler<T> implements IResponseHandle {

    private MessageHandler handler;
    private boolean useHandler;
    private long lastProgressTime;
    private String charset;

    private static final int STATE_START = 100;
    private static final int STATE_SUCCESS = 101;
    private static final int STATE_FAILURE = 102;
    private static final int STATE_PROGRESS = 106;

    /**
     * For success, response[0] holds the header array and response[1] the data, so the data is
     * passed on; for failure, response[0] is the status code. The cast to T is unchecked.
     */
    private void dispatch(Message msg) {
        Object[] response = (Object[]) msg.obj;
        switch (msg.what) {
            case STATE_START:
                this.onStart();
                break;
            case STATE_SUCCESS:
                this.onSuccess((T) response[1]);
                break;
            case STATE_FAILURE:
                this.onFailure((int) response[0]);
                break;
            case 103:
                break;
            // the values of these states are unboxed but not forwarded
            case 104:
                ((Integer) response[0]).intValue();
                break;
            case 105:
                break;
            case STATE_PROGRESS:
                ((Integer) response[0]).intValue();
                ((Integer) response[1]).intValue();
                break;
            case 107:
                ((Integer) response[0]).intValue();
                ((Integer) response[1]).intValue();
                break;
        }
    }


    /**
     * In handler mode a message from an interrupted thread is dropped without notice. Without a
     * handler, callbacks run synchronously on the notifying thread.
     */
    private void sendOrDispatch(Message msg) {
        if (!this.useHandler) {
            this.dispatch(msg);
            return;
        }

        if ((!Thread.currentThread().isInterrupted()) && (Thread.currentThread().isAlive())) {
            this.handler.sendMessage(msg);
        }
    }

    /**
     * Message.obtain(handler) sets the target that sendMessage needs; in direct mode a plain
     * Message is enough because it never goes through a queue.
     */
    private Message buildMessage(int what, Object... obj) {
        Message msg;
        if (this.useHandler) {
            msg = Message.obtain(this.handler);
        } else {
            msg = new Message();
        }

        msg.what = what;
        msg.obj = obj;
        return msg;
    }

    @Override
    public final void notifyStart() {
        this.sendOrDispatch(this.buildMessage(STATE_START, new Object[0]));
    }

    @Override
    public final void notifySuccess(Header[] headers, Object data) {
        this.sendOrDispatch(this.buildMessage(STATE_SUCCESS, headers, data));
    }

    @Override
    public final void notifyFailure(int statusCode) {
        this.sendOrDispatch(this.buildMessage(STATE_FAILURE, statusCode));
    }

    @Override
    public final void notifyCancel() {
        this.sendOrDispatch(this.buildMessage(103, new Object[0]));
    }

    @Override
    public final void notifyError(int code, Exception error) {
        this.sendOrDispatch(this.buildMessage(104, code, error));
    }

    @Override
    public final void notifyFinish() {
        this.sendOrDispatch(this.buildMessage(105, new Object[0]));
    }

    public void onStart() {
    }

    public abstract void onSuccess(T result);

    public abstract void onFailure(int code);

    @Override
    public final void notifyProgress(int done, int total) {
        // Progress is forwarded only when total is positive and done is non-negative, and at most
        // once per 1000 ms. Updates inside that window are dropped, even a final one.
        if ((total > 0) && (done >= 0)) {
            if ((System.currentTimeMillis() - this.lastProgressTime) >= 1000L) {
                this.lastProgressTime = System.currentTimeMillis();
                this.sendOrDispatch(this.buildMessage(STATE_PROGRESS, done, total));
            }
        }
    }

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so this must be
     * called on a thread that has one. The callbacks then run on that thread.
     */
    final void enableHandler() {
        this.handler = new MessageHandler(this);
        this.useHandler = true;
    }

    protected final String readString(HttpEntity entity) throws IOException {
        return EntityUtils.toString(entity, this.charset);
    }

    /**
     * For example, code 3 gives the timeout message, while a code with no entry, such as 1, gives
     * "Network error,Load failed".
     */
    public static String getErrorMessage(int code) {
        String error = "Network error,Load failed";
        if (code == 2) {
            error = "Network error,I/O exception";
        } else if (code == 3) {
            error = "Network error,timeout exception";
        } else if (code == 5) {
            error = "Network unknown error";
        } else if (code == 4) {
            error = "Network error,please use 3gnet and retry";
        } else if (code == -2) {
            error = "Network is canceled";
        } else if (code == 6) {
            error = "Network error，https is not work,please check your phone time";
        } else if (code == 7) {
            error = "Network error,please check";
        } else if (code == 8) {
            error = "The server returns an exception";
        }

        return error;
    }
    /**
     * Returns null on any read or parse failure and logs the text read so far, which is "" when
     * reading itself failed.
     */
    protected JSONObject parseJsonObject(HttpEntity entity) {
        String result = "";
        try {
            result = readString(entity);
            return new JSONObject(result);
        } catch (Exception e) {
            LogUtil.warn("BaseResponseHandler", "wrong json  : " + result);
            return null;
        } catch (Throwable th) {
            LogUtil.warn("BaseResponseHandler", "wrong json : " + result);
            return null;
        }
    }

    /**
     * Unlike parseJsonObject, this throws read and parse errors to the caller.
     */
    protected final JSONArray parseJsonArray(HttpEntity arg3) throws IOException, JSONException {
        return new JSONArray(this.readString(arg3));
    }

    /**
     * Holds the ResponseHandler weakly so queued messages do not keep it alive; messages that
     * arrive after it is collected are ignored.
     */
    private static final class MessageHandler extends Handler {
        private WeakReference<ResponseHandler<?>> handlerRef;

        MessageHandler(ResponseHandler<?> handler) {
            super();
            this.handlerRef = new WeakReference<>(handler);
        }

        @Override
        public final void handleMessage(Message msg) {
            ResponseHandler<?> handler = this.handlerRef.get();
            if (handler != null) {
                handler.dispatch(msg);
            }
        }
    }

    /**
     * A null or empty charset falls back to UTF-8; the public constructor always passes UTF-8.
     */
    private ResponseHandler(String charset) {
        super();
        if (TextUtils.isEmpty(charset)) {
            this.charset = "UTF-8";
        } else {
            this.charset = charset;
        }
    }

    public ResponseHandler() {
        this("UTF-8");
    }
}
