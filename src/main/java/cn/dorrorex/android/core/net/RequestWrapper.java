package cn.dorrorex.android.core.net;

import cn.dorrorex.android.core.net.exception.AuthFailureError;
import cn.dorrorex.android.core.net.toolbox.DefaultRetryPolicy;
import cn.dorrorex.android.core.net.toolbox.NetRetryPolicy;

import java.util.Collections;
import java.util.Map;

/**
 * One request: the method code read by OkHurlStack.generateHttpRequest (-1 to 5), the url, and
 * the caller's parsing of the answer. Override getHeaders, getBody and getBodyContentType to send
 * more.
 */
public abstract class RequestWrapper<T> {

    private final int mMethod;
    private final String mUrl;
    private final NetRetryPolicy mRetryPolicy = new DefaultRetryPolicy();
    private Cache.Entry mCacheEntry = null;

    public RequestWrapper(int method, String url) {
        mMethod = method;
        mUrl = url;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getCacheKey() {
        return mUrl;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    public byte[] getBody() throws AuthFailureError {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public int getTimeoutMs() {
        return getRetryPolicy().getCurrentTimeout();
    }

    public NetRetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    public boolean shouldCache() {
        return true;
    }

    public Cache.Entry getCacheEntry() {
        return mCacheEntry;
    }

    /**
     * The expired entry of this request, whose etag is sent and whose data a 304 answer keeps.
     */
    public void setCacheEntry(Cache.Entry entry) {
        mCacheEntry = entry;
    }

    public abstract ResponseWrapper<T> parseNetworkResponse(NetworkResponse response);
}
