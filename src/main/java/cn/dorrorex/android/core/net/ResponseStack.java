/*
 * Exposes a finished HTTP response's status code, headers and body bytes.
 */
package cn.dorrorex.android.core.net;

import java.util.Map;

public interface ResponseStack {
    public int getStatusCode();

    public Map<String, String> getAllHeaders();

    public byte[] getContents();
}
