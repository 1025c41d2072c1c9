package cn.dorrorex.android.core.exception;

/**
 * 跳过任务异常
 */
public class SkipTaskException extends Exception {
}
