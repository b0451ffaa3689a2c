/*
 * Requests a page of recommended cards for a category and city from card/recommendV2. Unlike the
 * comment requests, city_id is always sent, even when -1, and is_webp follows
 * DeviceUtil.supportsWebp().
 */
package com.dradenix.http.fdsapi;

import com.dradenix.tool.DeviceUtil;

public class CardRecommendRequest extends FdsBaseRequest
{
	public CardRecommendRequest(int categoryId,int cityId, int pagePast, int pageLength, String pageCursor)
	{
		super("card/recommendV2");
		addParam("category_id", categoryId);
		addParam("city_id", cityId);
		addParam("page_past", pagePast);
		addParam("page_length", pageLength);
		addParam("page_cursor", pageCursor);
		addParam("is_webp", DeviceUtil.supportsWebp() ? 1 : 0);
	}

}
