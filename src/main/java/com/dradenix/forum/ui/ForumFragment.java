/*
 * Builds the forum home screen: a looping banner carousel, a paged grid of coteries, a tabloid
 * headline list, and four tabbed topic-list pages inside a scroll view with pull-to-refresh.
 * refreshContent runs from the pull listener and the retry button. It requests home info until one
 * load succeeds, and only after that does it refresh the visible tab's topics. Topic fragments
 * report back through onRefreshed, which ends the pull once home info has loaded. The destroyed
 * flag stops network callbacks from touching views after onDestroy, which also stops the banner
 * auto-slide and cancels the request.
 */
package com.dradenix.forum.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.base.BaseFragment;
import com.dradenix.emotion.CityIndexControlView;
import com.dradenix.forum.R;
import com.dradenix.forum.util.ForumUtil;
import com.dradenix.forum.view.ForumScrollView;
import com.dradenix.forum.view.LoopPagerAdapter;
import com.dradenix.forum.view.PageHolder;
import com.dradenix.forum.view.PostViewPager;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.community.ForumHomepageRequest;
import com.dradenix.http.mqn.entity.Coterie;
import com.dradenix.http.mqn.entity.HomeInfoResp;
import com.dradenix.http.mqn.entity.TopicBanner;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.pulltorefresh.PullRefreshView;
import com.dradenix.pulltorefresh.PullToFreshContainer;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.log.Logger;
import com.dradenix.viewpager.CycleSlipViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子列表
 */
public class ForumFragment extends BaseFragment implements View.OnClickListener, TopicListFragment2.TopicRefreshListener {

	/**
	 * Replaced by each successful response's list; the coterie page listener reads it for
	 * indicator counts and show events.
	 */
	public ArrayList<Coterie> coterieList = new ArrayList<Coterie>();

	/**
	 * The same list instance is handed to LoopPagerAdapter in initViews, so pages appended by
	 * addBanners show after notifyDataSetChanged.
	 */
	private final List<PageHolder> bannerItems = new ArrayList<PageHolder>();

	private CoterieGridPagerAdapter coterieAdapter;
	private CityIndexControlView coterieIndexControl;
	private ViewPager coterieViewPager;

	private CycleSlipViewPager bannerViewPager;
	private LoopPagerAdapter bannerAdapter;
	private CityIndexControlView bannerIndexControl;
	private View bannerHeader;

	private TextView recommendTab;
	private TextView hotTab;
	private TextView squareTab;
	private TextView islandTab;
	private PostViewPager postViewPager;
	private ForumScrollView scrollView;
	private View headerView;

	/**
	 * 刷新
	 */
	private PullToFreshContainer refreshContainer;

	/**
	 * Set in onDestroy; the home-info callbacks check it before updating views.
	 */
	protected boolean destroyed;

	private LinearLayout emptyTabloidLayout;
	private LinearLayout tabloidLayout;

	private FragmentActivity activity;

	private MJMultipleStatusLayout statusLayout;

	private ColorDrawable placeholderDrawable;

	/**
	 * Stays true until the first successful home load; while true, refreshContent does not refresh
	 * topic pages.
	 */
	private boolean topicsPending = true;
	ForumHomepageRequest homeInfoRequest;

	private TopicPagerAdapter postPagerAdapter;
	/**
	 * Tab pages keyed by pager position 0–3, shared with TopicPagerAdapter and ForumScrollView.
	 */
	private final SparseArray<TopicListFragment2> fragments = new SparseArray<TopicListFragment2>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_forum_main, null);
		initViews(view);
		setupPages();
		return view;
	}

	/**
	 * Set once a non-null home response arrives. Once true, refreshContent skips the home request,
	 * and an offline refresh only shows a toast.
	 */
	private boolean loadSuccess;

	/**
	 * Topic fragments call this when their load finishes. Before home info has loaded, the home
	 * callback ends the refresh instead.
	 */
	@Override public void onRefreshed(int itemCount) {
		if (loadSuccess) {
			refreshContainer.onRefreshComplete();
		}
	}

	/**
	 * The fragments are filled before the adapter is attached so the pager finds all four pages.
	 * It then shows the loading state and starts the pull-to-refresh.
	 */
	private void setupPages() {
		fragments.put(0, TopicListFragment2.newInstance(3, this));
		fragments.put(1, TopicListFragment2.newInstance(4, this));
		fragments.put(2, TopicListFragment2.newInstance(5, this));
		fragments.put(3, new PlaceholderFragment());
		postViewPager.setAdapter(postPagerAdapter);

		statusLayout.showLoading();
		refreshContainer.startRefreshing();
	}

	/**
	 * The request is kept in a field so onDestroy can cancel it.
	 */
	private void requestHomeInfo() {
		homeInfoRequest = new ForumHomepageRequest(String.valueOf(ForumUtil.getCurrentCityId()));
		homeInfoRequest.enqueueWithCallback(new MJHttpCallback<HomeInfoResp>() {

			@Override public void onSuccess(HomeInfoResp resp) {
				statusLayout.showContentView();
				if (activity != null) {
					((ForumMainActivity) activity).showUserGuideView();
				}
				if (destroyed) {
					return;
				}

				// Ends the refresh and leaves loadSuccess false, so the next refresh requests
				// home info again.
				if (resp == null) {
					refreshContainer.onRefreshComplete();
					return;
				}

				// From now on refreshContent also refreshes the current tab's topics.
				topicsPending = false;

				loadSuccess = true;

				// banner
				if (resp.banner_list != null) {
					// The indicator is sized from the real banner count before any duplication.
					addBanners(resp.banner_list);
					bannerIndexControl.updateIndicator(bannerItems.size(), 0);

					// With exactly two banners a second copy is appended, giving four pages, while
					// setRealCount(2) keeps the real count at two; the indicator still shows 2.
					if (2 == bannerItems.size()) {
						bannerAdapter.setRealCount(2);
						addBanners(resp.banner_list);
					}
					bannerAdapter.notifyDataSetChanged();

					if (bannerItems.size() > 1) {
						bannerIndexControl.setVisibility(View.VISIBLE);
						// Starts on a large multiple of the page count, for example 3 banners give
						// item 3000, which leaves room to swipe backward from the first banner.
						bannerViewPager.setCurrentItem(bannerItems.size() * 1000, false);
					} else {
						bannerIndexControl.setVisibility(View.GONE);
					}
					if (bannerItems.size() > 0) {
						bannerHeader.setVisibility(View.VISIBLE);
					} else {
						bannerHeader.setVisibility(View.GONE);
					}

					// onDestroy stops this auto-slide.
					bannerAdapter.startAutoSlide(8000);
				}

				// coterie
				if (resp.coterie_list != null) {
					coterieList = resp.coterie_list;
					// Eight coteries per page, rounded up: 17 coteries give ceil(2.125) = 3 pages,
					// and an empty list gives 0.
					coterieIndexControl.updateIndicator((int) Math.ceil(coterieList.size() / 8d), 0);
					coterieAdapter.setData(resp.coterie_list);
				}

				// tabloid
				if (resp.tabloid_list == null || resp.tabloid_list.isEmpty()) {
					tabloidLayout.setVisibility(View.GONE);
				} else {
					tabloidLayout.setVisibility(View.VISIBLE);
					// Clears earlier rows so a repeated load rebuilds the list instead of
					// appending to it.
					tabloidLayout.removeAllViews();
					int toriginalSize = resp.tabloid_list.size();
					for (int index = 0; index < toriginalSize; index++) {
						LinearLayout tabloidItem = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.item_tabloid, null);
						ImageView tabloidIcon = (ImageView) tabloidItem.findViewById(R.id.iv_tabloid);
						TextView tabloidName = (TextView) tabloidItem.findViewById(R.id.tv_tabloid_title);
						LinearLayout tabloidLinearLayout = (LinearLayout) tabloidItem.findViewById(R.id.ll_tabloid);
						HomeInfoResp.Tabloid tabloid = resp.tabloid_list.get(index);
						// The icon is loaded and made visible only when an icon URL is present.
						if (!TextUtils.isEmpty(tabloid.icon)) {
							ForumUtil.loadImageWithPlaceholderRes(tabloidIcon, tabloid.icon, R.drawable.default_coterie_icon);
							tabloidIcon.setVisibility(View.VISIBLE);
						}
						tabloidName.setText(tabloid.name);
						// The last row hides its divider.
						if (index == toriginalSize - 1) {
							tabloidItem.findViewById(R.id.iv_tabloid_divider).setVisibility(View.GONE);
						}
						// onClick reads this tag back as the topic id for the ll_tabloid row.
						tabloidLinearLayout.setTag(tabloid.id);
						tabloidLinearLayout.setOnClickListener(ForumFragment.this);
						tabloidLayout.addView(tabloidItem);
					}
				}

				refreshContainer.onRefreshComplete();
			}

			// loadSuccess stays false, so the next pull or retry requests home info again.
			@Override
			public void onFailed(Exception e) {
				if (destroyed) {
					return;
				}
				refreshContainer.onRefreshComplete();
				statusLayout.showErrorMessage(DeviceUtil.getString(R.string.server_error));
			}
		});
	}

	/**
	 * Appends one page per entry to bannerItems. Type 3 builds a square banner with title, join
	 * count and a colored button; every other type builds a plain image page. i is the entry's
	 * position in the given list.
	 */
	private void addBanners(List<TopicBanner.Banner> bannerList) {
		for (int i = 0; i < bannerList.size(); i++) {

			if (bannerList.get(i).type == 3) {
				final TopicBanner.Banner banner = bannerList.get(i);
				RelativeLayout view = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.topic_square_banner, null);
				ImageView image = (ImageView) view.findViewById(R.id.iv_topic_square_bg);
				TextView topicSquareButton = (TextView) view.findViewById(R.id.tv_topic_square_button);
				TextView topicSquareTitle = (TextView) view.findViewById(R.id.tv_topic_square_title);
				TextView topicSquareJoinNum = (TextView) view.findViewById(R.id.tv_topic_square_join_num);

				ForumUtil.loadImageWithPlaceholder(image, banner.img_path, getPlaceholderDrawable());
				topicSquareTitle.setText(banner.square_name);
				topicSquareJoinNum.setText(banner.square_show_count + DeviceUtil.getString(R.string.square_people_join));
				topicSquareButton.setText(banner.square_show_name);

				// Colors arrive as hex strings parsed in base 16. If parsing fails, the value
				// stays -1. OR-ing with 0xff000000 forces a fully opaque alpha: "ff6600" gives
				// 0xffff6600, and -1 stays 0xffffffff, opaque white.
				int color = -1;
				GradientDrawable drawable = (GradientDrawable) topicSquareButton.getBackground();
				try {
					color = Integer.parseInt(banner.square_color, 16);
				} catch (Exception e) {
					e.printStackTrace();
				}
				drawable.setColor(0xff000000 | color);

				color = -1;
				try {
					color = Integer.parseInt(banner.square_show_name_color, 16);
				} catch (Exception e) {
					e.printStackTrace();
				}
				topicSquareButton.setTextColor(0xff000000 | color);

				bannerItems.add(new PageHolder(view));

				image.setTag(i);

				final int index = i;
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Logs the banner's 1-based position in the response list.
						EventManager.getInstance().logEvent(EVENT_TAG.CIRCLE_BANNER_CLICK, String.valueOf(index + 1));
						Intent intent = new Intent(activity, TopicSquareActivity.class);
						EventManager.getInstance().logEvent(EVENT_TAG.THEME_ENTER);
						intent.putExtra("square_id", banner.square_id);
						startActivity(intent);
					}
				});
			} else {
				// Other like topic
				ImageView icon = new ImageView(activity);
				icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
				TopicBanner.Banner topicBanner = bannerList.get(i);
				// The whole banner goes in the default tag for the click handler, and its index
				// goes under the iv_topic_square_bg key.
				icon.setTag(topicBanner);
				icon.setTag(R.id.iv_topic_square_bg, i);
				icon.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View view) {
						// 启动话题Activity
						try {
							if (view.getTag() == null) {
								return;
							}
							TopicBanner.Banner banner = (TopicBanner.Banner) view.getTag();
							// Only type 1 opens a topic, passing topic_id as a string. Other types
							// do nothing, and any exception in the handler is swallowed.
							if (banner.type == 1) {
								Intent intent = new Intent(activity, TopicActivity.class);
								intent.putExtra("topic_id", String.valueOf(banner.topic_id));
								startActivity(intent);
							} else if (banner.type == 2) {
							}
						} catch (Exception e) {
						}
					}
				});
				ForumUtil.loadImageWithPlaceholder(icon, topicBanner.img_path, getPlaceholderDrawable());
				bannerItems.add(new PageHolder(icon));
			}
		}
	}

	/**
	 * Refreshes only the page under the current pager position, passing this fragment so
	 * onRefreshed ends the pull.
	 */
	private void loadCurrentPageTopics() {
		fragments.get(postViewPager.getCurrentItem()).refresh(this);
	}

	/**
	 * Created lazily and reused for every banner image placeholder.
	 */
	public Drawable getPlaceholderDrawable() {
		if (null == placeholderDrawable) {
			placeholderDrawable = new ColorDrawable(0xfff2f4f8);
		}
		return placeholderDrawable;
	}

	protected void initViews(View view) {
		statusLayout = (MJMultipleStatusLayout) view.findViewById(R.id.status_layout);

		// banner
		bannerHeader = view.findViewById(R.id.topic_banner_header);
		bannerViewPager = (CycleSlipViewPager) bannerHeader.findViewById(R.id.banner_viewpager);
		bannerViewPager.setDisIntercept(true);
		bannerIndexControl = (CityIndexControlView) bannerHeader.findViewById(R.id.topic_banner_index_control);
		// The adapter gets the pager and indicator along with bannerItems.
		bannerAdapter = new LoopPagerAdapter(bannerItems, bannerViewPager, bannerIndexControl);
		bannerViewPager.setAdapter(bannerAdapter);

		// hot circle
		coterieViewPager = (ViewPager) view.findViewById(R.id.coterie_viewpager);
		coterieIndexControl = (CityIndexControlView) view.findViewById(R.id.index_control);
		coterieAdapter = new CoterieGridPagerAdapter(getActivity());
		coterieViewPager.setAdapter(coterieAdapter);
		coterieIndexControl.setIndicatorDrawables(R.drawable.coterie_normal, R.drawable.coterie_selected);

		emptyTabloidLayout = (LinearLayout) view.findViewById(R.id.header_empty_tabloid);
		tabloidLayout = (LinearLayout) emptyTabloidLayout.findViewById(R.id.ll_tabloid_content);
		tabloidLayout.setVisibility(View.GONE);

		refreshContainer = (PullToFreshContainer) view.findViewById(R.id.pulltofresh);

		recommendTab = (TextView) view.findViewById(R.id.tab_recommend);
		hotTab = (TextView) view.findViewById(R.id.tab_hot);
		squareTab = (TextView) view.findViewById(R.id.tab_square);
		islandTab = (TextView) view.findViewById(R.id.tab_island);
		recommendTab.setOnClickListener(this);
		hotTab.setOnClickListener(this);
		squareTab.setOnClickListener(this);
		islandTab.setOnClickListener(this);
		recommendTab.setSelected(true);

		postViewPager = (PostViewPager) view.findViewById(R.id.viewpager);
		// With four pages, a limit of 4 keeps every tab's fragment alive off screen.
		postViewPager.setOffscreenPageLimit(4);
		// Created here but attached in setupPages, after the fragments are added.
		postPagerAdapter = new TopicPagerAdapter(getChildFragmentManager(), fragments);

		headerView = view.findViewById(R.id.header);
		scrollView = (ForumScrollView) view.findViewById(R.id.scroll_view);
		scrollView.setHeader(headerView);
		// The scroll view gets the header, pager and fragment map so it can coordinate scrolling
		// between the header and the current tab page.
		scrollView.setup(postViewPager, fragments);

		refreshContainer.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
			@Override public void onPullReset() {
			}

			@Override public void onRefresh() {
				refreshContent();
			}
		});

		coterieViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			// The page count again uses eight per page. With more than one coterie, the index is
			// position % pageCount. A single coterie passes pageCount (1) as the selected index.
			@Override public void onPageSelected(int position) {
				if (coterieList == null || coterieList.isEmpty()) {
					return;
				}
				int size = coterieList.size();
				if (coterieIndexControl != null) {
					int pageCount = (int) Math.ceil(size / 8d);
					if (size > 1) {
						coterieIndexControl.updateIndicator(pageCount, position % pageCount);
					} else {
						coterieIndexControl.updateIndicator(pageCount, pageCount);
					}
				}

				// position << 3 is position * 8, so page 1 of 10 coteries logs indices 8 and 9. An
				// entry with an id logs a plate show; otherwise one with a square_id logs a circle
				// show; an entry with neither logs nothing.
				for (int i = position << 3; i < (position << 3) + 8 && i < size; i++) {
					Coterie coterie = coterieList.get(i);
					if (!TextUtils.isEmpty(coterie.id)) {
						EventManager.getInstance().logEvent(EVENT_TAG.PLATE_SHOW, coterie.id);
					} else if (!TextUtils.isEmpty(coterie.square_id)) {
						EventManager.getInstance().logEvent(EVENT_TAG.CIRCLE_SHOW, coterie.square_id);
					}
				}
			}

			@Override public void onPageScrollStateChanged(int state) {
			}
		});

		// 打开推荐tab+log
		EventManager.getInstance().logEvent(EVENT_TAG.MOTAB_CLICK, "1");

		statusLayout.setOnRetryClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshContent();
			}
		});
	}

	/**
	 * Offline with data already loaded, it only shows a toast and ends the pull. Offline before
	 * any success, it shows the no-network state and leaves the pull running.
	 */
	private void refreshContent() {
		if (!DeviceUtil.isNetworkConnected()) {
			if (loadSuccess) {
				// 已加载过时无网络，只提示无网络，不重新加载
				ToastUtils.showShortToastRes(R.string.no_network);
				refreshContainer.onRefreshComplete();
				Logger.debug("forum_dev", "mLoadInfoSuccess:  don't reload");
			} else {
				// 未加载成功时显示无网络提示
				statusLayout.showNoNetwork();
			}
			return;
		}

		// Home info is requested until one load succeeds. Topics wait until that success, so the
		// first pull only loads home info.
		if (!loadSuccess) {
			requestHomeInfo();
		}

		if (!topicsPending) {
			Log.e("forum_dev", "onContainerRefresh:  loadtopiclist");
			loadCurrentPageTopics();
		}
	}

	/**
	 * Tab views switch pages. Tabloid rows open TopicActivity using their tag as topic_id and set
	 * can_not_delete.
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();

		if (viewId == R.id.tab_recommend || viewId == R.id.tab_hot || viewId == R.id.tab_square || viewId == R.id.tab_island) {
			selectTab(v.getId());
		} else if (viewId == R.id.ll_tabloid) {
			EventManager.getInstance().logEvent(EVENT_TAG.NEWS_CLICK, String.valueOf(v.getTag()));
			Intent intentProfile = new Intent(activity, TopicActivity.class);
			intentProfile.putExtra("topic_id", "" + v.getTag());
			intentProfile.putExtra("can_not_delete", true);
			startActivity(intentProfile);
		}
	}

	/**
	 * Tabs map in order to pager positions 0–3 and log values "1"–"4". resetTabs runs first so
	 * only one tab stays selected.
	 */
	private void selectTab(int viewId) {
		resetTabs();
		if (viewId == R.id.tab_recommend) {
			EventManager.getInstance().logEvent(EVENT_TAG.MOTAB_CLICK, "1");
			recommendTab.setSelected(true);
			postViewPager.setCurrentItem(0);
		} else if (viewId == R.id.tab_hot) {
			EventManager.getInstance().logEvent(EVENT_TAG.MOTAB_CLICK, "2");
			hotTab.setSelected(true);
			postViewPager.setCurrentItem(1);
		} else if (viewId == R.id.tab_square) {
			EventManager.getInstance().logEvent(EVENT_TAG.MOTAB_CLICK, "3");
			squareTab.setSelected(true);
			postViewPager.setCurrentItem(2);
		} else if (viewId == R.id.tab_island) {
			EventManager.getInstance().logEvent(EVENT_TAG.MOTAB_CLICK, "4");
			islandTab.setSelected(true);
			postViewPager.setCurrentItem(3);
		}
	}

	private void resetTabs() {
		recommendTab.setSelected(false);
		hotTab.setSelected(false);
		squareTab.setSelected(false);
		islandTab.setSelected(false);
	}

	/**
	 * Sets the flag before cancelling, so a callback that still arrives returns early.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		destroyed = true;

		if (null != bannerAdapter) {
			bannerAdapter.stopAutoSlide();
		}

		if (null != homeInfoRequest) {
			homeInfoRequest.cancel();
		}
	}

}
