/*
 * Requests the skin-kind XML through the CDN base, with query parameters from SkinStoreUrlParams
 * appended after the question mark.
 */
package com.dradenix.http.cdn;

import com.dradenix.http.skinstore.data.SkinStoreUrlParams;

public class SkinKindXmlRequest extends CdnBaseRequest {

	/**
	 * Evaluated once when the class loads, so the query string stays fixed for the life of the
	 * process.
	 */
	private static String urlPath = "data/xml/skin/skinstore/skinKind.xml?" + SkinStoreUrlParams.getSkinKindParams();

	public SkinKindXmlRequest() {
		super(urlPath);
	}

}
