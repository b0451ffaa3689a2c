/*
 * Asks the payload service whether a skin may be applied, sending the skin id and this device's
 * MAC address as form parameters after fixed query parameters.
 */
package com.dradenix.http.skinpay;

import com.dradenix.http.skinstore.data.SkinStoreUrlParams;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.requestcore.request.FormRequestBuilder;
import com.dradenix.requestcore.request.RequestBuilder;

public class SkinApplyValidRequest extends PayloadBaseRequest {

	/**
	 * Built once at class load, so the query part is the same for every instance.
	 */
	private static String urlPath = "skinpay/skinuserapply/applyValid.action?" + SkinStoreUrlParams.getApplyValidParams();
	

	public SkinApplyValidRequest(String skinID) {
		super(urlPath);
		addParam("SkinID", skinID);
		addParam("MacAddress", DeviceUtil.getMacAddress());

	}

	@Override
	protected RequestBuilder createMethod() {
		return new FormRequestBuilder();
	}


}
