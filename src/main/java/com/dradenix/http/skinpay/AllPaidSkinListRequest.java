/*
 * Asks the payload service for every skin the user has paid for, sending the user id as a form
 * parameter.
 */
package com.dradenix.http.skinpay;

import com.dradenix.requestcore.request.FormRequestBuilder;
import com.dradenix.requestcore.request.RequestBuilder;

public class AllPaidSkinListRequest extends PayloadBaseRequest {

	private static String urlPath = "skinpay/skinuserorder/getAllHasPaySkinList.action";

	public AllPaidSkinListRequest(String userID) {
		super(urlPath);
		addParam("", userID);
	}

	@Override
	protected RequestBuilder createMethod() {
		return new FormRequestBuilder();
	}

}
