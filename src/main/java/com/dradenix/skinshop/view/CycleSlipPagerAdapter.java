/*
 * Runs a looping image pager whose pages are the views held in a list of ValueHolder objects, with
 * optional timed auto-advance and a page indicator. With more than one item, getCount reports
 * Integer.MAX_VALUE and each pager position is mapped back to a list index with position % size. A
 * Timer thread posts a message to AutoSlipHandler, which advances the pager by one page. Touching
 * the pager stops the timer, and releasing it restarts the timer. A FixedSpeedScroller swapped in
 * by reflection sets scroll durations, using a longer one for automatic advances through the
 * shared fastNextFlag.
 */
package com.dradenix.skinshop.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.dradenix.emotion.CityIndexControlView;
import com.dradenix.skinshop.entiy.ValueHolder;
import com.dradenix.tool.log.Logger;
import com.dradenix.viewpager.CycleSlipViewPager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CycleSlipPagerAdapter extends PagerAdapter {
    private final List<ValueHolder> itemList;
    private final AutoSlipHandler handler;
    /**
     * Set by the handler just before an automatic advance and cleared by the next five-argument
     * startScroll, so only that one scroll gets the longer duration.
     */
    private boolean fastNextFlag = false;
    /**
     * Kept after stopAutoSlip so that a touch release can restart the timer with the same period;
     * at 0 a release does not restart it.
     */
    private int autoSlipInterval;
    private final CycleSlipViewPager viewPager;
    private Timer autoSlipTimer;
    /**
     * When nonzero, this replaces the list size as the page count given to the indicator.
     */
    private int realPageCount = 0;
    private boolean autoSlipping = false;
    private final CityIndexControlView indexControl ;

    public CycleSlipPagerAdapter(List<ValueHolder> mList, CycleSlipViewPager viewPager, CityIndexControlView indexControl) {
        itemList = mList;
        this.viewPager = viewPager;
        this.indexControl = indexControl;
        // A no-argument Handler binds to the looper of the constructing thread, so timer ticks
        // from the Timer thread are turned into page changes on that thread.
        handler = new AutoSlipHandler();
        if (this.viewPager != null) {
            setupViewPager();
        }
    }

    private void setupViewPager() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (indexControl != null) {
                    final int totalCount;
                    if (realPageCount == 0) {
                        totalCount = itemList.size();
                    } else {
                        totalCount = realPageCount;
                    }
                    if (itemList.size() > 1) {
                        // Maps the large pager position onto the indicator, e.g. with 4 pages,
                        // position 9 gives index 9 % 4 = 1.
                        indexControl.updateIndicator(totalCount, position % totalCount);
                    } else {
                        // With zero or one item the count is passed as the index as well.
                        indexControl.updateIndicator(totalCount, totalCount);
                    }
                }
                if (autoSlipping) {
                    autoSlipping = false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
        viewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Any press or drag cancels the timer so it cannot move the page under the
                    // user's finger.
                    stopAutoSlip();
                } else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                        && autoSlipInterval > 0) {
                    startAutoSlip(autoSlipInterval);
                }
                // Returning false leaves the touch unconsumed, so the ViewPager still handles the
                // swipe itself.
                return false;
            }
        });
        try {
            // replace the ViewPager's internal scroller to control the scroll duration
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext(), new DecelerateInterpolator(2.0f));
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException | IllegalArgumentException
                | IllegalAccessException e) {
            // If the reflection fails, the pager keeps its stock scroller and the durations set
            // below do not apply.
            Logger.printError("CycleSlipPagerAdapter", e);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged instead of
        // keeping stale views.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // Example: with 3 items the count is Integer.MAX_VALUE, and position 7 shows item 7 % 3 =
        // 1.
        return itemList.size() > 1 ? Integer.MAX_VALUE : itemList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are left attached to the container when removed and are only detached when
        // instantiateItem reuses them; the container is cleared only when the list is empty.
        if (itemList.size() == 0) {
            container.removeAllViews();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object reObject = null;
        if (itemList.size() > 1) {
            int realStep = position % itemList.size();
            View itemView = (View) itemList.get(realStep).value;
            // Positions that differ by a multiple of the size share one View, and a View can have
            // only one parent, so it is detached from its old parent before being added again.
            if (null != itemView.getParent()) {
                ((ViewPager) itemView.getParent()).removeView(itemView);
            }
            container.addView((View) itemList.get(realStep).value, 0);
            reObject = itemList.get(position % itemList.size()).value;
        } else {
            if (itemList.size() > 0 && position >= 0 && position < itemList.size()) {
                View itemView = (View) itemList.get(position).value;
                if (itemView != null && itemView.getParent() != null) {
                    ((ViewPager) itemView.getParent()).removeView(itemView);
                }
            }
            container.addView((View) itemList.get(position).value, 0);
            reObject = itemList.get(position).value;
        }
        return reObject;
    }

    public void startAutoSlip(int intervalMillis) {
        autoSlipInterval = intervalMillis;
        // The interval is saved even when no timer starts, which covers a list of one item and a
        // timer that is already running.
        if (autoSlipTimer == null && itemList.size() > 1) {
            autoSlipTimer = new Timer();
            autoSlipTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // Fires first after one interval and then every interval; the Timer thread
                    // only sends the message code that AutoSlipHandler matches.
                    handler.sendEmptyMessage(10011);
                }
            }, intervalMillis, intervalMillis);
        }
    }

    public void stopAutoSlip() {
        if (autoSlipTimer != null) {
            autoSlipTimer.cancel();
            // A cancelled Timer cannot schedule again, so it is cleared here to let startAutoSlip
            // create a new one.
            autoSlipTimer = null;
        }
    }

    public class FixedSpeedScroller extends Scroller {

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // An automatic advance gets a fixed 1200 ms scroll, while all other callers keep the
            // duration they pass in.
            if (fastNextFlag) {
                duration = 1200;
                fastNextFlag = false;
            }
            super.startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Scrolls that do not give a duration are set to 600 ms.
            super.startScroll(startX, startY, dx, dy, 600);
        }
    }

    private class AutoSlipHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10011) {
                viewPager.setInitialVelocity(0);
                // Set before setCurrentItem because the smooth scroll that call starts goes
                // through FixedSpeedScroller.startScroll, which reads the flag.
                fastNextFlag = true;
                autoSlipping = true;
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
        }
    }
}
