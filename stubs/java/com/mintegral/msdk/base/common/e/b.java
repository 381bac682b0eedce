/* Stand-in for the Mintegral SDK's worker (its internal name): a task pool of the given size, one thread by default. */
package com.mintegral.msdk.base.common.e;

import android.content.Context;

import com.mintegral.msdk.base.common.task.TaskManager;

public class b extends TaskManager {

    public b(Context context) {
        this(context, 1);
    }

    public b(Context context, int poolSize) {
        super(context, poolSize);
    }

    public void b(a task) {
        execute(task);
    }

    public void a(a task, a.b listener) {
        task.listener = listener;
        execute(task);
    }
}
