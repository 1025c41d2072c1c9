/*
 * Helpers for reading OkHttp Response bodies.
 */
package cn.dorrorex.android.core.utils;

import cn.dorrorex.android.core.exception.BodyIOException;
import cn.dorrorex.android.core.exception.CoredroidException;

import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Response 中常用方法
 * 
 */
public class ResponseUtil {

    /**
     * 提取 Response 中字符串内容
     * 
     * @param response Response 实例
     * @return
     * @throws CoredroidException
     */
    public static String stringifyBodyFromResponse(Response response) throws CoredroidException {
        try {
            // string() reads the whole body into memory in one go.
            return response.body().string();
        } catch (IOException e) {
            // Rethrows a read failure as BodyIOException, passing the IOException along.
            throw new BodyIOException(e);
        }
    }

}
