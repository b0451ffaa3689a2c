/*
 * Carries a bad server result: a non-2xx body, a body that is not valid JSON, or a Gson parse
 * failure.
 */
package com.dradenix.httpmodule.error;

/**
 * 服务器的response结果有问题时抛出的异常
 *
 */

public class MJServerResponseException extends MJException {

	public MJServerResponseException() {}

	public MJServerResponseException(String detailMessage) {
		super(detailMessage);
	}

	 public MJServerResponseException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public MJServerResponseException(Throwable throwable) {
		super(throwable);
	}
	
}
