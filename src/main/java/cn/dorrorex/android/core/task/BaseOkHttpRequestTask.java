/*
 * Runs a RequestWrapper on a new SingleHttpRequestTask each time the work starts, sharing the
 * given cache. The parsed ResponseWrapper is published as success with what and flag set to zero.
 * Any error thrown by excute escapes onWorking unchanged, so nothing is published on failure.
 */
package cn.dorrorex.android.core.task;

import cn.dorrorex.android.core.exception.CoredroidException;
import cn.dorrorex.android.core.net.BasicNetwork;
import cn.dorrorex.android.core.net.Cache;
import cn.dorrorex.android.core.net.OkHurlStack;
import cn.dorrorex.android.core.net.RequestWrapper;
import cn.dorrorex.android.core.net.toolbox.SingleHttpRequestTask;

public class BaseOkHttpRequestTask<T> extends BaseCallbackTask {
    RequestWrapper<T> mRequestWrapper;
    private final Cache mCache;
    BasicNetwork mBasicNetwork = new BasicNetwork(new OkHurlStack());

    public BaseOkHttpRequestTask(RequestWrapper<T> requestWrapper, Cache cache) {
        mRequestWrapper = requestWrapper;
        mCache = cache;
    }

    @Override
    public void onWorking() throws CoredroidException {
        SingleHttpRequestTask<T> request = new SingleHttpRequestTask<T>(mRequestWrapper, mCache);
        publishSuccess(0, 0, request.excute());
    }
}
