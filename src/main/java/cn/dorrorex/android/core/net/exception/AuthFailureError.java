package cn.dorrorex.android.core.net.exception;

import cn.dorrorex.android.core.net.NetworkResponse;

/**
 * The server refused the request's credentials (401 or 403), or the request could not supply them.
 */
public class AuthFailureError extends HttpError {

    public AuthFailureError() {
    }

    public AuthFailureError(NetworkResponse response) {
        super(response);
    }
}
