/*
 * Checked exception for failed database updates; each constructor passes its message and cause
 * straight to MJException.
 */
package com.dradenix.httpmodule.error;

/**
 * 数据库更新异常
 *
 */

public class MJDBUpdateException extends MJException {

	public MJDBUpdateException() {}

	public MJDBUpdateException(String detailMessage) {
		super(detailMessage);
	}

	 public MJDBUpdateException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public MJDBUpdateException(Throwable throwable) {
		super(throwable);
	}
}
