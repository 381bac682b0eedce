/* Stand-in for the Oneway SDK's batch of bridge calls: it collects the responses its events send. */
package mobi.oneway.sdk.event;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.oneway.sdk.common.utils.LogUtils;

public class EventBatch {
    private static final SparseArray<EventBatch> batches = new SparseArray<EventBatch>();
    private static int nextId = 1;
    private final int id;
    private final List<String> responses = new ArrayList<String>();

    public EventBatch() {
        synchronized (batches) {
            id = nextId++;
            batches.put(id, this);
        }
    }

    public static EventBatch getById(int id) {
        synchronized (batches) {
            return batches.get(id);
        }
    }

    public int getId() {
        return id;
    }

    public synchronized void sendResponse(Status status, Enum error, Object[] values) {
        String response = status + " " + error + " " + Arrays.toString(values);
        responses.add(response);
        LogUtils.debug("batch " + id + " response: " + response);
    }

    public synchronized List<String> getResponses() {
        return new ArrayList<String>(responses);
    }
}
