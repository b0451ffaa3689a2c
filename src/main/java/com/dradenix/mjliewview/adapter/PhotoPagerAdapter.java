/*
 * Pages PictureFragments, one per title string, through FragmentStatePagerAdapter. Fragments made
 * in getItem are kept in fragmentCache by position until destroyItem removes them and recycles
 * their images. setPrimaryItem records the page now shown in currentFragment and moves the
 * user-visible hint from the old page to the new one.
 */
package com.dradenix.mjliewview.adapter;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.dradenix.mjliewview.fragment.PictureFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotoPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
    ArrayList<String> titles;

    public PhotoPagerAdapter(android.support.v4.app.FragmentManager fm,
            ArrayList<String> titles) {
        super(fm);
        this.titles = titles;
    }

    /**
     * Maps position to the fragment made for it, so getFragment can reach live pages.
     */
    private HashMap<Integer, PictureFragment> fragmentCache = new HashMap<Integer, PictureFragment>();

    public PictureFragment currentFragment;

    @Override
    public Fragment getItem(int position) {
        PictureFragment fragment = PictureFragment
                .newInstance(titles.get(position));
        // Only the first fragment made for a position is stored. A second getItem call for a
        // cached position returns a new fragment, but the map keeps the old one.
        if (!fragmentCache.containsKey(position)) {
            fragmentCache.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                                  Object object) {
        // Removed before super.destroyItem, so getFragment no longer returns a page that is being
        // torn down.
        PictureFragment fragment = fragmentCache.remove(position);
        if (fragment != null) {
            fragment.recycleImages();
        }
        super.destroyItem(container, position, object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position,
                                     Object object) {
        super.setPrimaryItem(container, position, object);
        PictureFragment fragment = (PictureFragment) object;
        // Acts only when the primary page changes. On the first call currentFragment is null, and
        // setFragmentVisible skips it.
        if (fragment != currentFragment) {
            setFragmentVisible(false, currentFragment);
            currentFragment = fragment;
            setFragmentVisible(true, fragment);
        }
    }

    public PictureFragment getFragment(int position) {
        return fragmentCache.get(position);
    }

    /**
     * Empties the map without calling recycleImages on the fragments it held.
     */
    public void clearFragments(){
    	fragmentCache.clear();
    }

    private void setFragmentVisible(boolean visible,
            PictureFragment fragment) {
        if (fragment != null) {
            fragment.setUserVisibleHint(visible);
        }
    }

    /**
     * Lets the host hide or show the current page without changing which page is current.
     */
    public void setCurrentVisible(boolean visible) {
        if (currentFragment != null) {
            currentFragment.setUserVisibleHint(visible);
        }
    }
}
