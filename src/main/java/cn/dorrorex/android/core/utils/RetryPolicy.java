/*
 * Reports whether another attempt should be made, and false stops retrying.
 */
package cn.dorrorex.android.core.utils;

public interface RetryPolicy {
    /**
     * 是否继续重试
     * 
     * @return true=继续重试,false=停止重试
     */
    public boolean continueTry();
}
