package cn.dorrorex.android.core;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Builds the engine's parts from its configuration.
 */
public class DefaultConfigurationFactory {

    /**
     * An executor with threadPoolSize threads.
     */
    public static Executor createExecutor(int threadPoolSize) {
        return Executors.newFixedThreadPool(threadPoolSize);
    }
}
