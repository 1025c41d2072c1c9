package cn.dorrorex.android.core.net.toolbox;

import cn.dorrorex.android.core.net.exception.HttpError;

/**
 * Retry policy for a request.
 */
public interface NetRetryPolicy {

    /**
     * Returns the current timeout.
     */
    public int getCurrentTimeout();


    /**
     * Returns the current retry count.
     */
    public int getCurrentRetryCount();
    
    /**
     * Prepares for the next retry.
     * @param error The error of the last attempt.
     * @throws HttpError In the event that the retry could not be performed (for example if 
     * we ran out of attempts), the passed in error is thrown.
     */
    public void retry(HttpError error) throws HttpError;
    
}
