/*
 * Supplies makeup index pages to a ViewPager, one MakeupFragment per added item, in the same way
 * as the dress adapter. getItem builds and caches each fragment with position, city id and index
 * id arguments. instantiateItem reuses a fragment found by its switcher tag and falls back to
 * getItem only on a miss.
 */
package com.dradenix.mjweather.weather.index.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.dradenix.mjweather.weather.index.base.MakeupFragment;

import java.util.ArrayList;

public class MakeupPagerAdapter extends FragmentPagerAdapter {
	@Override
	public Fragment getItem(int position) {
		// Creates the fragment on the first request only; later calls return the same cached
		// instance.
		if (position >= 0 && items.size() > position) {
			MakeupPageItem pageItem = items.get(position);
			if (pageItem.fragment == null) {
				// 传递一些参数
				Bundle args = new Bundle();
				args.putInt("position", pageItem.position);
				args.putString("city_id", cityId);
				args.putString("index_id", indexId);
				pageItem.fragment = (MakeupFragment) Fragment.instantiate(context,
                        MakeupFragment.class.getName(), args);
			}
			return pageItem.fragment;
		}
		return null;
	}
	private FragmentManager fragmentManager;
	private Context context;
	/**
	 * Page list in addItem order; its size is the page count.
	 */
	private ArrayList<MakeupPageItem> items = new ArrayList<MakeupPageItem>();
	private String cityId;
	private String indexId;
	public MakeupPagerAdapter(Context context, FragmentManager fragmentManager, String cityId, String indexId) {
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

		String name = makeFragmentTag(container.getId(), itemId);
		// On a tag hit the fragment is attached whether or not it is detached. That branch does
		// not execute pending transactions, so the FragmentManager applies the attach later.
		fragment = fragmentManager.findFragmentByTag(name);

		if (fragment == null) {
			fragment = getItem(position);

			// Null means the position is outside items, and nothing is committed.
			if (null != fragment) {
				mCurTransaction.add(container.getId(), fragment,
						makeFragmentTag(container.getId(), itemId));
				setPrimaryItem(container, position, fragment);
				// 将当前的fragment加入的事务队列里
				mCurTransaction.commitAllowingStateLoss();
				// 确保fragment事务执行完
				fragmentManager.executePendingTransactions();
			}
		} else {
			mCurTransaction.attach(fragment);
			mCurTransaction.commitAllowingStateLoss();
		}
		return fragment;
	}
	private String makeFragmentTag(int id, long itemId) {
		return "android:switcher:" + id + ":" + itemId;
	} 

	@Override
	public int getCount() {
		return items.size();
	}
	
	private class MakeupPageItem {
		private int position;
		private MakeupFragment fragment = null;

		MakeupPageItem(int position) {
			this.position = position;
		}
	}

	/**
	 * 
	 * @param position
	 *            子页面的位置描述
	 */
	public void addItem(int position) {
		// Items are kept in call order; the position argument only reaches the fragment's
		// arguments.
		MakeupPageItem pageItem = new MakeupPageItem(position);
		items.add(pageItem);
	}
}
