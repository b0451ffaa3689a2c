/*
 * Base for push requests: the path goes through ServerConfig.rewrite before it reaches
 * BaseRequest.
 */
package com.dradenix.http.push;

import com.dradenix.http.BaseRequest;
import com.dradenix.tool.ServerConfig;

public abstract class PushBaseRequest extends BaseRequest {

	protected PushBaseRequest(String urlPath) {
		super(ServerConfig.rewrite("" + urlPath));
	}
}
