/* Stand-in for the Mintegral SDK's task (its internal name): a() is the work, b() the cancel. */
package com.mintegral.msdk.base.common.e;

import com.mintegral.msdk.base.common.task.AbstractTask;

public abstract class a extends AbstractTask {

    /** Told of the task's state changes. */
    public interface b extends AbstractTask.StateListener {
    }

    public abstract void a();

    public abstract void b();

    @Override
    public void doWork() {
        a();
    }

    @Override
    public void onCancelled() {
        b();
    }
}
