package cn.dorrorex.android.core.exception;

/**
 * 服务端未响应异常
 */
public class HttpResponseException extends CoredroidException {
}
