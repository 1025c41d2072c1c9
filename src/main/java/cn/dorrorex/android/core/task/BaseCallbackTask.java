/*
 * Adds an optional callback to the base task; subclasses report success, progress and failure
 * through helpers that pass the inherited tag and do nothing while no callback is set.
 */
package cn.dorrorex.android.core.task;

import cn.dorrorex.android.core.BaseTask;
import cn.dorrorex.android.core.exception.CoredroidException;

public abstract class BaseCallbackTask extends BaseTask{
    /**
     * Transient, so Java serialization skips it and a deserialized task has no callback until one
     * is set again.
     */
    protected transient CoredroidCallback callback = null;
    public CoredroidCallback getCallback(){
        return callback;
    }

    /**
     * Returns this so calls can be chained.
     */
    public BaseCallbackTask setCallback(CoredroidCallback callback){
        this.callback = callback;
        return this;
    }

    protected void publishSuccess(int code,int type,Object... data){
        if (callback != null) {
            callback.onSuccess(tag,code, type, data);
        }
    }

    protected void  publishFailed(CoredroidException coredroidException){
        if (callback != null) {
            callback.onFailed(tag,coredroidException);
        }
    }

    protected void publishProgress(int code,int type,Object... data){
        if (callback != null) {
           callback.onProgress(tag, code, type, data);
        }
    }


    @Override
    public void onError(CoredroidException exception) {
        // The base handling runs before the callback hears of the failure.
        super.onError(exception);
        publishFailed(exception);
    }
}
