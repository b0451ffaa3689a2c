/*
 * Checked exception for string-to-number parse failures; each constructor passes its message and
 * cause straight to MJException.
 */
package com.dradenix.httpmodule.error;

/**
 * 解析字符串发生的异常
 *
 */

public class MJNumberFormatException extends MJException {

	public MJNumberFormatException() {}

	public MJNumberFormatException(String detailMessage) {
		super(detailMessage);
	}

	 public MJNumberFormatException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public MJNumberFormatException(Throwable throwable) {
		super(throwable);
	}
}
