/*
 * Runs a real engine with small tasks to check tag ordering, cancelling, callback reports and HTTP
 * request tasks. Tasks run on the engine's threads, so they record into a synchronized list. The
 * latch done, which only a task named "last" releases, tells the test thread when to read that
 * list. Reports come through RecordingCallback's queue, and the HTTP tests get their answers from
 * a MockWebServer that tearDown shuts down.
 */
package cn.dorrorex.android.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.dorrorex.android.core.configuration.CoredroidConfiguration;
import cn.dorrorex.android.core.exception.CoredroidException;
import cn.dorrorex.android.core.net.DefaultNetworkFactory;
import cn.dorrorex.android.core.task.BaseCallbackTask;
import cn.dorrorex.android.core.task.BaseHttpRequestTask;
import cn.dorrorex.android.core.utils.NameValuePairBuilder;
import cn.dorrorex.android.core.utils.ResponseUtil;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoredroidEngineTest {
    private final CoredroidEngine engine = new CoredroidEngine(new CoredroidConfiguration());
    private final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
    private final CountDownLatch done = new CountDownLatch(1);
    private final RecordingCallback reports = new RecordingCallback();
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** A task that records its name, then ends the test's wait if it is the last. */
    private class Recorder extends BaseCallbackTask {
        private final String name;

        Recorder(String tag, String name) {
            // A null tag keeps the task out of every tag's queue, and the untagged task in the
            // first test relies on this.
            this.tag = tag;
            this.name = name;
        }

        @Override
        public void onWorking() throws CoredroidException {
            ran.add(name);
            if (name.equals("last")) {
                done.countDown();
            }
        }
    }

    /** Publishes the body of its request. */
    private class BodyTask extends BaseHttpRequestTask {
        private final Request request;

        BodyTask(Request request) {
            super(new DefaultNetworkFactory());
            this.request = request;
            // The two HTTP tasks of a test share this tag, so they run one after the other and
            // their reports arrive in enqueue order.
            this.tag = "http";
            setCallback(reports);
        }

        @Override
        public Request getHttpRequest() {
            return request;
        }

        @Override
        public void onResponse(Response response) throws CoredroidException {
            // The body string becomes the single payload that RecordingCallback keeps as a
            // report's third element.
            publishSuccess(0, 0, ResponseUtil.stringifyBodyFromResponse(response));
        }
    }

    @Test
    public void tasksOfOneTagRunInOrderOneAtATimeWhileAnUntaggedTaskStartsAtOnce() throws Exception {
        final CountDownLatch release = new CountDownLatch(1);
        // first blocks until the untagged task releases it, so the untagged task must start while
        // first still holds tag t; that is why it leads the expected list.
        engine.enqueue(new Recorder("t", "first") {
            @Override
            public void onWorking() throws CoredroidException {
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new CoredroidException(e);
                }
                super.onWorking();
                // The throw reaches onError, and BaseTask.run still calls engine.finish in its
                // finally block, so second starts anyway.
                throw new CoredroidException("the next task of the tag starts all the same");
            }
        });
        engine.enqueue(new Recorder("t", "second"));
        engine.enqueue(new Recorder(null, "untagged") {
            @Override
            public void onWorking() throws CoredroidException {
                super.onWorking();
                release.countDown();
            }
        });
        engine.enqueue(new Recorder("t", "last"));

        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("untagged", "first", "second", "last"), ran);
    }

    @Test
    public void cancelStopsTheRunningTaskOfATagAndTakesAQueuedTaskOut() throws Exception {
        final CountDownLatch started = new CountDownLatch(1);
        Recorder running = new Recorder("t", "running") {
            @Override
            public void onWorking() throws CoredroidException {
                started.countDown();
                // Checks isStopping every 10 ms for up to 10 seconds, so stop() ends the loop
                // within about one sleep.
                for (int i = 0; i < 1000 && !isStopping(); i++) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        throw new CoredroidException(e);
                    }
                }
                ran.add(isStopping() ? "stopped" : "not stopped");
            }
        };
        Recorder queued = new Recorder("t", "queued");
        engine.enqueue(running);
        engine.enqueue(queued);
        engine.enqueue(new Recorder("t", "last"));
        assertTrue(started.await(10, TimeUnit.SECONDS));

        // Cancelling the queued task takes it out before it runs. Cancelling the tag then stops
        // the running task, and last, still queued, runs afterwards and releases done.
        engine.cancel(queued);
        engine.cancel("t");

        assertTrue(done.await(10, TimeUnit.SECONDS));
        // "queued" never appears, and "stopped" shows that the running task saw its stop flag.
        assertEquals(Arrays.asList("stopped", "last"), ran);
    }

    @Test
    public void callbackTaskReportsProgressSuccessAndFailureUnderItsTag() throws Exception {
        final CoredroidException failure = new CoredroidException("failed");
        engine.enqueue(new BaseCallbackTask() {
            {
                tag = "report";
            }

            @Override
            public void onWorking() throws CoredroidException {
                publishProgress(1, 2);
                publishSuccess(0, 0, "result");
                // This is thrown after both reports; it must arrive third, as the same object
                // under the same tag.
                throw failure;
            }
        }.setCallback(reports));

        assertArrayEquals(new Object[] {"progress", "report", 1, 2}, reports.next());
        assertArrayEquals(new Object[] {"success", "report", "result"}, reports.next());
        assertArrayEquals(new Object[] {"failed", "report", failure}, reports.next());
    }

    @Test
    public void httpRequestTaskSendsGetAndPostWithParametersAndPublishesTheBody() throws Exception {
        server.enqueue(new MockResponse().setBody("got"));
        server.enqueue(new MockResponse().setBody("posted"));
        server.start();
        String url = server.getUrl("/items").toString();
        DefaultNetworkFactory factory = new DefaultNetworkFactory();

        engine.enqueue(new BodyTask(factory.generateHttpGetRequest(url, new NameValuePairBuilder()
                .add("q", "a b").add(false, "left", "out").add("page", 2).build())));
        // The parameters are added after the url's own query, giving ?v=1&id=7, while the form
        // goes in the body.
        engine.enqueue(new BodyTask(factory.generateHttpPostRequest(url + "?v=1",
                new FormEncodingBuilder().add("name", "value").build(),
                new NameValuePairBuilder().add("id", 7).build())));

        assertArrayEquals(new Object[] {"success", "http", "got"}, reports.next());
        assertArrayEquals(new Object[] {"success", "http", "posted"}, reports.next());
        // takeRequest returns requests in arrival order, and the shared tag makes the GET arrive
        // first.
        RecordedRequest get = server.takeRequest();
        assertEquals("GET /items?q=a+b&page=2", get.getMethod() + " " + get.getPath());
        RecordedRequest post = server.takeRequest();
        assertEquals("POST /items?v=1&id=7", post.getMethod() + " " + post.getPath());
        assertEquals("name=value", post.getBody().readUtf8());
    }

    @Test
    public void httpRequestTaskToAServerThatCannotBeReachedFails() throws Exception {
        // Binding port 0 gets a free port; once it is closed nothing listens there, so the
        // connection is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        engine.enqueue(new BodyTask(new DefaultNetworkFactory()
                .generateHttpGetRequest("http://127.0.0.1:" + closed.getLocalPort() + "/")));

        Object[] report = reports.next();
        assertEquals("failed", report[0]);
        // The class is compared exactly, so the report must hold a plain CoredroidException and
        // not a subclass.
        assertSame(CoredroidException.class, report[2].getClass());
    }
}
