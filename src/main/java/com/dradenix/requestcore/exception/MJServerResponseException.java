/*
 * MJException subtype that carries no extra state; its type alone lets catch blocks or onFailure
 * handlers single it out.
 */
package com.dradenix.requestcore.exception;

public class MJServerResponseException extends MJException {

	public MJServerResponseException() {
		super();
	}

	public MJServerResponseException(String msg) {
		super(msg);
	}

	public MJServerResponseException(String msg, Throwable tr) {
		super(msg, tr);
	}

	public MJServerResponseException(Throwable tr) {
		super(tr);
	}

}
