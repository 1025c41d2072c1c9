/*
 * Every callback method does nothing. A subclass overrides only the notifications it needs and
 * ignores the rest.
 */
package cn.dorrorex.android.core.task;

import cn.dorrorex.android.core.exception.CoredroidException;

public class SimpleCoredroidCallback implements CoredroidCallback {

    @Override
    public void onSuccess(String path, int what, int flag, Object... args) {

    }

    @Override
    public void onFailed(String path, CoredroidException exception) {

    }

    @Override
    public void onProgress(String path, int progress, int total, Object... args) {

    }

}
