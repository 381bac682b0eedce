/*
 * Runs request tasks on a TaskManager that is shared per Context. initLoader reuses the manager
 * cached for this object's context or, if none exists, takes customLoader or a new TaskManager and
 * caches it. startRequest then queues each RequestTask on that manager, so initLoader must run
 * first. The cache uses weak keys, so an entry goes away once its context is no longer strongly
 * reachable.
 */
package com.mintegral.msdk.base.common.net;

import android.content.Context;

import com.mintegral.msdk.base.common.task.TaskManager;

import java.util.WeakHashMap;

public class CachedRequest extends AbstractHttpRequest {
    private static WeakHashMap<Context, TaskManager> loaderCache = new WeakHashMap<>();
    public TaskManager customLoader;

    private TaskManager loader;

    public CachedRequest(Context context) {
        super(context);
    }

    public CachedRequest(Context context, int mode) {
        super(context, mode);
    }

    @Override
    protected void addExtraParams(RequestParams params) {
        super.addExtraParams(params);
    }

    @Override
    public final void initLoader() {
        if (loaderCache.get(this.context) != null) {
            this.loader = loaderCache.get(this.context);
            return;

        }
        TaskManager loader;

        // customLoader is used only when no manager is cached yet for this context, so it must be
        // set before initLoader.
        if (this.customLoader == null) {
            loader = new TaskManager(context, 5);
        } else {
            loader = this.customLoader;
        }

        this.loader = loader;
        loaderCache.put(this.context, this.loader);
    }

    /**
     * Later initLoader calls create fresh managers, while instances that already hold a manager
     * keep using it.
     */
    public static void clearCache() {
        if (CachedRequest.loaderCache != null) {
            CachedRequest.loaderCache.clear();
        }
    }

    @Override
    protected final void startRequest(RequestTask request) {
        this.loader.execute(request);
    }
}
