/*
 * Keeps a TabHost and a ViewPager on the same page. Each tab added registers a fragment class and
 * its arguments, while the TabHost itself gets only an empty placeholder view. Selecting a tab
 * moves the pager to the same index. Pages are fragments found by a tag built from the pager's
 * container id and position; they are created once from a per-position cache and never removed.
 */
package com.dradenix.mjweather.assshop.pager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import java.util.ArrayList;

public class FragmentTabAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener {
	private final Context context;

	private final TabHost tabHost;
	private final ViewPager viewPager;
	private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
	/**
	 * Holds the fragments created by getItem, keyed by position, so each position is instantiated
	 * at most once per adapter.
	 */
	private final SparseArray<Fragment> fragmentCache = new SparseArray<Fragment>();

	public FragmentTabAdapter(FragmentActivity activity, TabHost tabHost,
			ViewPager pager) {
		super(activity.getSupportFragmentManager());
		context = activity;
		this.tabHost = tabHost;
		this.viewPager = pager;
		this.tabHost.setOnTabChangedListener(this);
		this.viewPager.setAdapter(this);
	}

	public void addTab(TabHost.TabSpec tab, Class<?> clss, Bundle args) {
		// The tab's own content is an empty view; the pager shows the real page.
		tab.setContent(new DummyTabContentFactory(context));
		String tag = tab.getTag();

		TabInfo info = new TabInfo(tag, clss, args);
		tabs.add(info);
		tabHost.addTab(tab);
		notifyDataSetChanged();
	}

	// 先按tag查找已存在的Fragment，没有时才创建并添加
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		FragmentTransaction trans = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
		if (containerId == 0)
			containerId = container.getId();
		// Uses the "android:switcher:<id>:<position>" tag scheme of FragmentPagerAdapter. A
		// fragment already registered under that tag with the fragment manager is reused instead
		// of being added a second time.
		String tag = makeFragmentName(container.getId(), position);
		Fragment fragment = ((FragmentActivity) context)
				.getSupportFragmentManager().findFragmentByTag(tag);
		if (fragment == null) {
			fragment = getItem(position);
			trans.add(container.getId(), fragment, tag);
			setPrimaryItem(container, position, fragment);
			// Commits while allowing state loss and executes the commit at once, so the fragment
			// is attached before returning and a later lookup by tag finds it.
			trans.commitAllowingStateLoss();
			((FragmentActivity) context).getSupportFragmentManager().executePendingTransactions();
		}
		return fragment;
	}

	/**
	 * Pages stay attached when the pager scrolls away from them.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// doNothing 
	}

	private static String makeFragmentName(int viewId, long id) {
		return "android:switcher:" + viewId + ":" + id;
	}

	@Override
	public int getCount() {
		return tabs.size();
	}

	@Override
	public Fragment getItem(int position) {
		TabInfo info = tabs.get(position);
		Fragment fragment = fragmentCache.get(position);
		if (fragment == null) {
			fragment = Fragment.instantiate(context, info.fragmentClass
					.getName(), info.args);
			fragmentCache.put(position, fragment);
		}
		return fragment;
	}

	/**
	 * Builds the tag from the recorded containerId, which stays 0 until instantiateItem first
	 * runs.
	 */
	public Fragment getExistingFragment(int position) {
		String tag = makeFragmentName(containerId, position);
		return ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag(tag);
	}

	@Override
	public void onTabChanged(String tabId) {
		// Reads the index from the TabHost instead of tabId. Tabs and pages share indexes because
		// addTab appends to both in the same order.
		int position = tabHost.getCurrentTab();
		viewPager.setCurrentItem(position);
	}

	// 首次实例化时记录的容器id，用于拼接Fragment的tag
	private int containerId;

	static final class TabInfo {
		private final String tag;
		private final Class<?> fragmentClass;
		private final Bundle args;

		TabInfo(String _tag, Class<?> _class, Bundle _args) {
			tag = _tag;
			fragmentClass = _class;
			args = _args;
		}
	}

	static class DummyTabContentFactory implements TabHost.TabContentFactory {
		private final Context context;

		public DummyTabContentFactory(Context context) {
			this.context = context;
		}

		@Override
		public View createTabContent(String tag) {
			View dummy = new View(context);
			dummy.setMinimumWidth(0);
			dummy.setMinimumHeight(0);
			return dummy;
		}
	}
}
