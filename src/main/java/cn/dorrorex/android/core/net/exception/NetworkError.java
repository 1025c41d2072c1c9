package cn.dorrorex.android.core.net.exception;

import cn.dorrorex.android.core.net.NetworkResponse;

/**
 * Indicates that there was a network error when performing a request.
 */
public class NetworkError extends HttpError {
    public NetworkError() {
    }


	/**
	 * Keeps the response that came with the failure, if there was one.
	 */
	public NetworkError(NetworkResponse response) {
		super(response);
	}

	public NetworkError(Throwable cause) {
		super(cause);
	}
}
