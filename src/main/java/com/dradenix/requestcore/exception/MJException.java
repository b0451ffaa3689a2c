/*
 * Base checked exception passed to HttpCallback.onFailure; each constructor forwards to Exception
 * unchanged.
 */
package com.dradenix.requestcore.exception;

public class MJException extends Exception {

	public MJException() {
		super();
	}

	public MJException(String msg) {
		super(msg);
	}

	public MJException(String msg, Throwable tr) {
		super(msg, tr);
	}

	public MJException(Throwable tr) {
		super(tr);
	}

}
