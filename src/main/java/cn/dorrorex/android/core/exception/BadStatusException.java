package cn.dorrorex.android.core.exception;

/**
 * 错误的状态
 * 
 */
public class BadStatusException extends CoredroidException {
}
