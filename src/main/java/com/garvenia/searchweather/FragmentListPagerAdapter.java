/*
 * Serves pager pages from a fragment list the caller passes in and this adapter keeps by
 * reference, so the page count and page order follow that list.
 */
package com.garvenia.searchweather;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragmentlist) {
		super(fm);
		fragments = fragmentlist;
	}

	@Override
	public Fragment getItem(int position) {
		// position must be in 0..size()-1.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// The count is read from the list on every call.
		return fragments.size();
	}
}
