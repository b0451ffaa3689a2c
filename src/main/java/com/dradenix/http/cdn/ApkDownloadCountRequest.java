/*
 * Builds a form request to the CDN update-count endpoint and sends the given skin id as the SkinID
 * parameter.
 */
package com.dradenix.http.cdn;

public class ApkDownloadCountRequest extends CdnBaseRequest {

	private static String urlPath = "skin/UpdateAPKDownloadCount?";

	public ApkDownloadCountRequest(String skinID) {
		super(urlPath);
		addParam("SkinID", skinID);

	}

}
