package com.dradenix.http.push;

import com.dradenix.http.BaseRequest;

public abstract class PushBaseRequest extends BaseRequest {

	protected PushBaseRequest(String urlPath) {
		super("" + urlPath);
	}
}
