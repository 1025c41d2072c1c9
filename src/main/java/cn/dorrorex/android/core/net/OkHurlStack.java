/*
 * Performs a RequestWrapper over OkHttp and returns its status, headers and body as an
 * OkResponseStack. performRequest merges the wrapper's headers with the extra ones, passes the url
 * through the optional UrlRewriter, builds a fresh client with the request's timeout, and calls
 * generateHttpRequest. That method maps the method code to an OkHttp verb and uses getRequestBody
 * for methods that carry a body. The call runs synchronously and reads the whole body into memory.
 */
package cn.dorrorex.android.core.net;

import cn.dorrorex.android.core.net.exception.AuthFailureError;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class OkHurlStack implements HttpStack {

    /**
     * An interface for transforming URLs before use.
     */
    public interface UrlRewriter {
        /**
         * Returns a URL to use instead of the provided one, or null to indicate this URL should not
         * be used at all.
         */
        public String rewriteUrl(String originalUrl);
    }

    /**
     * Null when built with the no-argument constructor, in which case urls are used as given.
     */
    private final UrlRewriter mUrlRewriter;

    public OkHurlStack() {
        this(null);
    }

    /**
     * @param urlRewriter
     *            Rewriter to use for request URLs
     */
    public OkHurlStack(UrlRewriter urlRewriter) {
        mUrlRewriter = urlRewriter;
    }

    @Override
    public ResponseStack performRequest(RequestWrapper<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        String url = request.getUrl();
        HashMap<String, String> map = new HashMap<String, String>();
        map.putAll(request.getHeaders());
        // Extra headers are put after the request's own, so on a duplicate name the extra value
        // wins.
        map.putAll(additionalHeaders);
        if (mUrlRewriter != null) {
            String rewritten = mUrlRewriter.rewriteUrl(url);
            // A null rewrite rejects the request with an IOException before any connection is
            // made.
            if (rewritten == null) {
                throw new IOException("URL blocked by rewriter: " + url);
            }
            url = rewritten;
        }

        // A new client per call lets each request use its own timeout; the same millisecond value
        // sets both the connect and the read timeout.
        OkHttpClient client = new OkHttpClient();
        int timeoutMs = request.getTimeoutMs();
        client.setConnectTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        client.setReadTimeout(timeoutMs, TimeUnit.MILLISECONDS);

        Request httpRequest = generateHttpRequest(url, request, map);
        Response response = client.newCall(httpRequest).execute();

        int responseCode = response.code();
        if (responseCode == -1) {
            // -1 means the response code could not be retrieved.
            // Signal to the caller that something was wrong with the connection.
            throw new IOException("Could not retrieve response code from request.");
        }

        OkResponseStack result = new OkResponseStack();
        result.setStatusCode(response.code());

        // Extract all response headers
        Map<String, String> allHeaders = new HashMap<String, String>();
        Headers headers = response.headers();
        for (int i = 0; i < headers.size(); i++) {
            // put replaces earlier values, so for a header name sent several times only the last
            // value is kept.
            allHeaders.put(headers.name(i), headers.value(i));
        }
        result.setAllHeaders(allHeaders);

        ResponseBody body = response.body();
        // bytes() reads the whole body into one array, so a large response is held entirely in
        // memory.
        result.setBodys(body.bytes());
        return result;
    }

    /**
     * Create an {@link Request} from a {@link RequestWrapper}.
     */
    public Request generateHttpRequest(String url, RequestWrapper<?> request, Map<String, String> additionalHeaders)
            throws AuthFailureError {
        Request.Builder builder = new Request.Builder();
        builder.url(url);

        switch (request.getMethod()) {
            case -1: {
                // Deprecated GET-or-POST method, always sent as POST.
                RequestBody postBody = getRequestBody(request);
                builder.post(postBody);
                break;
            }
            case 0: {
                // GET
                builder.get();
                break;
            }
            case 3: {
                // DELETE
                builder.delete();
                break;
            }
            case 1: {
                // POST
                builder.post(getRequestBody(request));
                break;
            }
            case 2: {
                // PUT
                builder.put(getRequestBody(request));
                break;
            }
            case 4: {
                // HEAD
                builder.head();
                break;
            }
            case 5: {
                // PATCH
                builder.patch(getRequestBody(request));
                break;
            }
            default:
                throw new IllegalStateException("Unknown method type.");
        }

        // header replaces any earlier User-Agent, but the loop below uses addHeader, so a
        // User-Agent in additionalHeaders is sent alongside this one, not instead of it.
        builder.header(
            "User-Agent",
            "Mozilla/5.0 (Linux; Android 4.4.4; Google Nexus 4 - 4.4.4 - API 19 - 768x1280 Build/KTU84P) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/33.0.0.0 Mobile Safari/537.36");

        for (Map.Entry<String, String> entry : additionalHeaders.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    private RequestBody getRequestBody(RequestWrapper<?> request) throws AuthFailureError {
        RequestBody result = null;

        // getBody may throw AuthFailureError, which propagates out through generateHttpRequest and
        // performRequest.
        byte[] body = request.getBody();
        MediaType mediaType = MediaType.parse(request.getBodyContentType());
        if (body != null) {
            result = RequestBody.create(mediaType, body);
        } else {
            // A null body becomes an empty body of the same media type, since OkHttp needs a
            // non-null body for post, put and patch.
            result = RequestBody.create(mediaType, "");
        }

        return result;
    }
}
