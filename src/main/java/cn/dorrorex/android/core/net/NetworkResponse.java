package cn.dorrorex.android.core.net;

import java.util.Map;

/**
 * The status, body and headers of an answer, from the network or from the cache.
 */
public class NetworkResponse {

    public final int statusCode;

    public final byte[] data;

    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }

    /**
     * Cached data, taken as a 200 answer.
     */
    public NetworkResponse(byte[] data, Map<String, String> headers) {
        this(200, data, headers);
    }
}
