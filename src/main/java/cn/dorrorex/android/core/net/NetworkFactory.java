package cn.dorrorex.android.core.net;

import cn.dorrorex.android.core.exception.CoredroidException;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Builds OkHttp clients and requests. Subclasses choose timeouts and error handling.
 */
public abstract class NetworkFactory {
    /**
     * 生成httpclient
     * 
     * @return
     */
    public abstract OkHttpClient generateHttpClient();

    /**
     * 生成httpget
     * 
     * @param url
     * @return
     */
    public abstract Request generateHttpGetRequest(String url);

    /**
     * 生成httpget
     * 
     * @param url
     * @param params
     * @return
     */
    public abstract Request generateHttpGetRequest(String url, List<NameValuePair> params);

    /**
     * 生成http post请求
     * 
     * @param url
     * @param form
     * @return
     */
    public abstract Request generateHttpPostRequest(String url, RequestBody form);

    /**
     * 生成http post请求
     * 
     * @param url
     * @param form
     * @param params
     * @return
     */
    public abstract Request generateHttpPostRequest(String url, RequestBody form, List<NameValuePair> params);

    /**
     * 执行请求
     * 
     * @param client
     * @param request
     * @return
     */
    public abstract Response executeRequest(OkHttpClient client, Request request) throws CoredroidException;

    /**
     * 将参数注入到地址中
     * 
     * @param url
     * @param params
     * @return
     */
    public String injectGetParameters(String url, List<NameValuePair> params) {
        // Null or empty params leave the url untouched; a url with a query gets them after '&'.
        if (params != null && params.size() > 0) {
            url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(params, "UTF-8");
        }

        return url;
    }
}
