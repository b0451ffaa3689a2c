/*
 * MJException subtype that onFailure code can tell apart with instanceof; its constructors add
 * nothing.
 */
package com.dradenix.requestcore.exception;

public class MJIOException extends MJException {

	public MJIOException() {
		super();
	}

	public MJIOException(String msg) {
		super(msg);
	}

	public MJIOException(String msg, Throwable tr) {
		super(msg, tr);
	}

	public MJIOException(Throwable tr) {
		super(tr);
	}

}
