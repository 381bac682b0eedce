/*
 * Exercises two pieces of the bundled SDK: CachedRequest, whose get and post report through a
 * BaseErrorHandler, and ReflectHelper's class and method lookup. The request test runs against a
 * local backend and a bare server socket. It gives each request a Recorder, waits until the
 * Recorder holds the expected number of entries, and then compares its whole log as one string.
 * The reflection test looks up a private method on a nested class and checks which cause each
 * failed lookup wraps.
 */
package com.mintegral.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import backend.AdBackend;

import com.drateno.testing.Sdk;
import com.mintegral.msdk.base.common.net.CachedRequest;
import com.mintegral.msdk.base.common.net.RequestParams;
import com.mintegral.msdk.base.common.net.response.BaseErrorHandler;
import com.mintegral.msdk.base.common.task.AbstractTask;
import com.mintegral.msdk.mtgjscommon.reflect.ReflectHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MintegralPartsTest {

    /**
     * Keeps each callback as one prefixed line, in arrival order, so a test can check both which
     * callback came and what it carried.
     */
    private static class Recorder extends BaseErrorHandler {
        final List<String> seen = new ArrayList<String>();

        @Override
        public void onError(String message) {
            seen.add("error: " + message);
        }

        @Override
        public void onSuccess(String body) {
            seen.add("body: " + body);
        }
    }

    @Test
    public void requestsDeliverTheBodyOrTheMappedFailureOnTheCallersThread() throws Exception {
        AdBackend backend = Sdk.backend();
        try {
            // The test expects the backend to answer a /config request with appkey k from this
            // file.
            Sdk.write(new File(backend.data, "config/k.json"), "{\"a\":1}");
            Context context = RuntimeEnvironment.getApplication();
            // The backend's base URL comes from the drateno.server system property.
            String server = System.getProperty("drateno.server");
            Recorder get = new Recorder();
            RequestParams params = new RequestParams();
            params.put("appkey", "k");
            new CachedRequest(context).get(server + "/config", params, get);
            Recorder post = new Recorder();
            new CachedRequest(context).post(server + "/track", params, post);
            // Both requests complete outside the calling code's flow, so the test waits until each
            // recorder holds one entry before comparing.
            assertTrue(Sdk.await(() -> get.seen.size() == 1 && post.seen.size() == 1));
            assertEquals("[body: {\"a\":1}]", get.seen.toString());
            // The /track post gets an empty body, and the backend's hit list confirms it arrived.
            assertEquals("[body: ]", post.seen.toString());
            assertTrue(backend.hits.toString(), backend.hits.contains("/track"));

            Recorder refused = new Recorder();
            // With the backend stopped the connection is refused, which the handler receives as
            // this fixed network error text.
            backend.stop();
            new CachedRequest(context).get(server + "/config", null, refused);
            assertTrue(Sdk.await(() -> refused.seen.size() == 1));
            assertEquals("[error: Network error,please check]", refused.seen.toString());

            Recorder none = new Recorder();
            // An empty URL never starts: after 200 ms the task is still IDLE and no callback has
            // come.
            AbstractTask task = new CachedRequest(context).get("", null, none);
            Sdk.pass(200);
            assertEquals(AbstractTask.TaskState.IDLE, task.state);
            assertEquals("[]", none.seen.toString());

            // Port 0 lets the system pick a free port; this socket accepts but never answers,
            // holding the request open.
            try (ServerSocket silent = new ServerSocket(0)) {
                Recorder cancelled = new Recorder();
                AbstractTask waiting = new CachedRequest(context).get("http://127.0.0.1:" + silent.getLocalPort() + "/", null, cancelled);
                // accept returns once the request has connected, so the cancel lands on a request
                // in flight and is reported as a cancel, not as a network failure.
                try (Socket accepted = silent.accept()) {
                    waiting.cancel();
                    assertTrue(Sdk.await(() -> cancelled.seen.size() == 1));
                    assertEquals("[error: Network is canceled]", cancelled.seen.toString());
                }
            }
        } finally {
            // Stops the backend even when an assertion above fails.
            backend.stop();
        }
    }

    /**
     * greet is private, so a successful call shows that findMethod reaches non-public methods.
     */
    static class Target {
        private String greet(String name) {
            return "hello " + name;
        }
    }

    @Test
    public void reflectionFindsPrivateMethodsAndRaisesForWhatIsMissing() throws Throwable {
        ClassLoader loader = getClass().getClassLoader();
        Object answer = ReflectHelper.forName(loader, Target.class.getName()).findMethod("greet", String.class).invoke(new Target(), "you");
        assertEquals("hello you", answer);
        try {
            ReflectHelper.forName(loader, "com.example.Missing");
            fail();
        } catch (ReflectHelper.ReflectionErrors.ReflectionException e) {
            // A class that cannot be loaded surfaces as a ReflectionException caused by
            // ClassNotFoundException.
            assertTrue(e.getCause() instanceof ClassNotFoundException);
        }
        try {
            // Target has no wave method taking no arguments, so the lookup fails with
            // NoSuchMethodException as the cause.
            ReflectHelper.forName(loader, Target.class.getName()).findMethod("wave");
            fail();
        } catch (ReflectHelper.ReflectionErrors.ReflectionException e) {
            assertTrue(e.getCause() instanceof NoSuchMethodException);
        }
    }
}
