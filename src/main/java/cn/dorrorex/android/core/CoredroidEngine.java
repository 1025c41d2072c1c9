/*
 * Runs tasks on an executor while making tasks that share a tag run one after another. The public
 * enqueue, cancel and finish calls only post a Message to a handler on a private HandlerThread.
 * CoredroidEngineDistributorHandler routes each message to doEnqueue, doFinish or a doCancel, so
 * queue changes happen one at a time on that thread. nextTask then scans taskQueue and submits
 * every task it can, recording tagged ones in runningTask until their finish message arrives.
 */
package cn.dorrorex.android.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import cn.dorrorex.android.core.configuration.CoredroidConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.Executor;

public class CoredroidEngine {

    /**
     * 请求队列
     */
    private Queue<BaseTask> taskQueue;

    /**
     * 当前任务
     */
    private Map<String, BaseTask> runningTask;

    /**
     * task executors
     */
    private Executor taskExecutor = null;

    /**
     * task distributor thread
     */
    private HandlerThread taskDistributorThread = null;
    /**
     * Set by start, which the constructor calls last, after the queue, map and executor exist.
     */
    private Handler taskDistributorHandler = null;
    private CoredroidConfiguration configuration;

    public CoredroidEngine(CoredroidConfiguration configuration) {
        runningTask = new HashMap<String, BaseTask>();
        taskQueue = new LinkedList<BaseTask>();

        this.configuration = configuration;

        taskExecutor = DefaultConfigurationFactory
                .createExecutor(configuration.threadPoolSize);

        start();
    }

    public void enqueue(BaseTask task) {
        Message message = new Message();
        message.what = MESSAGE_ENQUEUE;
        message.obj = task;
        taskDistributorHandler.sendMessage(message);
    }

    public void cancel(String tag) {
        Message message = new Message();
        message.what = MESSAGE_CANCEL_TAG;
        message.obj = tag;
        taskDistributorHandler.sendMessage(message);
    }

    public void cancel(BaseTask task) {
        Message message = new Message();
        message.what = MESSAGE_CANCEL_TASK;
        message.obj = task;
        taskDistributorHandler.sendMessage(message);
    }

    /**
     * Called by a task when it ends; like enqueue, this only posts a message, handled in doFinish.
     */
    void finish(BaseTask task) {
        Message message = new Message();
        message.what = MESSAGE_FINISH;
        message.obj = task;
        taskDistributorHandler.sendMessage(message);
    }

    /**
     * 获取下一个任务
     */
    private void nextTask() {
        // Example: queue [A tag x, B tag x, C untagged] with nothing running submits A and C,
        // records x for A, and leaves B queued until A's finish frees x.
        synchronized (this) {
            // Submitted tasks are removed after the loop, because removing from taskQueue while
            // iterating it would throw ConcurrentModificationException.
            List<BaseTask> willRemove = new ArrayList<BaseTask>();
            for (BaseTask task : taskQueue) {
                if (task.getTag() != null) {
                    // 如果存在相同的task，等待
                    if (!runningTask.containsKey(task.getTag())) {
                        willRemove.add(task);
                        // Recording the tag at once makes a later task with the same tag in this
                        // same scan wait.
                        runningTask.put(task.getTag(), task);
                        submit(task);
                    }
                } else {
                    // 不是队列，直接提交
                    willRemove.add(task);
                    submit(task);
                }
            }
            taskQueue.removeAll(willRemove);
        }
    }

    private void submit(final BaseTask task) {
        // Setting engine before execute lets the running task reach this engine, for instance to
        // post finish.
        task.engine = this;
        taskExecutor.execute(task);
    }

    /**
     * 入队
     * 
     * @param task
     */
    void doEnqueue(BaseTask task) {
        synchronized (this) {
            taskQueue.add(task);
        }
        nextTask();
    }

    /**
     * 完成
     * 
     * @param task
     */
    void doFinish(BaseTask task) {
        synchronized (this) {
            if (task.getTag() != null) {
                // Freeing the tag lets the following nextTask submit the next queued task with
                // that tag.
                runningTask.remove(task.getTag());
            }
        }
        nextTask();
    }

    /**
     * 取消保证
     * 
     * @param tag
     */
    void doCancel(String tag) {
        synchronized (this) {
            // A running task is only asked to stop and keeps its tag until its finish message
            // arrives; queued tasks with the same tag are left in place.
            if (runningTask.containsKey(tag)) {
                runningTask.get(tag).stop();
            } else {
                List<BaseTask> willRemove = new ArrayList<BaseTask>();
                for (BaseTask task : taskQueue) {
                    if (tag.equals(task.getTag())) {
                        willRemove.add(task);
                    }
                }
                taskQueue.removeAll(willRemove);
            }
        }
    }

    /**
     * 取消保证
     * 
     * @param task
     */
    void doCancel(BaseTask task) {
        synchronized (this) {
            // Only tagged running tasks can match here, because untagged ones are never put in
            // runningTask.
            if (runningTask.containsValue(task)) {
                task.stop();
            } else {
                taskQueue.remove(task);
            }
        }
    }

    /**
     * Message codes read by CoredroidEngineDistributorHandler; any other what value returns false
     * and the message goes unhandled.
     */
    private static final int MESSAGE_ENQUEUE = 1;
    private static final int MESSAGE_FINISH = 10;
    private static final int MESSAGE_CANCEL_TAG = 100;
    private static final int MESSAGE_CANCEL_TASK = 101;

    /**
     * task distributor handler
     * 
     */
    class CoredroidEngineDistributorHandler implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_ENQUEUE:
                    doEnqueue((BaseTask) msg.obj);
                    return true;
                case MESSAGE_FINISH:
                    doFinish((BaseTask) msg.obj);
                    return true;
                case MESSAGE_CANCEL_TAG:
                    doCancel((String) msg.obj);
                    return true;
                case MESSAGE_CANCEL_TASK:
                    doCancel((BaseTask) msg.obj);
                    return true;
            }
            return false;
        }
    }

    /**
     * start engine
     */
    void start() {
        // Quitting any earlier distributor thread first leaves a single thread serving this engine
        // after a restart.
        stop();

        taskDistributorThread = new HandlerThread(UUID.randomUUID()
                .toString());
        taskDistributorThread.start();
        // Bound to the new thread's looper, so posted messages are handled there one at a time in
        // posting order.
        taskDistributorHandler = new Handler(taskDistributorThread.getLooper(),
                new CoredroidEngineDistributorHandler());
    }

    /**
     * stop engine
     */
    void stop() {
        if (taskDistributorThread != null) {
            taskDistributorThread.quit();
        }
    }

}
