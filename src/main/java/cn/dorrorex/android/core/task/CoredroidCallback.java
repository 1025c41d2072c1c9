/*
 * Receives a task's outcome, whether success, failure or progress, and each call is tagged with a
 * path.
 */
package cn.dorrorex.android.core.task;

import cn.dorrorex.android.core.exception.CoredroidException;

public interface CoredroidCallback {

    public void onSuccess(String path, int what, int flag, Object... args);

    public void onFailed(String path, CoredroidException exception);

    public void onProgress(String path, int progress, int total, Object... args);
}
