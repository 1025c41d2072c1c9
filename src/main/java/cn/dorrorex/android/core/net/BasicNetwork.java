/*
 * Turns one request into a NetworkResponse or one of the HttpError subtypes, and loops only while
 * timeouts are being retried. Each pass reads the request's cache entry again, sends its etag as a
 * conditional header, and calls the stack. The retry policy held by the request is the only state
 * carried between passes.
 */
package cn.dorrorex.android.core.net;

import cn.dorrorex.android.core.net.exception.AuthFailureError;
import cn.dorrorex.android.core.net.exception.HttpError;
import cn.dorrorex.android.core.net.exception.NetworkError;
import cn.dorrorex.android.core.net.exception.NoConnectionError;
import cn.dorrorex.android.core.net.exception.ServerError;
import cn.dorrorex.android.core.net.exception.TimeoutError;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends a request through an HttpStack. A timeout is retried as the request's retry policy allows;
 * a 304 answer gives the cached entry's data, and any other status outside 2xx is an error.
 */
public class BasicNetwork implements Network {

    private final HttpStack mHttpStack;

    public BasicNetwork(HttpStack httpStack) {
        mHttpStack = httpStack;
    }

    @Override
    public NetworkResponse performRequest(RequestWrapper<?> request) throws HttpError {
        while (true) {
            Cache.Entry entry = request.getCacheEntry();
            // The headers are rebuilt on each pass from the current entry; an entry with a null
            // etag adds nothing.
            Map<String, String> headers = new HashMap<String, String>();
            if (entry != null && entry.etag != null) {
                headers.put("If-None-Match", entry.etag);
            }
            ResponseStack responseStack;
            try {
                responseStack = mHttpStack.performRequest(request, headers);
            } catch (SocketTimeoutException e) {
                // retry throws once the policy's count passes its limit; otherwise it returns, and
                // continue sends the request again.
                request.getRetryPolicy().retry(new TimeoutError());
                continue;
            } catch (ConnectException e) {
                throw new NoConnectionError(e);
            } catch (UnknownHostException e) {
                throw new NoConnectionError(e);
            } catch (IOException e) {
                throw new NetworkError(e);
            }

            int statusCode = responseStack.getStatusCode();
            // A 304 with no cached entry is not taken here; since 304 is above 299, it ends as a
            // ServerError below.
            if (statusCode == 304 && entry != null) {
                return new NetworkResponse(statusCode, entry.data, entry.responseHeaders);
            }
            NetworkResponse response = new NetworkResponse(statusCode, responseStack.getContents(),
                    responseStack.getAllHeaders());
            // This is checked before the range test, because 401 and 403 would otherwise also
            // become ServerError.
            if (statusCode == 401 || statusCode == 403) {
                throw new AuthFailureError(response);
            }
            if (statusCode < 200 || statusCode > 299) {
                throw new ServerError(response);
            }
            return response;
        }
    }
}
