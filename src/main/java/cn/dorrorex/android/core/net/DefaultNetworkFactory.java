/*
 * Supplies OkHttp clients with fixed timeouts and builds GET and POST requests, appending query
 * parameters through the inherited injectGetParameters. The shorter overloads pass null
 * parameters, which leaves the url unchanged. executeRequest runs a request synchronously on the
 * caller's thread and turns an IOException into a CoredroidException.
 */
package cn.dorrorex.android.core.net;

import cn.dorrorex.android.core.exception.CoredroidException;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;

/**
 * Default Network Factory
 * 
 */
public class DefaultNetworkFactory extends NetworkFactory {
    /**
     * Timeouts in seconds, 30 to read and 15 to connect, applied by generateHttpClient.
     */
    public static final long DEFAULT_READ_TIMEOUT = 30;
    public static final long DEFAULT_CONNECT_TIMEOUT = 15;

    @Override
    public OkHttpClient generateHttpClient() {
        OkHttpClient httpClient = new OkHttpClient();

        httpClient.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS);
        httpClient.setReadTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS);

        return httpClient;
    }

    @Override
    public Request generateHttpGetRequest(String url) {
        return generateHttpGetRequest(url, null);
    }

    @Override
    public Request generateHttpGetRequest(String url, List<NameValuePair> params) {
        return new Request.Builder().get().url(injectGetParameters(url, params)).build();
    }

    @Override
    public Request generateHttpPostRequest(String url, RequestBody form) {
        return generateHttpPostRequest(url, form, null);
    }

    @Override
    public Request generateHttpPostRequest(String url, RequestBody form, List<NameValuePair> params) {
        // params go into the url query, apart from the form body.
        return new Request.Builder().post(form).url(injectGetParameters(url, params)).build();
    }

    @Override
    public Response executeRequest(OkHttpClient client, Request request) throws CoredroidException {
        try {
            return client.newCall(request).execute();
        } catch (IOException e) {
            // The thrown CoredroidException is built with no message or cause, so this printed
            // trace is the only record of what went wrong.
            e.printStackTrace();
            throw new CoredroidException();
        }
    }


}
