package cn.dorrorex.android.core.net;

import cn.dorrorex.android.core.net.exception.AuthFailureError;

import java.io.IOException;
import java.util.Map;

/**
 * Implementations send one request with the given extra headers and return its status, headers and
 * body.
 */
public interface HttpStack {

    /**
     * 执行请求
     * 
     * @param request
     * @param headers
     * @return
     * @throws IOException
     * @throws AuthFailureError
     */
    public ResponseStack performRequest(RequestWrapper<?> request, Map<String, String> headers)
            throws IOException, AuthFailureError;

}
