/*
 * Keeps a TabHost and a ViewPager in step, with one fragment page per tab. addTab gives each tab
 * an empty placeholder view and records the fragment class and arguments that getItem later builds
 * and caches by position. Selecting a tab moves the pager to the same index. The constructor
 * installs the adapter as both the pager's adapter and the host's tab listener, so both views must
 * exist when it is built.
 */
package com.dradenix;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter implements
		TabHost.OnTabChangeListener {
	private final Context context;
	private final TabHost tabHost;
	private final ViewPager viewPager;
	private final ArrayList<TabInfo> tabs = new ArrayList<>();
	private int tabContainerId;
	//缓存fragment
	private final SparseArray<Fragment> fragmentCache = new SparseArray<Fragment>();

	/**
	 * TabHost requires content for every tab; this supplies an empty zero-size view, because the
	 * visible page comes from the pager.
	 */
	static class DummyTabFactory implements TabHost.TabContentFactory {
		private final Context context;

		public DummyTabFactory(Context context) {
			this.context = context;
		}

		@Override
		public View createTabContent(String tag) {
			View v = new View(context);
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);
			return v;
		}
	}

	/**
	 * Holds what a page needs: the tab tag, the fragment class, and the arguments passed to
	 * Fragment.instantiate.
	 */
	static final class TabInfo {
		private final String tag;
		private final Class<?> clazz;
		private final Bundle args;

		TabInfo(String _tag, Class<?> _class, Bundle _args) {
			tag = _tag;
			clazz = _class;
			args = _args;
		}
	}

	public TabPagerAdapter(FragmentActivity activity, TabHost tabHost,
			ViewPager pager) {
        super(activity.getSupportFragmentManager());
		context = activity;
		this.tabHost = tabHost;
		viewPager = pager;
		this.tabHost.setOnTabChangedListener(this);
		viewPager.setAdapter(this);
	}

	/**
	 * Tabs must be added in page order, since the position in tabs is the pager index, and
	 * notifyDataSetChanged makes the pager pick up the new count.
	 */
	public void addTab(TabHost.TabSpec tabSpec, Class<?> clss,
			Bundle args) {
		tabSpec.setContent(new DummyTabFactory(context));
		String tag = tabSpec.getTag();

		TabInfo info = new TabInfo(tag, clss, args);
		tabs.add(info);
		tabHost.addTab(tabSpec);
		notifyDataSetChanged();
	}

	// Creates the page; a new fragment is added to the container and committed right away
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
		// Records the id of the first container seen; later calls leave it unchanged.
		if (tabContainerId == 0) {
			tabContainerId = container.getId();
		}
		// The tag joins the container id and the position, so a fragment restored by the manager
		// is found again under the same name.
		String name = makeFragmentName(container.getId(), position);
		Fragment fragment = ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag(name);
		// New fragments start hidden from the menu and the user-visible hint; an existing fragment
		// is just reattached.
		if (fragment == null) {
			fragment = getItem(position);
			ft.add(container.getId(), fragment, name);
			fragment.setMenuVisibility(false);
			fragment.setUserVisibleHint(false);
		} else {
			ft.attach(fragment);
		}
		// Committing and executing at once means the fragment is in place when the pager receives
		// it.
		ft.commit();
		((FragmentActivity) context).getSupportFragmentManager().executePendingTransactions();

		return fragment;
	}

    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

	// Number of pages
	@Override
	public int getCount() {
		return tabs.size();
	}

	// Returns the cached fragment of a page, creating it on first use
	@Override
	public Fragment getItem(int position) {
		TabInfo info = tabs.get(position);

		// Caching by position means repeated calls for one position return the same instance, even
		// after its view is destroyed.
		Fragment fragment = fragmentCache.get(position);
		if (fragment == null) {
			fragment = Fragment.instantiate(context, info.clazz.getName(),
					info.args);
			fragmentCache.put(position, fragment);
		}

		return fragment;
	}

	@Override
	public void onTabChanged(String tabId) {
		int position = tabHost.getCurrentTab();
		viewPager.setCurrentItem(position);
	}
}
