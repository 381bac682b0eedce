/* Stand-in for the Mintegral SDK's task pool. */
package com.mintegral.msdk.base.common.task;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskManager {
    private final ExecutorService pool;

    public TaskManager(Context context, int poolSize) {
        pool = Executors.newFixedThreadPool(Math.max(1, poolSize));
    }

    public void execute(AbstractTask task) {
        pool.execute(task);
    }
}
