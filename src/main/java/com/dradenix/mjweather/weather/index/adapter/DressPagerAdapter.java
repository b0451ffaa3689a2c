/*
 * Supplies the dress index pages to a ViewPager, one DressFragment per added item. addItem sets
 * the page count and order. getItem creates each fragment on first use, with the position and the
 * city and index ids as arguments, and caches it in its item. instantiateItem first looks the
 * fragment up by tag in the FragmentManager and asks getItem only on a miss; each transaction is
 * committed and executed at once.
 */
package com.dradenix.mjweather.weather.index.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.dradenix.mjweather.weather.index.base.DressFragment;

import java.util.ArrayList;

/**
 * 
 * @Description 穿衣指数viewPager的适配器
 */
public class DressPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<DressPageItem> items = new ArrayList<DressPageItem>();
	private FragmentManager fragmentManager;
	private Context context;
	private String cityId;
	private String indexId;

	public DressPagerAdapter(Context context, FragmentManager fragmentManager,
			String cityId, String indexId) {
		super(fragmentManager);
		this.fragmentManager = fragmentManager;
		this.context = context;
		this.cityId = cityId;
		this.indexId = indexId;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		FragmentTransaction mCurTransaction = fragmentManager.beginTransaction();

		Fragment fragment = null;

		final long itemId = position;

		// Uses the same tag format as FragmentPagerAdapter, so a fragment the FragmentManager
		// already holds for this container and page is found and reused.
		String name = makeFragmentTag(container.getId(), itemId);
		// 要根据tag,检查一下，是不是以及存在了
		fragment = fragmentManager.findFragmentByTag(name);

		// On a hit nothing is added, and a detached hit is attached again. On a miss with an
		// out-of-range position, null is returned.
		if (fragment == null) {
			fragment = getItem(position);

			if (null != fragment) {
				mCurTransaction.add(container.getId(), fragment,
						makeFragmentTag(container.getId(), itemId));
				// Marks the new fragment as the primary item before the transaction is committed.
				setPrimaryItem(container, position, fragment);
				// 将当前的fragment加入的事务队列里
				mCurTransaction.commitAllowingStateLoss();
				// 确保fragment事务执行完
				fragmentManager.executePendingTransactions();
			}
		} else if (fragment.isDetached()) {
			mCurTransaction.attach(fragment);
			mCurTransaction.commitAllowingStateLoss();
			fragmentManager.executePendingTransactions();
		}
		return fragment;
	}

	private String makeFragmentTag(int id, long itemId) {
		return "android:switcher:" + id + ":" + itemId;
	}

	@Override
	public Fragment getItem(int position) {
		// An out-of-range position returns null, which instantiateItem hands back to the pager as
		// is.
		if (position >= 0 && items.size() > position) {

			DressPageItem pageItem = items.get(position);

			if (pageItem.fragment == null) {
				// 传递一些参数
				Bundle args = new Bundle();
				// This is the value given to addItem, not necessarily the item's index in the
				// list.
				args.putInt("position", pageItem.position);
				args.putString("city_id", cityId);
				args.putString("index_id", indexId);
				pageItem.fragment = (DressFragment) Fragment.instantiate(
						context, DressFragment.class.getName(), args);
			}
			return pageItem.fragment;
		}
		return null;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * 
	 * @Description 每一个页面pagerItem，包含对应的fragment，一个位置position
	 */
	private class DressPageItem {
		private int position;
		private DressFragment fragment = null;

		DressPageItem(int position) {
			this.position = position;
		}
	}

	/**
	 * 
	 * @Description 加入子页面
	 * @param position
	 *            子页面的位置描述
	 */
	public void addItem(int position) {
		// Appends without checking for duplicates. The page index follows call order, so if
		// addItem(5) is the first call it still becomes page 0.
		DressPageItem pageItem = new DressPageItem(position);
		items.add(pageItem);
	}

}
