/*
 * Checked exception for failed I/O; RequestCenter wraps OkHttp's IOException in it when a call
 * fails.
 */
package com.dradenix.httpmodule.error;

/**
 * IO 异常
 *
 */

public class MJIOException extends MJException {

	public MJIOException() {}

	public MJIOException(String detailMessage) {
		super(detailMessage);
	}

	 public MJIOException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public MJIOException(Throwable throwable) {
		super(throwable);
	}
	
}
