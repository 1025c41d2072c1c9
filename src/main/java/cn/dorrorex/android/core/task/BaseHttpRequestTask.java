/*
 * Runs one OkHttp request per onWorking call, with a new client built by the factory each time.
 * Subclasses supply the Request. By default the raw Response is published as success with what and
 * flag set to zero. Overriding onResponse changes what gets published.
 */
package cn.dorrorex.android.core.task;

import cn.dorrorex.android.core.exception.CoredroidException;
import cn.dorrorex.android.core.net.NetworkFactory;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public abstract class BaseHttpRequestTask extends BaseCallbackTask {

    /**
     * Transient, so Java serialization of the task leaves the factory out.
     */
    protected transient NetworkFactory networkFactory;

    public BaseHttpRequestTask(NetworkFactory networkFactory) {
        this.networkFactory = networkFactory;
    }

    @Override
    public void onWorking() throws CoredroidException {
        OkHttpClient client = networkFactory.generateHttpClient();
        Response response = networkFactory.executeRequest(client, getHttpRequest());
        onResponse(response);
    }

    abstract public Request getHttpRequest();

    public void onResponse(Response response) throws CoredroidException {
        publishSuccess(0, 0, response);
    }

}
