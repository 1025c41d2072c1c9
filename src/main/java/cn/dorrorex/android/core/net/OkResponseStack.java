/*
 * Holds a response's status code, header map and body bytes; OkHurlStack fills it through the
 * setters, and callers read it through the ResponseStack getters. The setters store the given
 * references as they are.
 */
package cn.dorrorex.android.core.net;

import java.util.Map;

public class OkResponseStack implements ResponseStack {
    private int mStatusCode;
    private Map<String, String> mAllHeaders;
    private byte[] mBodys;
    
    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public Map<String, String> getAllHeaders() {
        return mAllHeaders;
    }

    @Override
    public byte[] getContents() {
        return mBodys;
    }

    public void setStatusCode(int statusCode) {
        mStatusCode = statusCode;
    }

    public void setAllHeaders(Map<String, String> allHeaders) {
        mAllHeaders = allHeaders;
    }

    public void setBodys(byte[] bodys) {
        mBodys = bodys;
    }
}
