/*
 * Requests banners for a city and position, typed so that the response is read as
 * LiveViewBannerResp.
 */
package com.dradenix.http.ugc;

import com.dradenix.http.ugc.bean.LiveViewBannerResp;

/**
 * 拍客横幅
 */

public class LiveViewBannerRequest extends BaseUgcRequest<LiveViewBannerResp> {

	public LiveViewBannerRequest(String cityID, int position) {
		super("sns/json/liveview/get_banner");
		addParam("city_id", cityID);
		addParam("position", position);
	}

}
