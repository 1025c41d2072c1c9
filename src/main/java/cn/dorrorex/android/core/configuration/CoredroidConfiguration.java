/*
 * Holds engine settings; CoredroidEngine passes threadPoolSize, 5 by default, when building its
 * executor.
 */
package cn.dorrorex.android.core.configuration;

public class CoredroidConfiguration {
    public static final int DEFAULT_THREAD_POOL_SIZE = 5;

    // ---------- threads ----------
    public int threadPoolSize = DEFAULT_THREAD_POOL_SIZE;

}
