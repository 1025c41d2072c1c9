package cn.dorrorex.android.core.net.exception;

import cn.dorrorex.android.core.exception.CoredroidException;
import cn.dorrorex.android.core.net.NetworkResponse;

/**
 * Base of the request errors; networkResponse is the answer that came with it, or null.
 */
public class HttpError extends CoredroidException {

    public final NetworkResponse networkResponse;

    public HttpError() {
        networkResponse = null;
    }

    public HttpError(NetworkResponse response) {
        networkResponse = response;
    }

    public HttpError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }
}
