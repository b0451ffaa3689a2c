/*
 * Pages one WeatherPageFragment per AreaInfo in a ViewPager, building fragments on demand and
 * keeping them in a position-indexed list. Alongside it sits a list of saved instance states for
 * pages that were torn down. instantiateItem and destroyItem only queue adds and removes on a
 * shared transaction, which finishUpdate commits once per pager update. setPrimaryItem tracks the
 * visible page, and the dispatch methods relay selection and scroll events from one page to every
 * live page. saveState and restoreState carry both lists across a saved and restored pager.
 */
package com.dradenix.mjweather.weather.index;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.mjweather.weather.WeatherPageFragment;
import com.dradenix.tool.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class WeatherPagerAdapter extends PagerAdapter {
  /**
   * The transaction is begun lazily by instantiateItem or destroyItem and shared by all adds and
   * removes of one pager update. finishUpdate commits it and sets it back to null.
   */
  private FragmentTransaction transaction = null;
  private final FragmentManager fragmentManager;

  /**
   * Indexed by page position. An entry is null if that position was never destroyed, or was
   * destroyed while its fragment was not added.
   */
  private ArrayList<Fragment.SavedState> savedStates = new ArrayList<Fragment.SavedState>();
  /**
   * Indexed by page position, with null marking a page that is not instantiated. The list is
   * padded with nulls up to the highest position seen, so its size can exceed getCount.
   */
  private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
  private WeatherPageFragment currentFragment = null;
  private List<AreaInfo> areaList;

  private static final String TAG = WeatherPagerAdapter.class.getSimpleName();

  public WeatherPagerAdapter(FragmentManager fm, List<AreaInfo> areaList) {
    this.fragmentManager = fm;
    this.areaList = areaList;
  }

  private Fragment createFragment(int position) {
    Logger.d(TAG, "getItem: new WeatherPageFragment");
    WeatherPageFragment fragment = new WeatherPageFragment();
    Bundle bundle = new Bundle();
    // The page's area is passed as a serializable argument, so position must lie within areaList.
    bundle.putSerializable("data", areaList.get(position));
    fragment.setArguments(bundle);

    return fragment;
  }

  @Override
  public int getCount() {
    return areaList.size();
  }

  @Override
  public void startUpdate(ViewGroup container) {}

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    Logger.d("WeatherFragmentViewPagerAdapter", "instantiateItem");
    Fragment fragment;
    // A page still held for this position is returned as is, without touching the transaction.
    if (fragments.size() > position) {
      fragment = fragments.get(position);
      if (fragment != null) {
        return fragment;
      }
    }

    if (transaction == null) {
      transaction = fragmentManager.beginTransaction();
    }

    fragment = createFragment(position);

    // A page destroyed earlier is rebuilt with whatever instance state its old fragment saved in
    // destroyItem.
    if (savedStates.size() > position) {
      Fragment.SavedState savedState = savedStates.get(position);
      if (savedState != null) {
        fragment.setInitialSavedState(savedState);
      }
    }
    while (fragments.size() <= position) {
      fragments.add(null);
    }
    // New pages start hidden. setPrimaryItem turns on the menu and the user-visible hint for
    // whichever page becomes current.
    fragment.setMenuVisibility(false);
    fragment.setUserVisibleHint(false);
    fragments.set(position, fragment);
    transaction.add(container.getId(), fragment);

    return fragment;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    Logger.d("AdapterDestroyItem", "destroyItem");
    Fragment fragment = (Fragment) object;

    if (transaction == null) {
      transaction = fragmentManager.beginTransaction();
    }
    while (savedStates.size() <= position) {
      savedStates.add(null);
    }
    // State can only be saved for a fragment that is added to the manager. Otherwise null is
    // stored, and the page later starts fresh.
    savedStates.set(position, fragment.isAdded() ? fragmentManager.saveFragmentInstanceState(fragment) : null);
    if (fragments.size() > position) {
      fragments.set(position, null);
    }

    // The removal is only queued; it takes effect when finishUpdate commits.
    transaction.remove(fragment);
  }

  @Override
  public void setPrimaryItem(ViewGroup container, int position, Object object) {
    WeatherPageFragment fragment = (WeatherPageFragment) object;
    // This runs only when the primary page changes, so repeated calls for the same page do
    // nothing.
    if (fragment != currentFragment) {
      if (currentFragment != null) {
        currentFragment.resetSyncFlag();
        currentFragment.setMenuVisibility(false);
        currentFragment.setUserVisibleHint(false);
      }
      if (fragment != null) {
        fragment.refreshVisibleRange();
        // Every live page has its cards hidden first, and then only the new primary page has them
        // shown.
        for (Fragment frag : fragments) {
          if (frag != null) {
            ((WeatherPageFragment) frag).setCardsVisible(false);
          }
        }
        fragment.setCardsVisible(true);
        fragment.setMenuVisibility(true);
        fragment.setUserVisibleHint(true);
      }
      currentFragment = fragment;
    }
  }

  @Override
  public void finishUpdate(ViewGroup container) {
    if (transaction != null) {
      // commitAllowingStateLoss still commits after the activity has saved its state, where a
      // plain commit would throw.
      transaction.commitAllowingStateLoss();
      transaction = null;
    }
  }

  @Override
  public boolean isViewFromObject(View view, Object fragment) {
    return ((Fragment) fragment).getView() == view;
  }

  @Override
  public Parcelable saveState() {
    // Returns null when there is nothing to keep: no saved states and no added fragments.
    Bundle state = null;
    if (savedStates.size() > 0) {
      state = new Bundle();
      Fragment.SavedState[] fss = new Fragment.SavedState[savedStates.size()];
      savedStates.toArray(fss);
      state.putParcelableArray("states", fss);
    }
    for (int i = 0; i < fragments.size(); i++) {
      Fragment f = fragments.get(i);
      if (f != null && f.isAdded()) {
        if (state == null) {
          state = new Bundle();
        }
        // Added fragments are stored under 'f' plus their position, so page 2 uses 'f2'.
        // restoreState parses the number back out of the key.
        String key = "f" + i;
        fragmentManager.putFragment(state, key, f);
      }
    }
    return state;
  }

  @Override
  public void restoreState(Parcelable state, ClassLoader loader) {
    if (state != null) {
      Bundle bundle = (Bundle) state;
      bundle.setClassLoader(loader);
      Parcelable[] fss = bundle.getParcelableArray("states");
      // Both lists are rebuilt from the bundle, replacing whatever the adapter held before.
      savedStates.clear();
      fragments.clear();
      if (fss != null) {
        for (int i = 0; i < fss.length; i++) {
          savedStates.add((Fragment.SavedState) fss[i]);
        }
      }
      Iterable<String> keys = bundle.keySet();
      for (String key : keys) {
        // Any key starting with 'f' is read as a page entry. Its fragment is fetched from the
        // manager and put back at the parsed position.
        if (key.startsWith("f")) {
          int index = Integer.parseInt(key.substring(1));
          Fragment f = fragmentManager.getFragment(bundle, key);
          if (f != null) {
            while (fragments.size() <= index) {
              fragments.add(null);
            }
            // Restored pages start with menus hidden, like newly built pages, until setPrimaryItem
            // picks one.
            f.setMenuVisibility(false);
            fragments.set(index, f);
          }
        }
      }
    }
  }

  public WeatherPageFragment getPrimaryFragment() {
    return currentFragment;
  }

  /**
   * Every live page, the selected one included, receives the selected page and the alpha-scroll
   * flag.
   */
  public void dispatchPageSelected(WeatherPageFragment selectedFragment, boolean isAlphaScroll) {
    for (Fragment fragment : fragments) {
      if (fragment != null) {
        ((WeatherPageFragment) fragment).updateAdapterFromPeer(selectedFragment, isAlphaScroll);
      }
    }
  }

  public void dispatchPageUnselected(WeatherPageFragment unselectedFragment, boolean isAlphaScroll) {
    for (Fragment fragment : fragments) {
      if (fragment != null) {
        ((WeatherPageFragment) fragment).updateListFromPeer(unselectedFragment, isAlphaScroll);
      }
    }
  }

  /**
   * Each live page receives the selected page, its first visible item and top offset, and its own
   * position in the list.
   */
  public void dispatchScroll(WeatherPageFragment selectedFragement, int firstVisibleItem, int firstVisibleTop) {
    Logger.d(TAG, "disPatchScroll: fragment count " + fragments.size());
    for (int position = 0; position < fragments.size(); position++) {
      if (fragments.get(position) != null) {
        ((WeatherPageFragment) fragments.get(position)).onPeerScroll(selectedFragement, firstVisibleItem, firstVisibleTop, position);
      }
    }
  }

  /**
   * Returns the first added page whose city id equals id, or null when none matches or no pages
   * are held.
   */
  public WeatherPageFragment findPageById(int id) {
    if (fragments == null || fragments.isEmpty()) {
      return null;
    }
    for (int i = 0; i < fragments.size(); i++) {
      // Every non-null entry is assumed to be a WeatherPageFragment. A page whose transaction has not run yet
      // (the pager's first layout scrolls before it does) has no presenter to tell its city.
      WeatherPageFragment weatherPageFragment = (WeatherPageFragment) fragments.get(i);
      if (weatherPageFragment != null && weatherPageFragment.getArguments() != null && weatherPageFragment.isAdded()) {
        int pageId = weatherPageFragment.getCityId();
        if (pageId == id) {
          return weatherPageFragment;
        }
      }
    }
    return null;
  }

  /**
   * Removes every held page in one transaction and runs it at once with
   * executePendingTransactions, then empties the page list. savedStates is left as it was.
   */
  public void destroyAll() {
    if (fragmentManager != null) {
      FragmentTransaction transaction = fragmentManager.beginTransaction();

      for (Fragment fragment : fragments) {
        WeatherPageFragment pageFragment = (WeatherPageFragment) fragment;
        if (pageFragment != null) {
          transaction.remove(pageFragment);
        }
      }
      transaction.commitAllowingStateLoss();
      fragmentManager.executePendingTransactions();
      fragments.clear();

    }
  }
}
