/*
 * Holds an ExtraUrls instance, created in the constructor, and defines no requests.
 */
package com.dradenix.domain.api;

import com.dradenix.domain.urls.ExtraUrls;
import com.dradenix.httpmodule.HttpRequestBase;

public class ExtraApi extends HttpRequestBase {

	ExtraUrls api;

	public ExtraApi() {
		api = new ExtraUrls();

	}
}
