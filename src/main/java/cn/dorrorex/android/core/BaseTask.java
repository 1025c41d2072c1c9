package cn.dorrorex.android.core;

import cn.dorrorex.android.core.debug.Log;
import cn.dorrorex.android.core.exception.CoredroidException;
import cn.dorrorex.android.core.utils.Stoppable;

/**
 * A unit of work for the engine. run() does onWorking, hands a CoredroidException to onError, and
 * always tells the engine that the task finished, so the next task with its tag can start.
 */
public abstract class BaseTask implements Runnable, Stoppable {

    /**
     * Tasks sharing a non-null tag run one at a time.
     */
    protected String tag = null;

    /**
     * Set by the engine when the task is submitted.
     */
    CoredroidEngine engine = null;

    private volatile boolean stopping = false;

    public String getTag() {
        return tag;
    }

    public abstract void onWorking() throws CoredroidException;

    public void onError(CoredroidException exception) {
        Log.d("task " + tag + " failed: " + exception);
    }

    @Override
    public void run() {
        try {
            onWorking();
        } catch (CoredroidException e) {
            onError(e);
        } finally {
            engine.finish(this);
        }
    }

    @Override
    public void stop() {
        stopping = true;
    }

    @Override
    public boolean isStopping() {
        return stopping;
    }
}
