/*
 * Network-unavailable exception; RequestCenter raises it with codes 1002 (missing permission) or
 * 1001 (device offline).
 */
package com.dradenix.httpmodule.error;

/**
 * 因为没有网络导致发生的异常
 *
 */

public class MJNetworkException extends MJException {

	public MJNetworkException() {}

	public MJNetworkException(String detailMessage) {
		super(detailMessage);
	}

	 public MJNetworkException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public MJNetworkException(Throwable throwable) {
		super(throwable);
	}
	
}
