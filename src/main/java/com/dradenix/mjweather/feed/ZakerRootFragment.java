/*
 * Shows the feed channels as horizontally paged fragments under a tab indicator. loadChannels
 * fetches the channel list, intersecting it with the local subscription list when logged out, and
 * applyChannels stores it in subscribeItems, whose keys carry each channel's page position.
 * EventBus events then move, insert or remove channels, or jump to one, and each handler renumbers
 * the positions so they stay contiguous before notifying the pager adapter and refreshing the
 * tabs. loadChannels touches errorLayout from initViews, so the view must be created before
 * setTarget is called.
 */
package com.dradenix.mjweather.feed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradenix.account.session.AccountProvider;
import com.dradenix.areamanagement.AreaManager;
import com.dradenix.bus.event.BusEvents.StateEvent;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.fdsapi.CardSubscribeRequest;
import com.dradenix.http.fdsapi.entity.FeedManagerSubscribe;
import com.dradenix.mjweather.feed.adapter.SubscribePagerAdapter;
import com.dradenix.mjweather.feed.model.FeedAction;
import com.dradenix.mjweather.feed.model.FeedPosition;
import com.dradenix.mjweather.feed.recyclerviewpager.PagerLayoutManager;
import com.dradenix.mjweather.feed.recyclerviewpager.RecyclerViewPager;
import com.dradenix.mjweather.feed.util.SubscribeStore;
import com.dradenix.mjweather.feed.view.ViewPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ZakerRootFragment extends BaseLoadingFragment {

	private RecyclerViewPager viewPager;
	private SubscribePagerAdapter pagerAdapter;
	private ViewPageIndicator pageIndicator;
	private View channelManageView;
	private View indicatorLayout;
	private ImageView backButton;
	/**
	 * Together with lastPageIndex, holds the last page pair reported by the pager, so repeated
	 * callbacks are filtered out.
	 */
	private int lastItemIndex;
	private int lastPageIndex;
	private int targetCategoryId;
	private String targetCategoryName;
	private View rootView;
	// 订阅列表
	private Map<FeedManagerSubscribe.FeedManagerSubscribeItem, Fragment> subscribeItems = new HashMap<>();
	private View errorLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated only once; a later call returns the same rootView, so the listeners
		// and the EventBus registration are not repeated.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_zaker_root, container, false);
			initViews();
			bindListeners();
		}
		return rootView;
	}

	/**
	 * The stored target is also read by applyChannels and by the retry button.
	 */
	public void setTarget(int targetCategoryId, String targetCategoryName) {
		this.targetCategoryId = targetCategoryId;
		this.targetCategoryName = targetCategoryName;
		loadChannels(targetCategoryId);
	}

	protected void initViews() {
		errorLayout = rootView.findViewById(R.id.net_error_layout);
		backButton = (ImageView) rootView.findViewById(R.id.iv_title_back);
		channelManageView = rootView.findViewById(R.id.ll_indicator_manager);
		pageIndicator = (ViewPageIndicator) rootView.findViewById(R.id.indicator);
		indicatorLayout = rootView.findViewById(R.id.indicator_layout);

		viewPager = (RecyclerViewPager) rootView.findViewById(R.id.viewpager);
		final PagerLayoutManager layoutManager = new PagerLayoutManager(getContext(), 0, false);
		viewPager.setLayoutManager(layoutManager);
		int cityId = AreaManager.resolveCurrentCityId(getContext());
		// The adapter is given the subscribeItems map and the current city id.
		pagerAdapter = new SubscribePagerAdapter(getChildFragmentManager(), subscribeItems, cityId);
		viewPager.setAdapter(pagerAdapter);
		pageIndicator.setViewPager(viewPager);
	}

	protected void bindListeners() {
		// 开始监听订阅事件
		EventBus.getDefault().register(this);
		viewPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {

			@Override
			public void onPageSelected(int currentPage, int nextPage) {
				// Visibility changes only when the page pair changes; both fields start at 0, so a
				// first report of (0, 0) is ignored.
				if (lastPageIndex != currentPage || lastItemIndex != nextPage) {
					lastPageIndex = currentPage;
					lastItemIndex = nextPage;

					setFragmentVisible(currentPage, false);
					setFragmentVisible(nextPage, true);
				}
			}
		});

		channelManageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), ChannelManageActivity.class);
				// Scans the channels for the one at the current page; if none matches, 0 is sent.
				int categoryId = 0;
				Set<FeedManagerSubscribe.FeedManagerSubscribeItem> keySet = subscribeItems.keySet();
				Iterator<FeedManagerSubscribe.FeedManagerSubscribeItem> iterator = keySet.iterator();
				FeedManagerSubscribe.FeedManagerSubscribeItem next;
				while (iterator.hasNext()) {
					next = iterator.next();
					if (next.position == viewPager.getCurrentPosition()) {
						categoryId = next.categoryId;
						break;
					}
				}
				intent.putExtra("current_item_categoryid", categoryId);
				startActivity(intent);
			}
		});

		errorLayout.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoading("正在载入...",1000L);
				onRetry();
				// Retries with the stored target, not with the one used by the last load.
				loadChannels(targetCategoryId);
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					getActivity().finish();
				}
			}
		});
	}

	@Subscribe
	public void onLoginSuccess(StateEvent stateEvent) {
		// Target 0 only affects where the list scrolls; applyChannels still uses the stored target
		// to decide whether to append it.
		loadChannels(0);
	}

	private void setFragmentVisible(int itemIndex, boolean visible) {
		// Out-of-range indexes, such as -1 or the item count, are ignored.
		if (pagerAdapter != null && itemIndex >= 0 && pagerAdapter.getItemCount() > itemIndex) {
			FeedManagerSubscribe.FeedManagerSubscribeItem item = pagerAdapter.getItemByPosition(itemIndex);
			Fragment fragment = pagerAdapter.getFragment(item);
			if (fragment != null && fragment instanceof BaseFeedFragment) {
				((BaseFeedFragment) fragment).setUserVisibleHint(visible);
			}
		}
	}

	private void loadChannels(final int categoryId) {
		errorLayout.setVisibility(View.GONE);
		// Both branches send the same request; when logged in, the server's add_card_list is used
		// as-is and the local store is cleared afterwards.
		if (AccountProvider.getInstance().isLogin()) {
			new CardSubscribeRequest(1).enqueueWithCallback(new MJHttpCallback<FeedManagerSubscribe>() {
				@Override
				public void onSuccess(FeedManagerSubscribe feedManagerSubscribe) {
					applyChannels(feedManagerSubscribe.add_card_list, categoryId);

					SubscribeStore.getInstance().clearList();
				}

				@Override
				public void onFailed(Exception e) {
					errorLayout.setVisibility(View.VISIBLE);
				}
			});
		} else {
			// 未登陆时以本地订阅列表与服务端频道的交集为准
			new CardSubscribeRequest(1).enqueueWithCallback(new MJHttpCallback<FeedManagerSubscribe>() {

				@Override
				public void onSuccess(FeedManagerSubscribe feedManagerSubscribe) {
					SubscribeStore store = SubscribeStore.getInstance();
					List<FeedManagerSubscribe.FeedManagerSubscribeItem> storeList = store.getSubscribeList();
					List<FeedManagerSubscribe.FeedManagerSubscribeItem> filtered = null;
					// The intersection is used only when the local list and both server lists are
					// non-null; otherwise add_card_list is used directly.
					if (storeList != null && feedManagerSubscribe.add_card_list != null && feedManagerSubscribe.delete_card_list != null) {
						List<FeedManagerSubscribe.FeedManagerSubscribeItem> remoteChannels = new ArrayList<>();
						remoteChannels.addAll(feedManagerSubscribe.add_card_list);
						// Added and deleted channels are passed together, so a local subscription
						// the server lists in either one can remain.
						remoteChannels.addAll(feedManagerSubscribe.delete_card_list);
						filtered = store.intersect(storeList, remoteChannels);
						applyChannels(filtered, categoryId);
					} else {
						applyChannels(feedManagerSubscribe.add_card_list, categoryId);
					}
				}

				@Override
				public void onFailed(Exception e) {
					errorLayout.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	private void applyChannels(List<FeedManagerSubscribe.FeedManagerSubscribeItem> feedList, final int targetCategoryId) {
		// A null list leaves the current channels untouched; otherwise item i gets position i.
		if (feedList != null) {
			subscribeItems.clear();
			boolean matchTargetChannel = false;
			for (int i = 0; i < feedList.size(); i++) {
				FeedManagerSubscribe.FeedManagerSubscribeItem item = feedList.get(i);
				item.position = i;
				subscribeItems.put(item, null);
				// Matching uses the stored target field, while the scroll below uses the
				// parameter; the two differ after a login reload, which passes 0.
				if (item.categoryId == this.targetCategoryId) {
					matchTargetChannel = true;
				}
			}
			// 列表中未匹配到目标频道时，将记录的目标频道追加到末尾
			if (!matchTargetChannel && !TextUtils.isEmpty(targetCategoryName)) {
				FeedManagerSubscribe.FeedManagerSubscribeItem targetItem = (new FeedManagerSubscribe()).new FeedManagerSubscribeItem(targetCategoryName, this.targetCategoryId);
				targetItem.position = subscribeItems.size();
				subscribeItems.put(targetItem, null);
			}
			pagerAdapter.notifyDataSetChanged();
			pageIndicator.refreshTabs();
			// 滑动到指定频道
			Set<FeedManagerSubscribe.FeedManagerSubscribeItem> keySet = subscribeItems.keySet();
			// Scrolls to the first channel whose category id equals the parameter; if none
			// matches, the pager does not move.
			for (FeedManagerSubscribe.FeedManagerSubscribeItem next : keySet) {
				if (next.categoryId == targetCategoryId) {
					viewPager.scrollToPage(next.position);
					break;
				}
			}
		}
	}

	@Subscribe
	public void onEventMainThread(FeedPosition position) {
		Set<FeedManagerSubscribe.FeedManagerSubscribeItem> keySet = subscribeItems.keySet();
		for (FeedManagerSubscribe.FeedManagerSubscribeItem next : keySet) {
			// The event's position field is compared with category ids here; with no match, the
			// pager goes to page 0.
			if (next.categoryId == position.position) {
				int pos = next.position;
				pagerAdapter.notifyDataSetChanged();
				viewPager.scrollToPage(pos);
				return;
			}
		}
		viewPager.scrollToPage(0);
		pagerAdapter.notifyDataSetChanged();
	}

	@Subscribe
	public void onEventMainThread(FeedAction feedAction) {
		// Type 0 moves, 1 inserts and 2 removes; any other type is ignored.
		switch (feedAction.type) {
		case 0:
			moveItem(feedAction.id, feedAction.toSortOrder);
			break;
		case 1:
			insertItem(feedAction.id, feedAction.item);
			break;
		case 2:
			removeItem(feedAction.id);
			break;
		default:
			break;
		}
	}

	private void moveItem(int fromPos, int toPos) {
		// Channels whose position changes are replaced by reproduce() copies that keep their
		// fragments; the rebuilt map then replaces subscribeItems. Example: moving from 1 to 3
		// among 0 to 4 turns 1 into 3, 3 into 2 and 2 into 1, while 0 and 4 stay.
		Map<FeedManagerSubscribe.FeedManagerSubscribeItem, Fragment> map = new HashMap<>();
		Set<FeedManagerSubscribe.FeedManagerSubscribeItem> channels = subscribeItems.keySet();
		for (FeedManagerSubscribe.FeedManagerSubscribeItem item : channels) {
			if (item.position == fromPos) {
				FeedManagerSubscribe.FeedManagerSubscribeItem newItem = item.reproduce();
				newItem.position = toPos;
				map.put(newItem, subscribeItems.get(item));
			} else if (item.position == toPos) {
				FeedManagerSubscribe.FeedManagerSubscribeItem newItem = item.reproduce();
				newItem.position = fromPos < toPos ? toPos - 1 : toPos + 1;
				map.put(newItem, subscribeItems.get(item));
			} else if (fromPos < toPos && fromPos < item.position && item.position < toPos) {
				FeedManagerSubscribe.FeedManagerSubscribeItem newItem = item.reproduce();
				newItem.position = item.position - 1;
				map.put(newItem, subscribeItems.get(item));
			} else if (toPos < fromPos && toPos < item.position && item.position < fromPos) {
				FeedManagerSubscribe.FeedManagerSubscribeItem newItem = item.reproduce();
				newItem.position = item.position + 1;
				map.put(newItem, subscribeItems.get(item));
			} else {
				map.put(item, subscribeItems.get(item));
			}
		}
		subscribeItems.clear();
		subscribeItems.putAll(map);

		pagerAdapter.notifyItemMoved(fromPos, toPos);
		pageIndicator.refreshTabs();

	}

	private void insertItem(int toPos, FeedManagerSubscribe.FeedManagerSubscribeItem insertItem) {
		// Items are shifted only when toPos lies inside the list; for example, inserting at 2
		// among 5 channels moves 2, 3 and 4 to 3, 4 and 5.
		if (subscribeItems.size() > toPos) {
			Set<FeedManagerSubscribe.FeedManagerSubscribeItem> keySet = subscribeItems.keySet();
			Iterator<FeedManagerSubscribe.FeedManagerSubscribeItem> iterator = keySet.iterator();
			FeedManagerSubscribe.FeedManagerSubscribeItem next;
			while (iterator.hasNext()) {
				next = iterator.next();
				if (next.position >= toPos) {
					next.position++;
				}
			}
		}
		insertItem.position = toPos;
		subscribeItems.put(insertItem, null);
		pagerAdapter.notifyItemInserted(toPos);
		pageIndicator.refreshTabs();
	}

	private void removeItem(int id) {
		// id is a page position, not a category id; after removal, every later position drops by
		// one.
		FeedManagerSubscribe.FeedManagerSubscribeItem removeKey = null;
		Set<FeedManagerSubscribe.FeedManagerSubscribeItem> channels = subscribeItems.keySet();
		for (FeedManagerSubscribe.FeedManagerSubscribeItem item : channels) {
			if (item.position == id) {
				removeKey = item;
				break;
			}
		}
		subscribeItems.remove(removeKey);

		for (FeedManagerSubscribe.FeedManagerSubscribeItem next : subscribeItems.keySet()) {
			if (next.position > id) {
				next.position--;
			}
		}
		pagerAdapter.notifyItemRemoved(id);
		pageIndicator.refreshTabs();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the registration made in bindListeners.
		EventBus.getDefault().unregister(this);
	}
}
