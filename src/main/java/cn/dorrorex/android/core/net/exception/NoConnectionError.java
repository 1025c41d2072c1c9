package cn.dorrorex.android.core.net.exception;

/**
 * Error indicating that no connection could be established when performing a
 * request.
 */
public class NoConnectionError extends HttpError {

	public NoConnectionError() {
		super();
	}

	/**
	 * Wraps the exception that stopped the connection from being made.
	 */
	public NoConnectionError(Throwable cause) {
		super(cause);
	}
}
