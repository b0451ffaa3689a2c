/*
 * Base for payload requests that prefix the path with a fixed host instead of passing it through
 * ServerConfig.rewrite.
 */
package com.dradenix.http.skinpay;

import com.dradenix.http.BaseRequest;

public abstract class PayloadBaseRequest extends BaseRequest {
	protected PayloadBaseRequest(String urlPath) {
		super("http://payload.app.example/" + urlPath);
	}
}
