/*
 * Serves as the base for mall requests, prefixing each relative path with the mall host.
 */
package com.dradenix.http.mall;

import com.dradenix.http.BaseRequest;

public abstract class MallBaseRequest extends BaseRequest {

	protected MallBaseRequest(String path) {
		super("http://mall.example/" + path);
	}
}
