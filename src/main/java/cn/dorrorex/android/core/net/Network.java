package cn.dorrorex.android.core.net;

import cn.dorrorex.android.core.exception.CoredroidException;

/**
 * An interface for performing requests.
 */
public interface Network {
    /**
     * Performs the specified request.
     * 
     * @param request
     *            RequestWrapper to process.
     * @return A {@link NetworkResponse} with data and caching metadata.
     * @throws CoredroidException
     *             if the request fails
     */
    public NetworkResponse performRequest(RequestWrapper<?> request) throws CoredroidException;
}
