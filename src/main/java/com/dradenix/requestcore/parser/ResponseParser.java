/*
 * parse reads the raw body of type T with readBody, then converts it to the requested class with
 * parseBody; the URL is logged on construction and kept for subclasses.
 */
package com.dradenix.requestcore.parser;

import com.dradenix.tool.log.Logger;

import java.io.IOException;

import okhttp3.Response;

public abstract class ResponseParser<T> {

	protected String url;

	public ResponseParser(String url) {
		this.url = url;
		Logger.debug("request-url",url);
	}

	public <M> M parse(Response response, Class<M> cls) throws IOException {
		T body = readBody(response);
		return parseBody(body, cls);
	}

	public abstract <M> M parseBody(T t, Class<M> cls) throws IOException;

	abstract T readBody(Response response) throws IOException;
}
