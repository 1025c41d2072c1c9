/*
 * Runs one request, answering it from the cache when it can and otherwise over the network. When
 * the request allows caching, a fresh entry under its cache key is parsed and returned without any
 * network call. An expired entry is attached to the request, and a network fetch follows. The
 * parsed network result is written back to the cache only when parsing produced an entry. Each
 * task builds its own BasicNetwork on a new OkHurlStack, and any HttpError from the fetch reaches
 * the caller uncached.
 */
package cn.dorrorex.android.core.net.toolbox;

import cn.dorrorex.android.core.debug.Log;
import cn.dorrorex.android.core.net.BasicNetwork;
import cn.dorrorex.android.core.net.Cache;
import cn.dorrorex.android.core.net.NetworkResponse;
import cn.dorrorex.android.core.net.OkHurlStack;
import cn.dorrorex.android.core.net.RequestWrapper;
import cn.dorrorex.android.core.net.ResponseWrapper;
import cn.dorrorex.android.core.net.exception.HttpError;

public class SingleHttpRequestTask<T> {

    private RequestWrapper<T> mRequestWrapper;
    private Cache mCache;
    private BasicNetwork mBasicNetwork = new BasicNetwork(new OkHurlStack());

    public SingleHttpRequestTask(RequestWrapper<T> requestWrapper, Cache cache) {
        mRequestWrapper = requestWrapper;
        mCache = cache;
    }

    public ResponseWrapper<T> excute() throws HttpError {

        // Both the cache read and the later cache write depend on this flag. With caching off,
        // every call goes to the network.
        if (mRequestWrapper.shouldCache()) {
            Log.d("should Cached");
            Cache.Entry cacheEntry = mCache.get(mRequestWrapper.getCacheKey());
            if (cacheEntry != null) {
                Log.d("cache entry not null");
                // A live entry is parsed the same way as network data, so the caller cannot tell
                // which source answered.
                if (!cacheEntry.isExpired()) {
                    Log.d("cache entry used");
                    return mRequestWrapper.parseNetworkResponse(
                            new NetworkResponse(cacheEntry.data, cacheEntry.responseHeaders));
                } else {
                    // The expired entry is handed to the request before the network call below,
                    // which receives the same request.
                    mRequestWrapper.setCacheEntry(cacheEntry);
                    Log.d("cache entry is expired");
                }

            }

        }
            
        NetworkResponse response = mBasicNetwork.performRequest(mRequestWrapper);

        ResponseWrapper<T> responseWrapper = mRequestWrapper.parseNetworkResponse(response);

        // Parsing may leave cacheEntry null, and then the cache is left as it was.
        if (mRequestWrapper.shouldCache() && responseWrapper.cacheEntry != null) {
            mCache.put(mRequestWrapper.getCacheKey(), responseWrapper.cacheEntry);
        }

        return responseWrapper;

    }
}
