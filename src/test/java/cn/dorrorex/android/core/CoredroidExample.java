/*
 * This is not an assertion test: it runs two tasks against a live server and only prints what they
 * report. A latch of two lets the test thread wait until each task has reported once, by success
 * or by failure. The first task builds its own OkHttp GET and publishes the body text. The second
 * wraps a RequestWrapper and publishes a ResponseWrapper.
 */
package cn.dorrorex.android.core;

import cn.dorrorex.android.core.configuration.CoredroidConfiguration;
import cn.dorrorex.android.core.exception.CoredroidException;
import cn.dorrorex.android.core.net.Cache;
import cn.dorrorex.android.core.net.DefaultNetworkFactory;
import cn.dorrorex.android.core.net.NetworkResponse;
import cn.dorrorex.android.core.net.RequestWrapper;
import cn.dorrorex.android.core.net.ResponseWrapper;
import cn.dorrorex.android.core.task.BaseHttpRequestTask;
import cn.dorrorex.android.core.task.BaseOkHttpRequestTask;
import cn.dorrorex.android.core.task.SimpleCoredroidCallback;
import cn.dorrorex.android.core.utils.NameValuePairBuilder;
import cn.dorrorex.android.core.utils.ResponseUtil;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The example: fetches -Durl once with each kind of HTTP task and prints what each publishes.
 * Run it with: mvn -q test -Dtest=CoredroidExample -Durl=URL
 */
@RunWith(RobolectricTestRunner.class)
public class CoredroidExample {

    @Test
    public void fetch() throws Exception {
        // Without -Durl, the test uses a local server on port 8000.
        final String url = System.getProperty("url", "http://127.0.0.1:8000/");
        final CountDownLatch finished = new CountDownLatch(2);
        SimpleCoredroidCallback printer = new SimpleCoredroidCallback() {
            @Override
            public void onSuccess(String path, int what, int flag, Object... args) {
                // The wrapped task's payload is a ResponseWrapper, so its result field is printed;
                // the plain task's payload is already the string.
                Object result = args[0] instanceof ResponseWrapper ? ((ResponseWrapper<?>) args[0]).result : args[0];
                System.out.println(path + ": " + result);
                finished.countDown();
            }

            @Override
            public void onFailed(String path, CoredroidException exception) {
                System.out.println(path + " failed: " + exception);
                finished.countDown();
            }
        };

        CoredroidEngine engine = new CoredroidEngine(new CoredroidConfiguration());

        BaseHttpRequestTask plain = new BaseHttpRequestTask(new DefaultNetworkFactory()) {
            {
                tag = "BaseHttpRequestTask";
            }

            @Override
            public Request getHttpRequest() {
                // The builder sends the pairs as from=coredroid&try=1 and turns the int into text.
                return networkFactory.generateHttpGetRequest(url,
                        new NameValuePairBuilder().add("from", "coredroid").add("try", 1).build());
            }

            @Override
            public void onResponse(Response response) throws CoredroidException {
                publishSuccess(0, 0, ResponseUtil.stringifyBodyFromResponse(response));
            }
        };
        engine.enqueue(plain.setCallback(printer));

        RequestWrapper<String> request = new RequestWrapper<String>(0, url) {
            @Override
            public ResponseWrapper<String> parseNetworkResponse(NetworkResponse response) {
                // Decodes the bytes with the platform's default charset and passes null as the
                // second argument, so no cache entry is produced.
                return ResponseWrapper.success(new String(response.data), null);
            }
        };
        // A new, empty Cache is used on each run, so there is no entry for this url at the start.
        BaseOkHttpRequestTask<String> wrapped = new BaseOkHttpRequestTask<String>(request, new Cache()) {
            {
                tag = "BaseOkHttpRequestTask";
            }
        };
        engine.enqueue(wrapped.setCallback(printer));

        // Waits at most 60 seconds; the result is not checked, so the run ends then even if a
        // report is missing.
        finished.await(60, TimeUnit.SECONDS);
    }
}
