/*
 * The retries are counted in one mutable field that is never reset, so one instance serves the
 * attempts of a single request. The timeout keeps its first value on every attempt.
 */
package cn.dorrorex.android.core.net.toolbox;

import cn.dorrorex.android.core.net.exception.HttpError;

/**
 * Sends a request again, with the same timeout, until maxNumRetries retries are spent.
 */
public class DefaultRetryPolicy implements NetRetryPolicy {

    public static final int DEFAULT_TIMEOUT_MS = 2500;
    public static final int DEFAULT_MAX_RETRIES = 1;

    private final int mCurrentTimeoutMs;
    private final int mMaxNumRetries;
    private int mCurrentRetryCount = 0;

    public DefaultRetryPolicy() {
        this(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES);
    }

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries) {
        mCurrentTimeoutMs = initialTimeoutMs;
        mMaxNumRetries = maxNumRetries;
    }

    @Override
    public int getCurrentTimeout() {
        return mCurrentTimeoutMs;
    }

    @Override
    public int getCurrentRetryCount() {
        return mCurrentRetryCount;
    }

    @Override
    public void retry(HttpError error) throws HttpError {
        // With the default limit of 1, the first call raises the count to 1 and returns, and the
        // second raises it to 2 and throws the given error.
        mCurrentRetryCount++;
        if (mCurrentRetryCount > mMaxNumRetries) {
            throw error;
        }
    }
}
