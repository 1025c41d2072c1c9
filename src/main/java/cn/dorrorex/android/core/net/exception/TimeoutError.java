package cn.dorrorex.android.core.net.exception;

/**
 * Indicates that the server did not respond for too long.
 */
public class TimeoutError extends HttpError {
}
