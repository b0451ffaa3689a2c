/*
 * JSON syntax error carrying only a message, passed up through MJJsonException.
 */
package com.dradenix.httpmodule.error;

/**
 * json 语法异常
 *
 */
public class MJJsonSyntaxException extends MJJsonException {

	public MJJsonSyntaxException(String detailMessage) {
		super(detailMessage);
	}

}
