package cn.dorrorex.android.core.net.exception;

import cn.dorrorex.android.core.net.NetworkResponse;

/**
 * Indicates that the server responded with an error response.
 */
public class ServerError extends HttpError {
	public ServerError() {
	}

	/**
	 * Use when the server answered; the response holds its error details.
	 */
	public ServerError(NetworkResponse response) {
		super(response);
	}
}
