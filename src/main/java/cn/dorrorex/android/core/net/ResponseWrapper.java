package cn.dorrorex.android.core.net;

import cn.dorrorex.android.core.net.exception.HttpError;

/**
 * A non-null error marks failure. The success path always sets error to null, but result may still
 * be null.
 */
public class ResponseWrapper<T> {

    public static <T> ResponseWrapper<T> success(T result, Cache.Entry cacheEntry) {
        return new ResponseWrapper<T>(result, cacheEntry);
    }

    public static <T> ResponseWrapper<T> error(HttpError error) {
        return new ResponseWrapper<T>(error);
    }

    /** Parsed result of this response. */
    public final T result;

    /** Cache metadata for this response, or null in the case of error. */
    public final Cache.Entry cacheEntry;

    /** Detailed error information, or null on success. */
    public final HttpError error;

    public ResponseWrapper(T result, Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

    /**
     * On error, result and cacheEntry are always null.
     */
    public ResponseWrapper(HttpError error) {
        this.error = error;
        this.result = null;
        this.cacheEntry = null;
    }
}
