/*
 * Checked base exception shared by the module's error types; each constructor passes its message
 * and cause straight to Exception.
 */
package com.dradenix.httpmodule.error;

/**
 * 异常基类
 *
 */

public class MJException extends Exception {

	public MJException() {}

	public MJException(String detailMessage) {
		super(detailMessage);
	}

	 public MJException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public MJException(Throwable throwable) {
		super(throwable);
	}

}
