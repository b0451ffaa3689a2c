/*
 * Supplies SkinBaseFragment with hottest-skin data by fetching a list over HTTP and parsing the
 * XML reply into SkinSDInfo entries; it adds no header view.
 */
package com.dradenix.skinshop;

import android.view.View;

import com.dradenix.http.skinstore.SkinListRequest;
import com.dradenix.skinshop.entiy.SkinSDInfo;
import com.dradenix.skinshop.entiy.SkinXmlParser;
import com.dradenix.skinshop.util.SkinShopUtils;

import java.util.List;

public class SkinHottestFragment extends SkinBaseFragment {
	private String buildUrl(int from, int to) {
		StringBuilder builder = new StringBuilder(100);
		builder.append("/skin/HotestSkinList?");
		builder.append(SkinShopUtils.buildCommonParams());
		// From and To carry the page and nextOffset fields passed by loadSkins, so e.g. page 0 and
		// nextOffset 20 give From=0&To=20.
		builder.append("&From=").append(from);
		builder.append("&To=").append(to);
		builder.append("&Width=").append(SkinShopUtils.getBestScreenWidth());
		builder.append("&Height=").append(SkinShopUtils.getBestScreenHeight());
		return builder.toString();
	}

	@Override
	protected List<SkinSDInfo> loadSkins() {
		final String url = buildUrl(page, nextOffset);
		List<SkinSDInfo> skinsDatas = null;
		// Any exception from the request, reading the body or parsing is swallowed, so the caller
		// then gets null instead of a list.
		try {
			final String fromNetWork = new SkinListRequest(url).execute().body().string();
			skinsDatas = SkinXmlParser.getInstance().parseSkinList(fromNetWork);
		} catch (Exception e) {

		}
		return skinsDatas;
	}

	@Override
	protected View createHeaderView() {
		return null;
	}
}
