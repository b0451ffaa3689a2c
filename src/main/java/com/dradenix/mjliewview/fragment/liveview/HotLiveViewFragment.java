/*
 * Builds the hot tab of the live view: a header with a cycling banner pager and up to five ranking
 * entries, above a waterfall of hot pictures. loadData always fetches a waterfall page. It fetches
 * banners only while none are held and ranking categories only on refresh, and onResume refetches
 * both when the current area id changes. Ranking entries carry their category as the view tag, and
 * onClick reads it to open PhotographerRankActivity. onVisible and onInvisible measure time spent
 * on the tab for statistics.
 */
package com.dradenix.mjliewview.fragment.liveview;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dradenix.emotion.CityIndexControlView;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.ugc.HotTimelineRequest;
import com.dradenix.http.ugc.LiveViewBannerRequest;
import com.dradenix.http.ugc.RankingCategoryRequest;
import com.dradenix.http.ugc.bean.LiveViewBannerResp;
import com.dradenix.http.ugc.bean.OnePicture;
import com.dradenix.http.ugc.bean.RankCategoryResp;
import com.dradenix.http.ugc.bean.WaterfallResp;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.activity.PhotographerRankActivity;
import com.dradenix.mjliewview.adapter.CycleSlipPagerAdapter;
import com.dradenix.mjliewview.data.AdItem;
import com.dradenix.mjliewview.data.BannerViewFactory;
import com.dradenix.mjliewview.data.EmotionManager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.viewpager.CycleSlipViewPager;

import java.util.ArrayList;
import java.util.List;

public class HotLiveViewFragment extends FullBannerFragment {
	private LinearLayout countryRankLayout;
	private LinearLayout newRankLayout;
	private LinearLayout localRankLayout;
	private LinearLayout worldRankLayout;
	private LinearLayout overseaRankLayout;
	private ImageView countryIconView;
	private ImageView newIconView;
	private ImageView localIconView;
	private ImageView worldIconView;
	private ImageView overseaIconView;
	private Button countryButton;
	private Button newPersonButton;
	private Button localButton;
	private Button worldButton;
	private Button overseaButton;
	/**
	 * Set on every onVisible; 0 until then, which onInvisible uses to skip logging.
	 */
	private long startTime;

	private CycleSlipViewPager bannerViewPager;
	private CityIndexControlView bannerIndexControl;
	private CycleSlipPagerAdapter bannerAdapter;
	/**
	 * Shared with bannerAdapter, so loadBanners refills this exact list instead of replacing it;
	 * final keeps that link from being broken.
	 */
	private final List<AdItem> bannerItems = new ArrayList<>();
	/**
	 * Last successfully loaded categories; onClick ignores all taps while this is empty.
	 */
	private List<RankCategoryResp.Category> rankCategories = new ArrayList<RankCategoryResp.Category>();

	@Override
	protected View createHeaderView() {
		View headView = this.getActivity().getLayoutInflater().inflate(R.layout.layout_hot_liveview_header, null);
		// 排行榜LinearLayout
		LinearLayout rankLayout = (LinearLayout) headView.findViewById(R.id.ll_ranking_list);
		countryRankLayout = (LinearLayout) headView.findViewById(R.id.ll_hot_liveview_ranking_country);
		newRankLayout = (LinearLayout) headView.findViewById(R.id.ll_hot_liveview_ranking_new);
		// 本地
		localRankLayout = (LinearLayout) headView.findViewById(R.id.ll_hot_liveview_ranking_local);
		// 国际
		worldRankLayout = (LinearLayout) headView.findViewById(R.id.ll_hot_liveview_ranking_world);
		// 海外
		overseaRankLayout = (LinearLayout) headView.findViewById(R.id.ll_hot_liveview_ranking_oversea);

		countryIconView = (ImageView) headView.findViewById(R.id.riv_rank_country_icon);
		newIconView = (ImageView) headView.findViewById(R.id.riv_rank_new_icon);
		localIconView = (ImageView) headView.findViewById(R.id.riv_rank_local_icon);
		worldIconView = (ImageView) headView.findViewById(R.id.riv_rank_world_icon);
		overseaIconView = (ImageView) headView.findViewById(R.id.riv_rank_oversea_icon);
		countryButton = (Button) headView.findViewById(R.id.btn_country);
		newPersonButton = (Button) headView.findViewById(R.id.btn_new_person);
		localButton = (Button) headView.findViewById(R.id.btn_local);
		worldButton = (Button) headView.findViewById(R.id.btn_world);
		overseaButton = (Button) headView.findViewById(R.id.btn_oversea);

		bannerViewPager = (CycleSlipViewPager) headView.findViewById(R.id.banner_viewpager);
		bannerIndexControl = (CityIndexControlView) headView.findViewById(R.id.banner_viewpaper_index_control);

		// Must run after the pager and index control are found above, because the adapter is built
		// around both views.
		resolvePageType();

		return headView;
	}

	private void resolvePageType() {
		// The adapter gets the bannerItems list itself, so loadBanners() only refills that list
		// and calls notifyDataSetChanged().
		bannerAdapter = new CycleSlipPagerAdapter(bannerItems, bannerViewPager, bannerIndexControl);
		bannerViewPager.setAdapter(bannerAdapter);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		countryRankLayout.setOnClickListener(this);
		newRankLayout.setOnClickListener(this);
		localRankLayout.setOnClickListener(this);
		worldRankLayout.setOnClickListener(this);
		overseaRankLayout.setOnClickListener(this);
	}

	@Override
	protected void loadData(final boolean isRefresh) {
		super.loadData(isRefresh);
		loadWaterfall(isRefresh);
		// Banners are fetched only while none are held, so ordinary page loads do not rebuild the
		// pager; onResume handles area changes.
		if (bannerItems.size() == 0) {
			loadBanners();
		}
		// Ranking categories are refreshed on pull-to-refresh only, not on load-more.
		if (isRefresh) {
			loadRankCategories();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// sRefreshCount holds the area id last used for banners and rankings; a different current
		// area id triggers a reload of both and records the new id.
		if (sRefreshCount != CommonUtils.getCurrentAreaId(activity)) {
			sRefreshCount = CommonUtils.getCurrentAreaId(activity);
			// 加载幻灯和排行榜
			loadBanners();
			loadRankCategories();
		}
	}

	private void loadWaterfall(final boolean isRefresh) {
		// 这里可以抽象到父类
		if (isRefresh) {
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_FLOW_UPDATE, "2");
		} else {
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_FLOW_LOAD, "2");
		}

		// The request carries the current cursor pageTitle; on success it is replaced with
		// page_cursor so the next load-more continues after this page.
		new HotTimelineRequest(pageTitle, pageSize, isRefresh).enqueueWithCallback(new MJHttpCallback<WaterfallResp>() {
			@Override
			public void onSuccess(WaterfallResp value) {
				statusLayout.showContentView();
				if (value != null) {
					HotLiveViewFragment.this.pageTitle = value.page_cursor;

					for (OnePicture picture : value.picture_list) {
						// Relative paths get a thumbnail prefix chosen by the .webp suffix and are
						// rewritten in place before merging.
						final String prefix = picture.path.endsWith(".webp") ? "http://cdn.photo-cdn.example/images/webp/sthumb/"
							: "http://cdn.photo-cdn.example/images/sthumb/";
						picture.path = prefix + picture.path;
					}
					bannerContainer.onRefreshComplete();
					ArrayList<OnePicture> duplicates = new ArrayList<>();
					// Pictures already shown (same id) only take the new praise count and praise
					// flag. The others are collected and go to the front on refresh or the end on
					// load-more, e.g. [A,B] plus [B,C] gives [C,A,B] or [A,B,C].
					if (pictures.size() != 0) {
						for (OnePicture value1 : value.picture_list) {
							boolean duplicate = false;
							for (OnePicture picture : pictures) {
								if (!picture.id.equals(value1.id)) {
									continue;
								}
								picture.praise_num = value1.praise_num;
								picture.is_praise = value1.is_praise;
								duplicate = true;
								break;
							}
							if (!duplicate) {
								duplicates.add(value1);
							}
						}
						if (isRefresh) {
							if (duplicates.size() != 0) {
								pictures.addAll(0, duplicates);
							}
						} else {
							pictures.addAll(duplicates);
						}
					} else {
						pictures.addAll(value.picture_list);
					}
				}
				// The adapter is notified even for a null response, and paging flags are reset
				// either way.
				picAdapter.notifyDataSetChanged();
				// A page shorter than pageSize marks the end: with a pageSize of 20, 7 pictures
				// sets noMoreData.
				if (value != null && value.picture_list.size() < pageSize) {
					noMoreData = true;
				}
				canLoadMore = true;
				hasNextPage = true;
				// dailyList is rebuilt from the full merged list; nameMapping only gains ids it
				// lacks, so the first stored path for an id stays.
				EmotionManager.getInstance().dailyList.clear();
				for (OnePicture picture : pictures) {
					EmotionManager.getInstance().dailyList.add(picture.id);
					if (!EmotionManager.getInstance().nameMapping.containsKey(picture.id)) {
						EmotionManager.getInstance().nameMapping.put(picture.id, picture.path);
					}
				}
			}

			@Override
			public void onFailed(Exception e) {
				bannerContainer.onRefreshComplete();
				// Failure leaves the current pictures untouched and only shows the error state
				// after stopping the refresh indicator.
				showErrorStatus();
			}
		});
	}

	private void loadBanners() {
		// The area id is sent as a string, so banners follow the user's current area.
		new LiveViewBannerRequest(String.valueOf(CommonUtils.getCurrentAreaId(activity)), 2).enqueueWithCallback(new
			MJHttpCallback<LiveViewBannerResp>() {
			@Override
			public void onSuccess(LiveViewBannerResp invalue) {
				if (invalue != null && invalue.list != null) {
					// The old items are cleared only once a list has arrived; a null response or a
					// failure keeps the banners already shown.
					bannerItems.clear();
					for (LiveViewBannerResp.BannerParams bannerParams : invalue.list) {
						final View view;
						// Views need a live activity; a callback arriving after the fragment has
						// detached adds no banner for that entry.
						if (getActivity() != null) {
							view = new BannerViewFactory(getActivity(), bannerParams).createView();
							bannerItems.add(new AdItem(view));
						}
					}
					bannerAdapter.notifyDataSetChanged();
					// The index dots and 5000 ms auto scroll are used only when there is more than
					// one banner to cycle through.
					if (bannerItems.size() > 1) {
						bannerIndexControl.setVisibility(View.VISIBLE);
						bannerAdapter.startAutoScroll(5000);
					} else {
						bannerIndexControl.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onFailed(Exception e) {
			}
		});
	}

	private void loadRankCategories() {
		new RankingCategoryRequest(String.valueOf(CommonUtils.getCurrentAreaId(activity))).enqueueWithCallback(new
			MJHttpCallback<RankCategoryResp>() {
			@Override
			public void onSuccess(RankCategoryResp invalue) {
				// Views are updated from the response first; the stored copy that onClick checks
				// is replaced afterwards.
				if (invalue != null && invalue.photo_rank_list != null) {
					showRankCategories(invalue.photo_rank_list);
					rankCategories.clear();
					rankCategories.addAll(invalue.photo_rank_list);
				}
			}

			@Override
			public void onFailed(Exception e) {

			}
		});
	}

	/**
	 * The parameter shadows the field of the same name. Exactly 5 categories fill all five entries
	 * in order: country, new, local, world, oversea. Exactly 4 skip the local entry and hide it.
	 * Any other count leaves the entries as they were.
	 */
	private void showRankCategories(List<RankCategoryResp.Category> rankCategories) {
		if (rankCategories != null && rankCategories.size() > 0) {
			if (rankCategories.size() == 5) {
				CommonUtils.loadImage(activity, countryIconView, rankCategories.get(0).face_url);
				countryButton.setText(rankCategories.get(0).title);
				// The category is stored as the view tag; onClick reads it back to get the rank id
				// and title.
				countryRankLayout.setTag(rankCategories.get(0));

				CommonUtils.loadImage(activity, newIconView, rankCategories.get(1).face_url);
				newPersonButton.setText(rankCategories.get(1).title);
				newRankLayout.setTag(rankCategories.get(1));

				localRankLayout.setVisibility(View.VISIBLE);
				CommonUtils.loadImage(activity, localIconView, rankCategories.get(2).face_url);
				localButton.setText(rankCategories.get(2).title);
				localRankLayout.setTag(rankCategories.get(2));

				CommonUtils.loadImage(activity, worldIconView, rankCategories.get(3).face_url);
				worldButton.setText(rankCategories.get(3).title);
				worldRankLayout.setTag(rankCategories.get(3));

				CommonUtils.loadImage(activity, overseaIconView, rankCategories.get(4).face_url);
				overseaButton.setText(rankCategories.get(4).title);
				overseaRankLayout.setTag(rankCategories.get(4));
			} else if (rankCategories.size() == 4) {
				CommonUtils.loadImage(activity, countryIconView, rankCategories.get(0).face_url);
				countryButton.setText(rankCategories.get(0).title);
				countryRankLayout.setTag(rankCategories.get(0));

				CommonUtils.loadImage(activity, newIconView, rankCategories.get(1).face_url);
				newPersonButton.setText(rankCategories.get(1).title);
				newRankLayout.setTag(rankCategories.get(1));

				CommonUtils.loadImage(activity, worldIconView, rankCategories.get(2).face_url);
				worldButton.setText(rankCategories.get(2).title);
				worldRankLayout.setTag(rankCategories.get(2));

				CommonUtils.loadImage(activity, overseaIconView, rankCategories.get(3).face_url);
				overseaButton.setText(rankCategories.get(3).title);
				overseaRankLayout.setTag(rankCategories.get(3));

				// The hidden local entry keeps any tag from an earlier 5-category load, but it
				// cannot be tapped while it is GONE.
				localRankLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Nothing opens until categories have loaded at least once, even if stale tags exist.
		if (rankCategories.size() == 0) {
			return;
		}
		// Every view sent here is expected to carry a Category tag or none; an entry without one
		// is ignored.
		RankCategoryResp.Category category = (RankCategoryResp.Category) v.getTag();
		if (category == null) {
			return;
		}
		if (v == countryRankLayout) {
			// All five branches open the same rank screen. They differ only in the statistics
			// label, "1" to "5", which follows the entry's position in the header.
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_RANKING_CLICK, "1");
			Intent intent = new Intent(this.getActivity(), PhotographerRankActivity.class);
			intent.putExtra("rankid", category.photo_rank_id);
			intent.putExtra("rankname", category.title);
			startActivity(intent);
		} else if (v == newRankLayout) {
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_RANKING_CLICK, "2");
			Intent intent = new Intent(this.getActivity(), PhotographerRankActivity.class);
			intent.putExtra("rankid", category.photo_rank_id);
			intent.putExtra("rankname", category.title);
			startActivity(intent);
		} else if (v == localRankLayout) {  // 本地
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_RANKING_CLICK, "3");
			Intent intent = new Intent(this.getActivity(), PhotographerRankActivity.class);
			intent.putExtra("rankid", category.photo_rank_id);
			intent.putExtra("rankname", category.title);
			startActivity(intent);
		} else if (v == worldRankLayout) {  // 国际
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_RANKING_CLICK, "4");
			Intent intent = new Intent(this.getActivity(), PhotographerRankActivity.class);
			intent.putExtra("rankid", category.photo_rank_id);
			intent.putExtra("rankname", category.title);
			startActivity(intent);
		} else if (v == overseaRankLayout) {    // 海外
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_RANKING_CLICK, "5");
			Intent intent = new Intent(this.getActivity(), PhotographerRankActivity.class);
			intent.putExtra("rankid", category.photo_rank_id);
			intent.putExtra("rankname", category.title);
			startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("kai", " HotLiveViewFragment : " + requestCode);
	}

	@Override
	protected void onVisible() {
		super.onVisible();
		startTime = System.currentTimeMillis();
	}

	@Override
	protected void onInvisible() {
		super.onInvisible();

		long endTime = System.currentTimeMillis();
		// Stay time is logged only after a matching onVisible has set startTime; it is measured
		// from the most recent onVisible.
		if (startTime > 0) {
			long time = endTime - startTime;
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_DISCOVER_STAY_TIME, "", time);
		}
	}
}
