/*
 * Base checked exception for the library, offering Exception's message, message-and-cause,
 * cause-only and empty constructors.
 */
package cn.dorrorex.android.core.exception;

public class CoredroidException extends Exception {
    public CoredroidException(String detailMessage) {
        super(detailMessage);
    }

    public CoredroidException(String s, Throwable e) {
        super(s, e);
    }

    public CoredroidException(Throwable e) {
        super(e);
    }

    public CoredroidException() {
        super();
    }
}
