/*
 * Robolectric tests that TabPagerAdapter keeps a TabHost and a ViewPager in step. Each test builds
 * by hand the layout TabHost.setup needs, children with the framework ids tabs and tabcontent,
 * plus a ViewPager with a generated id, then adds tabs that each hold an empty PageFragment. The
 * main looper is idled after each change so pending layout and fragment transactions have run
 * before anything is asserted.
 */
package com.dradenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabPagerAdapterTest {
    /**
     * Public, static and with the default constructor, so the adapter can create it from its class
     * alone.
     */
    public static class PageFragment extends Fragment {
    }

    @Test
    public void tabsAndPagesFollowEachOther() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TabHost tabHost = new TabHost(activity, null);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        TabWidget tabs = new TabWidget(activity);
        // TabHost.setup looks its children up by these exact framework ids and fails without them.
        tabs.setId(android.R.id.tabs);
        FrameLayout tabContent = new FrameLayout(activity);
        tabContent.setId(android.R.id.tabcontent);
        ViewPager pager = new ViewPager(activity);
        // The pager needs a real id: pager adapters of this kind tag their fragments with it,
        // which the tag lookup below depends on.
        pager.setId(View.generateViewId());
        column.addView(tabs);
        column.addView(tabContent);
        column.addView(pager);
        tabHost.addView(column);
        activity.setContentView(tabHost);
        // setup comes after the children are in place and before any tab is added.
        tabHost.setup();

        TabPagerAdapter adapter = new TabPagerAdapter(activity, tabHost, pager);
        adapter.addTab(tabHost.newTabSpec("local").setIndicator("Local"), PageFragment.class, null);
        adapter.addTab(tabHost.newTabSpec("online").setIndicator("Online"), PageFragment.class, null);
        shadowOf(Looper.getMainLooper()).idle();

        // Changing the tab must move the pager to the same index, 1 here.
        tabHost.setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        Fragment second = adapter.getItem(1);
        // "android:switcher:<pagerId>:<position>" is the tag FragmentPagerAdapter gives its pages,
        // so this checks that getItem returns the very fragment the pager attached.
        assertSame(second, activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":1"));
        assertTrue(second.isAdded());
    }

    @Test
    public void aPageLeftBeyondTheOffscreenLimitShowsAgainOnReturn() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TabHost tabHost = new TabHost(activity, null);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        TabWidget tabs = new TabWidget(activity);
        tabs.setId(android.R.id.tabs);
        FrameLayout tabContent = new FrameLayout(activity);
        tabContent.setId(android.R.id.tabcontent);
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        column.addView(tabs);
        column.addView(tabContent);
        column.addView(pager);
        tabHost.addView(column);
        activity.setContentView(tabHost);
        tabHost.setup();
        TabPagerAdapter adapter = new TabPagerAdapter(activity, tabHost, pager);
        for (String tag : new String[]{"a", "b", "c"}) {
            adapter.addTab(tabHost.newTabSpec(tag).setIndicator(tag), PageFragment.class, null);
        }
        shadowOf(Looper.getMainLooper()).idle();

        // a swipe to the third page takes the first page out of the pager, a swipe back brings it back
        pager.setCurrentItem(2, false);
        // With the default offscreen limit of 1, page 0 is two pages away from page 2, so it is
        // detached rather than kept.
        assertTrue(adapter.getItem(0).isDetached());
        pager.setCurrentItem(0, false);
        assertEquals(0, pager.getCurrentItem());
        // Coming back reattaches the same instance that adapter.getItem(0) returns.
        assertFalse(adapter.getItem(0).isDetached());
    }
}
