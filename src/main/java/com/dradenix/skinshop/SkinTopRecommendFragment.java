/*
 * Loads one ranking or recommendation skin list together with an optional header. loadSkins builds
 * a request path from the paging values and the host activity's type and banner id, fetches it,
 * and parses the XML into SkinSDInfo items. The header shows the Intent's title and desc extras.
 */
package com.dradenix.skinshop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradenix.http.skinstore.SkinListRequest;
import com.dradenix.skinshop.entiy.SkinSDInfo;
import com.dradenix.skinshop.entiy.SkinXmlParser;
import com.dradenix.skinshop.util.SkinShopUtils;

import java.util.List;

public class SkinTopRecommendFragment extends SkinBaseFragment {
	private String title = null;
	private String description = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		title = getActivity().getIntent().getStringExtra("title");
		description = getActivity().getIntent().getStringExtra("desc");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * 构造获取榜单数据的请求url
	 */
	private String buildRequestUrl(int pageIndex, int limit) {
		// The cast means this fragment only works inside SkinTopRecommendActivity. pageIndex is
		// sent as From and limit as To.
		SkinTopRecommendActivity parentActivity = (SkinTopRecommendActivity) getActivity();
		return "/skin/TopRecommendSkin?" + SkinShopUtils.buildCommonParams() + "&From=" + pageIndex + "&To=" + limit + "&Width=" + SkinShopUtils.getBestScreenWidth() + "&Height=" + SkinShopUtils.getBestScreenHeight() + "&Type=" + parentActivity.mType + "&recommendid="
				+ parentActivity.mBannerRecommendid;
	}

	@Override
	protected List<SkinSDInfo> loadSkins() {
		String url = buildRequestUrl(page, nextOffset);
		List<SkinSDInfo> skins = null;
		try {
			// Any failure in the request, the body read or the parsing is swallowed, so the method
			// returns null instead of throwing.
			String responseBodyContent = new SkinListRequest(url).execute().body().string();
			skins = SkinXmlParser.getInstance().parseSkinList(responseBodyContent);
		} catch (Exception e) {
		}
		return skins;
	}

	@Override
	protected View createHeaderView() {
		View view = null;
		// The header is built only when both extras are non-empty; otherwise null is returned.
		if (!SkinShopUtils.isNullOrEmpty(title) && !SkinShopUtils.isNullOrEmpty(description)) {
			view = View.inflate(getActivity(), R.layout.head_view_skintoprecommend_fragment, null);
			TextView skinNameTextView = (TextView) view.findViewById(R.id.tv_hotpicture_subject_name);
			TextView skinIntroTextView = (TextView) view.findViewById(R.id.tv_hotpicture_subject_introduce);
			skinNameTextView.setText(title);
			skinIntroTextView.setText(description);
		}
		return view;
	}
}
