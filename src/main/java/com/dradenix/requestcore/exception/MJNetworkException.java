/*
 * Another MJException subtype, distinct only by its type, so handlers can branch on it; its
 * constructors forward unchanged.
 */
package com.dradenix.requestcore.exception;

public class MJNetworkException extends MJException {

	public MJNetworkException() {
		super();
	}

	public MJNetworkException(String msg) {
		super(msg);
	}

	public MJNetworkException(String msg, Throwable tr) {
		super(msg, tr);
	}

	public MJNetworkException(Throwable tr) {
		super(tr);
	}

}
