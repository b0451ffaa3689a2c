/*
 * A fragment pager adapter whose pages are keyed by subscription items in a map supplied by the
 * caller; the caller and the adapter share that map. The page count is the map size, and a
 * position is resolved by scanning the keys for a matching item.position. On first request,
 * createFragment builds a fragment chosen by show_type, passes it category, title and city
 * arguments, and stores it back in the shared map. removeFragment does nothing, so created
 * fragments stay in the map.
 */
package com.dradenix.mjweather.feed.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dradenix.http.fdsapi.entity.FeedManagerSubscribe.FeedManagerSubscribeItem;
import com.dradenix.mjweather.feed.FeedListFragment;
import com.dradenix.mjweather.feed.FeedListWithTopicFragment;
import com.dradenix.mjweather.feed.recyclerviewpager.PagerAdapter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SubscribePagerAdapter extends PagerAdapter {
	/**
	 * The Hashtable created here is replaced by the constructor argument.
	 */
	private Map<FeedManagerSubscribeItem, Fragment> fragments = new Hashtable<FeedManagerSubscribeItem, Fragment>();
	private int cityId;

	public SubscribePagerAdapter(FragmentManager fm,
			Map<FeedManagerSubscribeItem, Fragment> fragments, int cityId) {
		super(fm);
		this.fragments = fragments;
		this.cityId = cityId;
	}

	@Override
	public int getCount() {
		// A position with no matching item.position gives a null fragment and an empty title.
		return fragments.size();
	}

	@Override
	public Fragment createFragment(int position, Fragment.SavedState savedState) {
		FeedManagerSubscribeItem item = getItemByPosition(position);
		if (item == null) {
			return null;
		}
		// Logged on every call, including when the fragment comes from the map.
		EventManager.getInstance().logEvent(EVENT_TAG.FEEDS_CATEGORYL,
				"" + item.categoryId);
		Fragment fragment = fragments.get(item);
		if (null == fragment) {
			// show_type 0 gets the topic list fragment; 3 and every other value get the plain list
			// fragment.
			switch (item.show_type) {
			case 0:
				fragment = new FeedListWithTopicFragment();
				break;
			case 3:
				fragment = new FeedListFragment();
				break;
			default:
				fragment = new FeedListFragment();
				break;
			}

			Bundle args = new Bundle();
			args.putInt("categoryId", item.categoryId);
			args.putString("cardTitle", item.name);
			args.putInt("cityId", cityId);
			fragment.setArguments(args);
			// Storing the new fragment in the shared map makes later calls and getFragment return
			// this same instance.
			fragments.put(item, fragment);
		}
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		FeedManagerSubscribeItem item = getItemByPosition(position);
		if (null == item) {
			return "";
		}
		return item.name;
	}

	@Override
	public void removeFragment(int position, Fragment fragment) {

	}

	/**
	 * Linear scan over the keys that returns the first item with the given position. Hashtable key
	 * order is unspecified, so if two items share a position, either may be returned.
	 */
	public FeedManagerSubscribeItem getItemByPosition(int position) {
		Set<FeedManagerSubscribeItem> items = fragments.keySet();
		Iterator<FeedManagerSubscribeItem> iterator = items.iterator();
		while (iterator.hasNext()) {
			FeedManagerSubscribeItem item = iterator.next();
			if (item.position == position) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Returns null for a null item, a null map, or an item that is not a key.
	 */
	public Fragment getFragment(FeedManagerSubscribeItem item) {
		if (null == item) {
			return null;
		}
		if (null == fragments) {
			return null;
		}
		if (false == fragments.containsKey(item)) {
			return null;
		}
		return fragments.get(item);
	}

}
