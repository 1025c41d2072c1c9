/*
 * Wraps an IOException so printStackTrace prints the wrapped trace, falling back to this
 * exception's own when none was given.
 */
package cn.dorrorex.android.core.exception;

import java.io.IOException;

/**
 * body io exception
 * 
 */
public class BodyIOException extends CoredroidException {
	private IOException realException = null;
	
	public BodyIOException(IOException e) {
		realException = e;
	}

	@Override
	public void printStackTrace() {
		if (realException != null) {
			realException.printStackTrace();
		} else {
			super.printStackTrace();
		}
	}
}
