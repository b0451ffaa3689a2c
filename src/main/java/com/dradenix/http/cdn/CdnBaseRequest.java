/*
 * Base for CDN requests: the path goes through ServerConfig.rewrite to become the full URL, and
 * parameters go out through a FormRequestBuilder.
 */
package com.dradenix.http.cdn;

import com.dradenix.http.BaseRequest;
import com.dradenix.requestcore.request.FormRequestBuilder;
import com.dradenix.requestcore.request.RequestBuilder;
import com.dradenix.tool.ServerConfig;

public abstract class CdnBaseRequest extends BaseRequest {

	protected CdnBaseRequest(String urlPath) {
		// Concatenating with the empty string turns a null path into the text null before rewrite
		// sees it.
		super(ServerConfig.rewrite("" + urlPath));
	}

	@Override
	protected RequestBuilder createMethod() {
		return new FormRequestBuilder();
	}
}
