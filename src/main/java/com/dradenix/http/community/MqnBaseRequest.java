/*
 * Serves as the base for the community requests, joining each subclass's relative path onto the
 * forum API host.
 */
package com.dradenix.http.community;

import com.dradenix.http.BaseRequest;

import java.util.HashMap;
import java.util.Map;

public abstract class MqnBaseRequest extends BaseRequest {

	protected MqnBaseRequest(String path) {
		super("http://forum.api.example/" + path);
	}

	public MqnBaseRequest(String path, HashMap<String, String> params) {
		super("http://forum.api.example/" + path);
		// Copies each map entry as a parameter; a null map throws NullPointerException here.
		for (Map.Entry<String, String> entry : params.entrySet())
		{
			addParam(entry.getKey(), entry.getValue());
		}
	}
}
