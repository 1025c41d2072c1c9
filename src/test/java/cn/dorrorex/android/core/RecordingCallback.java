/*
 * Callbacks arrive on engine threads, and the LinkedBlockingQueue hands each report to the test
 * thread in the order it was added.
 */
package cn.dorrorex.android.core;

import static org.junit.Assert.assertNotNull;

import cn.dorrorex.android.core.exception.CoredroidException;
import cn.dorrorex.android.core.task.SimpleCoredroidCallback;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: queues each report as {kind, path, payload...} for the test thread to take.
 */
public class RecordingCallback extends SimpleCoredroidCallback {
    private final BlockingQueue<Object[]> reports = new LinkedBlockingQueue<Object[]>();

    @Override
    public void onSuccess(String path, int what, int flag, Object... args) {
        // Only args[0] is kept; what and flag are dropped.
        reports.add(new Object[] {"success", path, args[0]});
    }

    @Override
    public void onFailed(String path, CoredroidException exception) {
        reports.add(new Object[] {"failed", path, exception});
    }

    @Override
    public void onProgress(String path, int progress, int total, Object... args) {
        reports.add(new Object[] {"progress", path, progress, total});
    }

    public Object[] next() throws InterruptedException {
        // Waits up to 10 seconds, and fails the test with a message rather than returning null.
        Object[] report = reports.poll(10, TimeUnit.SECONDS);
        assertNotNull("no report came", report);
        return report;
    }
}
