package com.dradenix.mjliewview.adapter;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * Serves fragments by index from the given list.
 */
public class FragmentListAdapter2 extends android.support.v4.app.FragmentPagerAdapter {

	public ArrayList<Fragment> fragments;

	public FragmentListAdapter2(android.support.v4.app.FragmentManager fm, ArrayList<Fragment> fragmentsParam) {
		super(fm);

		// The list is held, not copied, so later changes to it change what getItem(int) and getCount() return.
		fragments = fragmentsParam;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

}
