/*
 * Lets a caller request a stop and check whether stopping is under way.
 */
package cn.dorrorex.android.core.utils;

public interface Stoppable {

    public void stop();

    public boolean isStopping();

}
