/*
 * Keeps one process-wide CacheManager that holds a weak reference to the Context it was first
 * created with, and hands out two lazily created inner helpers that each build their own b worker
 * from that Context on first use. RequestSender passes an a callback, optionally with a listener,
 * to its worker, while WorkerHolder returns its worker directly. Because the Context is held
 * weakly, either helper can end up without a worker once the Context has been collected.
 */
package com.obsadex.cache;

import android.content.Context;

import com.mintegral.msdk.base.common.e.a;
import com.mintegral.msdk.base.common.e.b;

import java.lang.ref.WeakReference;

public class CacheManager {
    public final static String TAG = CacheManager.class.getName();

    /**
     * Held weakly so the manager does not keep the Context alive; every lazy worker creation reads
     * it again and must cope with it being null.
     */
    private WeakReference<Context> contextRef;

    // 单例声明
    private volatile static CacheManager instance = null;

    private WorkerHolder workerHolder;
    private RequestSender requestSender;

    private CacheManager(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    /**
     * Double-checked locking on the volatile instance; only the first caller's context is stored,
     * and later calls ignore their argument.
     */
    public static CacheManager getInstance(Context context) {
        if (null == instance) {
            synchronized (CacheManager.class) {
                if (null == instance) {
                    instance = new CacheManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized on the manager, so concurrent callers always get the same RequestSender.
     */
    public final synchronized RequestSender getRequestSender() {
        if (null == requestSender) {
            requestSender = new RequestSender();
        }

        return requestSender;
    }

    public final synchronized WorkerHolder getWorkerHolder() {
        if (null == workerHolder) {
            workerHolder = new WorkerHolder();
        }

        return workerHolder;
    }

    public final class RequestSender {
        private b worker;

        public RequestSender() {
        }

        /**
         * Synchronized on the sender, so its worker is created at most once and is then shared by
         * send and sendWithListener.
         */
        public final synchronized void send(a callback) {
            try {
                if (null == worker) {
                    Context context = contextRef.get();
                    if (context != null) {
                        worker = new b(context, (byte) 0);
                    }
                }

                // without a context the worker stays null and the NPE is caught below
                worker.b(callback);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        public final synchronized void sendWithListener(a callback,
                                                        a.b listener) {
            try {
                if (null == worker) {
                    Context context = contextRef.get();
                    if (context != null) {
                        worker = new b(context, (byte) 0);
                    }
                }

                // without a context the worker stays null and the NPE is caught below
                worker.a(callback, listener);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    public class WorkerHolder {
        private b worker;

        /**
         * Returns null without caching anything when the Context has been collected, so a later
         * call can try again.
         */
        public final b getWorker() {
            if (null == worker) {
                synchronized (WorkerHolder.class) {
                    if (null == worker) {
                        Context context = contextRef.get();
                        if (context == null) return null;
                        worker = new b(context, 5);
                    }
                }
            }

            return worker;
        }

        public WorkerHolder() {
        }

    }
}
