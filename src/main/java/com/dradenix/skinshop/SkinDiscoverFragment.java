/*
 * Shows the online "discover" skin list below a three-image recommendation banner. loadSkins runs
 * the paged list request synchronously. On its first call after login it also fetches the
 * purchased-skin ids, saves them, and posts SKIN_YET_BUY_EVENT. createHeaderView builds the banner
 * hidden, then starts loadBanner, which fills the shared fields recommendInfo, bannerType,
 * rankName, bannerName, recommendId and detailInfo. onClick reads those fields, so banner clicks
 * do nothing until a banner has loaded. showLoginRequired refetches the purchased ids
 * asynchronously and then refreshes the skin states.
 */
package com.dradenix.skinshop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.bus.BusManager;
import com.dradenix.http.MJHttpCallback2;
import com.dradenix.http.skinpay.AllPaidSkinListRequest;
import com.dradenix.http.skinstore.SkinBannerRequest;
import com.dradenix.http.skinstore.SkinListRequest;
import com.dradenix.imageview.RemoteImageView;
import com.dradenix.skinshop.entiy.BusEvent;
import com.dradenix.skinshop.entiy.SkinPushMessage;
import com.dradenix.skinshop.entiy.SkinSDInfo;
import com.dradenix.skinshop.entiy.SkinTagStore;
import com.dradenix.skinshop.entiy.SkinXmlParser;
import com.dradenix.skinshop.util.SkinShopUtils;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.webview.BrowserActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Class:发现
 */
public class SkinDiscoverFragment extends SkinBaseFragment implements View.OnClickListener {
	private static final String TAG = SkinDiscoverFragment.class.getSimpleName();
	private View bannerView;
	private RemoteImageView bigBanner, hotBanner, oldBanner;
	/**
	 * initialized is set after the first data load. yetBuyLoaded limits the synchronous
	 * purchased-list fetch to one attempt per fragment instance.
	 */
	private boolean initialized, yetBuyLoaded;
	private SkinPushMessage recommendInfo;
	private String rankName, bannerName, recommendId;
	private int bannerType;
	private SkinSDInfo detailInfo;
	private Boolean loading3 = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fromWhere = "online";
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Builds a relative query path from the shared parameters, the best screen size, the range and
	 * the sort order. For example, page 1, pageSize 20 and order "2" end in
	 * "&From=1&To=20&Order=2".
	 */
	private String buildListUrl(int page, int pageSize, String order) {
		StringBuilder builder = new StringBuilder();
		builder.append("skin/");
		builder.append("NewestSkinList");
		builder.append("?");
		builder.append(SkinShopUtils.buildCommonParams());
		builder.append("&Width=").append(SkinShopUtils.getBestScreenWidth());
		builder.append("&Height=").append(SkinShopUtils.getBestScreenHeight());
		builder.append("&From=").append(page);
		builder.append("&To=").append(pageSize);
		builder.append("&Order=").append(order);
		return builder.toString();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public int getPendingTaskCount() {
		return pendingTasks.get();
	}

	@Override
	protected List<SkinSDInfo> loadSkins() {
		List<SkinSDInfo> skinInfoList = null;
		// The current page goes into From and nextOffset into To, both taken from the base
		// fragment's paging state.
		final String url = buildListUrl(page, nextOffset, "2");
		if (page > 1) {

		} else {

		}
		if ((!yetBuyLoaded) && skinPref.isAccountLogin()) {
			// The flag is set before the request, so a failed or throwing fetch is not retried on
			// later pages.
			yetBuyLoaded = true;
			SkinTagStore.getInstance().clearTags();
			try {
				String path = skinPref.getAccountId();
				Response discorverAllyetBuyQuest = new AllPaidSkinListRequest(path).execute();
				String response = discorverAllyetBuyQuest.body().string();
				// This parser is the util one, which is a different class from the imported
				// entiy.SkinXmlParser that parses the skin list below.
				ArrayList<String> ids = com.dradenix.skinshop.util.SkinXmlParser.getInstance().parseSkinIds(response);
				if (ids != null) {
					skinPref.setBuyNumber(ids.size());
					// The skinYetBuyEvent handlers in this class and in SkinLocalFragment compare
					// their String argument against this same enum name.
					String eventName = BusEvent.SKIN_YET_BUY_EVENT.name();
					BusManager.getInstance().postNamed(eventName, eventName);
					SkinTagStore.getInstance().saveList(ids);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			SkinListRequest skinListRequest = new SkinListRequest(url);
			Response marketHttpRequest = skinListRequest.execute();
			String response = marketHttpRequest.body().string();
			// A body equal to this fixed status reply leaves skinInfoList null. A request or parse
			// exception also leaves it null, because the catch is empty.
			if (!"<status rc=\"2\" msg=\"\u7a7a\u7ed3\u679c\u96c6\"/>".equals(response)) {
				skinInfoList = SkinXmlParser.getInstance().parseSkinList(response);
			}
		} catch (Exception e) {
		}

		return skinInfoList;
	}

	@Override
	protected View createHeaderView() {
		bannerView = View.inflate(getActivity(), R.layout.skin_discorver_banner, null);
		bigBanner = (RemoteImageView) bannerView.findViewById(R.id.skin_dis_banner_big);
		hotBanner = (RemoteImageView) bannerView.findViewById(R.id.skin_dis_banner_hot);
		oldBanner = (RemoteImageView) bannerView.findViewById(R.id.skin_dis_banner_old);
		bigBanner.setBorder(true);
		hotBanner.setBorder(true);
		oldBanner.setBorder(true);
		bigBanner.setBkgFrameResID(R.drawable.skin_banner_mask);
		hotBanner.setBkgFrameResID(R.drawable.skin_banner_mask);
		oldBanner.setBkgFrameResID(R.drawable.skin_banner_mask);
		bigBanner.setOnClickListener(this);
		hotBanner.setOnClickListener(this);
		oldBanner.setOnClickListener(this);
		// The banner stays hidden until loadBanner's onSuccess has data to show.
		bannerView.setVisibility(View.GONE);
		onRetry();//开始加载皮肤主编推荐
		return bannerView;
	}

	@Override
	protected void onRetry() {
		loadBanner();
	}

	@Override
	public void onClick(View v) {
		// Clicks on bigBanner match neither branch. hotBanner dispatches on bannerType 0 to 3, and
		// any other value opens nothing.
		if (SkinShopUtils.isNotFastClick()) {
			if (v == hotBanner) {   //皮肤编辑推荐
				if (recommendInfo != null) {
					if (bannerType == 0) { // 皮肤推荐1
						Intent intent = new Intent(getActivity(), SkinTopRecommendActivity.class);
						intent.putExtra("type", bannerType);
						intent.putExtra("name", bannerName);
						intent.putExtra("bannerRecommendid", recommendId);
						intent.putExtra("title", recommendInfo.title);
						intent.putExtra("desc", recommendInfo.content);
						getActivity().startActivity(intent);
					} else if (bannerType == 1) { // 皮肤推荐2
						if (detailInfo != null) {
							Intent intent = new Intent(getActivity(), SkinDetailActivity.class);
							intent.putExtra("detailInfo", detailInfo);
							intent.putExtra("commentNum", "50");
							getActivity().startActivity(intent);
						}
					} else if (bannerType == 2) { // 特约作者
						if (!TextUtils.isEmpty(recommendInfo.authorId)) {
							try {
								Intent intent = new Intent(getActivity(), SkinAuthorDetailActivity.class);
								intent.putExtra("authorIcon", recommendInfo.authorIcon);
								// If authorId, authorDownCount or suitSkinNum is not an integer,
								// parseInt throws, the empty catch swallows it, and no screen
								// opens.
								intent.putExtra("authorId", Integer.parseInt(recommendInfo.authorId));
								intent.putExtra("authorName", recommendInfo.authorName);
								intent.putExtra("authorDownCount", Integer.parseInt(recommendInfo.authorDownCount));
								intent.putExtra("suitSkinNum", Integer.parseInt(recommendInfo.suitSkinNum));
								intent.putExtra("authorDesc", recommendInfo.authorDesc);
								startActivity(intent);
							} catch (Exception e) {
							}
						}
					} else if (bannerType == 3) {   // 新闻
						if (!TextUtils.isEmpty(recommendInfo.wapUrl)) {
							Intent intent = new Intent(getActivity(), BrowserActivity.class);
							intent.putExtra("title", DeviceUtil.getString(R.string.skin_editor_recommend));
							intent.putExtra("target_url", recommendInfo.wapUrl);
							startActivity(intent);
						}
					}
				}
			} else if (v == oldBanner) {    // 皮肤热推
				Intent intent = new Intent(getActivity(), SkinHotRankActivity.class);
				intent.putExtra("name", rankName);
				getActivity().startActivity(intent);
			}
		}
	}

	@Override
	protected void onTabSelected() {
		super.onTabSelected();
	}

	private void loadBanner() {
		SkinBannerRequest skinBannerRequest = new SkinBannerRequest();
		skinBannerRequest.enqueueWithCallback2(new MJHttpCallback2() {
			@Override
			public Object onConvertNotUI(Response response) throws IOException {
				final String content = response.body().string();
				// The SkinPushMessage returned here is the object onSuccess receives and casts.
				return com.dradenix.skinshop.util.SkinXmlParser.getInstance().parseSkinInfo(content);
			}

			@Override
			public void onSuccess(Object o) {
				SkinPushMessage data = (SkinPushMessage) o;
				if (data != null) {
					recommendInfo = data;
					// An empty or null type counts as type 0. A non-numeric type makes parseInt
					// throw inside onSuccess.
					if (TextUtils.isEmpty(data.type)) {// 默认就是大图
						bannerType = 0;
					} else {
						bannerType = Integer.parseInt(data.type);
					}
					String bigBannerUrl = data.leftBackUrl;
					rankName = data.rightDesc;
					bannerName = data.leftDesc;
					String hotBannerUrl = data.leftBackUrl;
					// A reply without a skin keeps any detailInfo from an earlier banner load.
					if (data.skin != null) {
						detailInfo = data.skin;
					}
					recommendId = data.recommendId;
					// The big banner spans the screen minus 5 dp on each side. With a 1080 px
					// screen and density 3, the width is 1080 - 30 = 1050. With a 700x350 source
					// image, the height is 1050 / 700 * 350 = 525.
					int bigwidth = (int) (DeviceUtil.getScreenWidth() - (5 * DeviceUtil.getDensity()) * 2);
					bigBanner.setImageWidth(bigwidth);
					bigBanner.setImageHeight((int) ((float) bigwidth / data.leftWidth * data.leftHeight));
					// Each small banner gets half of the screen minus 15 dp. With 1080 px and
					// density 3, (1080 - 45) / 2 gives 517 px.
					int smallwidth = (int) ((DeviceUtil.getScreenWidth() - 15.0F * DeviceUtil.getDensity()) / 2.0F);
					hotBanner.setImageWidth(smallwidth);
					hotBanner.setImageHeight((int) ((float) smallwidth / data.leftWidth * data.leftHeight));
					oldBanner.setImageWidth(smallwidth);
					oldBanner.setImageHeight((int) ((float) smallwidth / data.rightWidth * data.rightHeight));
					bigBanner.loadResized(data.leftBackUrl);
					hotBanner.loadResized(data.leftBackUrl);
					oldBanner.loadResized(data.rightBackUrl);
					bannerView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailed(Exception e) {

			}
		});
	}


	@Override
	protected void onDataLoaded() {
		super.onDataLoaded();
		// This block is empty, so only the flag change below takes effect.
		if (!initialized) {
		}
		initialized = true;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void skinYetBuyEvent(String name) {
		if (BusEvent.SKIN_YET_BUY_EVENT.name().equals(name)) {
			showLoginRequired();
		}
	}

	@Subscribe
	public void eventBus(String name) {

	}

	/**
	 * Refetches the purchased ids off the bus event, stores the count and the id list, then
	 * refreshes the skin states once the callback succeeds.
	 */
	private void showLoginRequired() {
		String path = skinPref.getAccountId();
		new AllPaidSkinListRequest(path).enqueueWithCallback2(new MJHttpCallback2() {
			@Override
			public Object onConvertNotUI(Response response) throws IOException {
				String content = response.body().string();
				ArrayList<String> ids = com.dradenix.skinshop.util.SkinXmlParser.getInstance().parseSkinIds(content);
				if (ids != null) {
					skinPref.setBuyNumber(ids.size());
				}
				SkinTagStore.getInstance().saveList(ids);
				return null;
			}

			@Override
			public void onSuccess(Object o) {
				loading3 = false;
				refreshSkinStates();
			}

			@Override
			public void onFailed(Exception e) {

			}
		});
	}
}
