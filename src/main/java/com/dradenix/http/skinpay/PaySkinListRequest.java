/*
 * Requests one page of paid skins, with fixed query parameters from SkinStoreUrlParams in the path
 * and the user id and paging values added as form parameters.
 */
package com.dradenix.http.skinpay;

import com.dradenix.http.skinstore.data.SkinStoreUrlParams;
import com.dradenix.requestcore.request.FormRequestBuilder;
import com.dradenix.requestcore.request.RequestBuilder;

public class PaySkinListRequest extends PayloadBaseRequest {

	private static String urlPath = "skinpay/skin/getPaySkinList.action?" + SkinStoreUrlParams.getPaySkinListParams();

	public PaySkinListRequest(String userID, int pageIndex, int pageSize) {
		super(urlPath);
		addParam("", userID);
		// The page index is sent under the name from.
		addParam("from", pageIndex);
		addParam("", pageSize);

	}

	@Override
	protected RequestBuilder createMethod() {
		return new FormRequestBuilder();
	}

}
