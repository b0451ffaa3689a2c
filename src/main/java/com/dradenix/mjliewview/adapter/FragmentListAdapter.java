package com.dradenix.mjliewview.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.t;

import java.util.ArrayList;

/**
 * Serves the given list's fragments in order.
 */
public class FragmentListAdapter extends t {

	ArrayList<Fragment> fragments;

	public FragmentListAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment a(int position) {
		Fragment fragment = fragments.get(position);
		return fragment;
	}

	@Override
	public int b() {
		return fragments.size();
	}
}
