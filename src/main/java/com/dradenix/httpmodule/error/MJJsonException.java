/*
 * JSON-related exception that takes only a message and is the parent of the two JSON error types.
 */
package com.dradenix.httpmodule.error;

/**
 * request发生的json格式异常
 *
 */

public class MJJsonException extends MJException {

	public MJJsonException(String detailMessage) {
		super(detailMessage);
	}

}
