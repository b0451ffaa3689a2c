/*
 * Thrown by RequestParams.addCommonParam when JSONObject.put rejects a common parameter.
 */
package com.dradenix.httpmodule.error;

/**
 * request 参数  json格式解析错误
 *
 */

public class MJParamJSONException extends MJJsonException {

	public MJParamJSONException(String detailMessage) {
		super(detailMessage);
	}

}
