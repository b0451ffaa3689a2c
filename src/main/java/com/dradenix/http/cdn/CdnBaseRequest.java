package com.dradenix.http.cdn;

import com.dradenix.http.BaseRequest;
import com.dradenix.requestcore.request.FormRequestBuilder;
import com.dradenix.requestcore.request.RequestBuilder;

public abstract class CdnBaseRequest extends BaseRequest {

	protected CdnBaseRequest(String urlPath) {
		super("" + urlPath);
	}

	@Override
	protected RequestBuilder createMethod() {
		return new FormRequestBuilder();
	}
}
