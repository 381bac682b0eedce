/*
 * Runnable base for tasks with int states: a task starts IDLE, and run executes doWork only from
 * IDLE, moving through RUNNING to DONE. cancel moves to CANCELLED and calls onCancelled unless the
 * task is already cancelled. Each change is reported to listener when one is set, and a static
 * counter counts constructed tasks.
 */
package com.mintegral.msdk.base.common.task;

public abstract class AbstractTask implements Runnable {
    public StateListener listener;

    public int state;

    public static long instanceCount;

    public interface StateListener {
        void onStateChanged(int state);
    }

    // Task states, kept as int constants
    public static final class TaskState {
        private static final int[] VALUES;
        final public static int IDLE = 1;
        final public static int RUNNING = 2;
        final public static int PAUSED = 3;
        final public static int CANCELLED = 4;
        final public static int DONE = 5;

        static {
            VALUES = new int[]{IDLE, RUNNING, PAUSED, CANCELLED, DONE};
        }
    }

    public AbstractTask() {
        state = TaskState.IDLE;
        instanceCount++;
    }

    public static long getInstanceCount() {
        return AbstractTask.instanceCount;
    }


    /**
     * Cancelling during doWork does not interrupt it, and run still sets DONE when doWork returns.
     * Cancelling a DONE task still calls onCancelled.
     */
    public final void cancel() {
        if (state != TaskState.CANCELLED) {
            setState(TaskState.CANCELLED);
            onCancelled();
        }

    }

    public abstract void doWork();

    public abstract void onCancelled();

    @Override
    public final void run() {
        // A second run or a run after cancel does nothing. If doWork throws, the state stays
        // RUNNING and DONE is never reported.
        if (state == TaskState.IDLE) {
            setState(TaskState.RUNNING);
            doWork();
            setState(TaskState.DONE);
            return;
        }
    }

    private void setState(int newState) {
        state = newState;
        if (listener == null) {
            return;
        }

        listener.onStateChanged(newState);
    }
}
