/*
 * Checks the request pipeline against a MockWebServer in three ways: BasicNetwork over OkHurlStack
 * called directly, BaseOkHttpRequestTask run through the engine, and SingleHttpRequestTask run on
 * the test thread. setUp starts a fresh server for each test and points url at /res. The server
 * hands out answers one per request, so each test enqueues them in the order they will be used.
 * StringRequest lets a test set headers and a body, and gives every request a short timeout with
 * one retry.
 */
package cn.dorrorex.android.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.dorrorex.android.core.CoredroidEngine;
import cn.dorrorex.android.core.RecordingCallback;
import cn.dorrorex.android.core.configuration.CoredroidConfiguration;
import cn.dorrorex.android.core.net.exception.AuthFailureError;
import cn.dorrorex.android.core.net.exception.HttpError;
import cn.dorrorex.android.core.net.exception.NetworkError;
import cn.dorrorex.android.core.net.exception.NoConnectionError;
import cn.dorrorex.android.core.net.exception.ServerError;
import cn.dorrorex.android.core.net.exception.TimeoutError;
import cn.dorrorex.android.core.net.toolbox.DefaultRetryPolicy;
import cn.dorrorex.android.core.net.toolbox.NetRetryPolicy;
import cn.dorrorex.android.core.net.toolbox.SingleHttpRequestTask;
import cn.dorrorex.android.core.task.BaseOkHttpRequestTask;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;
import com.squareup.okhttp.mockwebserver.SocketPolicy;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestPipelineTest {
    private final MockWebServer server = new MockWebServer();
    private final RecordingCallback reports = new RecordingCallback();
    private final CoredroidEngine engine = new CoredroidEngine(new CoredroidConfiguration());
    private String url;

    /** Parses the answer to "status:body" and caches it for a minute under its etag. */
    static class StringRequest extends RequestWrapper<String> {
        final Map<String, String> headers = new HashMap<String, String>();
        byte[] body;
        /**
         * 500 ms per attempt and one retry, so a request that gets no answer fails after two
         * sends, about a second in all.
         */
        private final NetRetryPolicy retryPolicy = new DefaultRetryPolicy(500, 1);

        StringRequest(int method, String url) {
            super(method, url);
        }

        @Override
        public Map<String, String> getHeaders() {
            return headers;
        }

        @Override
        public byte[] getBody() {
            return body;
        }

        @Override
        public NetRetryPolicy getRetryPolicy() {
            return retryPolicy;
        }

        @Override
        public ResponseWrapper<String> parseNetworkResponse(NetworkResponse response) {
            Cache.Entry entry = new Cache.Entry();
            entry.data = response.data;
            // This is null when the answer has no ETag header, and such an entry later sends no
            // If-None-Match.
            entry.etag = response.headers.get("ETag");
            entry.responseHeaders = response.headers;
            // The entry stays fresh for 60000 ms, e.g. an answer parsed at t ms expires at t +
            // 60000.
            entry.ttl = System.currentTimeMillis() + 60000;
            // The result joins status and body, e.g. "200:saved", which lets tests tell a network
            // 304 from a cached 200.
            return ResponseWrapper.success(response.statusCode + ":" + new String(response.data), entry);
        }
    }

    @Before
    public void setUp() throws Exception {
        server.start();
        url = server.getUrl("/res").toString();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private HttpError errorOf(RequestWrapper<?> request, BasicNetwork network) {
        try {
            network.performRequest(request);
        } catch (HttpError e) {
            return e;
        }
        // fail throws, so the return after it is there only to satisfy the compiler.
        fail("no error");
        return null;
    }

    @Test
    public void okHttpRequestTaskSendsTheRequestAndPublishesTheParsedResponse() throws Exception {
        server.enqueue(new MockResponse().setBody("saved"));
        // Method code 2 goes out as PUT, as the assertion below checks.
        StringRequest request = new StringRequest(2, url);
        request.headers.put("X-Token", "secret");
        request.body = "a=1".getBytes();

        engine.enqueue(new BaseOkHttpRequestTask<String>(request, new Cache()).setCallback(reports));

        Object[] report = reports.next();
        assertEquals("success", report[0]);
        assertEquals("200:saved", ((ResponseWrapper<?>) report[2]).result);
        RecordedRequest sent = server.takeRequest();
        assertEquals("PUT", sent.getMethod());
        assertEquals("secret", sent.getHeader("X-Token"));
        // No content type was set, so the default from getBodyContentType is sent with the body.
        assertEquals("application/x-www-form-urlencoded; charset=UTF-8", sent.getHeader("Content-Type"));
        assertEquals("a=1", sent.getBody().readUtf8());
    }

    @Test
    public void expiredEntryIsRevalidatedByEtagAndTheStoredEntryServesTheNextRequest() throws Exception {
        Cache cache = new Cache();
        Cache.Entry expired = new Cache.Entry();
        expired.data = "cached".getBytes();
        expired.etag = "v1";
        expired.responseHeaders = Collections.singletonMap("ETag", "v1");
        // One millisecond in the past makes the entry expired, so the request goes out carrying
        // its etag.
        expired.ttl = System.currentTimeMillis() - 1;
        // The entry is stored under the url because getCacheKey returns the url.
        cache.put(url, expired);
        server.enqueue(new MockResponse().setResponseCode(304));

        // The 304 gives back the expired entry's data with status 304 kept, hence "304:cached".
        assertEquals("304:cached", new SingleHttpRequestTask<String>(new StringRequest(0, url), cache)
                .excute().result);
        assertEquals("v1", server.takeRequest().getHeader("If-None-Match"));
        // The entry parsed from that answer serves this request: the status reads 200 and the
        // server saw only one request in all.
        assertEquals("200:cached", new SingleHttpRequestTask<String>(new StringRequest(0, url), cache)
                .excute().result);
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void statusErrorsReachOnFailedWithTheResponse() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(401).setBody("who"));
        // Answers are used in order: the task takes the 401, and the direct call after it takes
        // the 500.
        server.enqueue(new MockResponse().setResponseCode(500).addHeader("X-Reason", "down"));
        engine.enqueue(new BaseOkHttpRequestTask<String>(new StringRequest(0, url), new Cache())
                .setCallback(reports));

        // Waiting for the task's report here makes sure the task has used the 401 before the
        // direct call below is sent.
        Object[] report = reports.next();
        assertEquals("failed", report[0]);
        HttpError auth = (HttpError) report[2];
        assertSame(AuthFailureError.class, auth.getClass());
        assertEquals(401, auth.networkResponse.statusCode);
        assertEquals("who", new String(auth.networkResponse.data));
        HttpError error = errorOf(new StringRequest(0, url), new BasicNetwork(new OkHurlStack()));
        assertSame(ServerError.class, error.getClass());
        assertEquals(500, error.networkResponse.statusCode);
        assertEquals("down", error.networkResponse.headers.get("X-Reason"));
    }

    @Test
    public void timeoutIsSentAgainUntilTheRetriesRunOut() throws Exception {
        // NO_RESPONSE keeps the connection open without answering, so each read times out after
        // 500 ms. Two are enqueued because the single retry sends the request a second time.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));

        HttpError error = errorOf(new StringRequest(0, url), new BasicNetwork(new OkHurlStack()));

        assertSame(TimeoutError.class, error.getClass());
        // The first timeout brings the retry count to 1 and loops; the second brings it to 2,
        // above the limit of 1, and throws.
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void refusedConnectionIsNoConnectionError() throws Exception {
        // A port that was just closed has nothing listening, so connecting raises
        // ConnectException, which BasicNetwork maps to NoConnectionError.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        String refused = "http://127.0.0.1:" + closed.getLocalPort() + "/";

        HttpError error = errorOf(new StringRequest(0, refused), new BasicNetwork(new OkHurlStack()));

        assertSame(NoConnectionError.class, error.getClass());
    }

    @Test
    public void rewriterChangesTheUrlOrBlocksItAsNetworkError() throws Exception {
        server.enqueue(new MockResponse().setBody("new place"));
        BasicNetwork network = new BasicNetwork(new OkHurlStack(new OkHurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                // Returns null for /blocked, which the test expects to surface as NetworkError;
                // other urls have /old replaced by /new.
                return originalUrl.endsWith("/blocked") ? null : originalUrl.replace("/old", "/new");
            }
        }));

        NetworkResponse response = network.performRequest(new StringRequest(0, server.getUrl("/old").toString()));

        assertEquals("new place", new String(response.data));
        // The server saw the rewritten path, not the one the request was built with.
        assertEquals("/new", server.takeRequest().getPath());
        HttpError error = errorOf(new StringRequest(0, server.getUrl("/blocked").toString()), network);
        assertSame(NetworkError.class, error.getClass());
    }
}
