/*
 * Serves banner header views to a cycling ViewPager. With more than one header, the count is
 * Integer.MAX_VALUE and positions map to headers by modulo, giving an endless loop. The
 * constructor wires a page listener that updates the index indicator, and a touch listener that
 * pauses auto-scroll while the user holds the pager. It also swaps the pager's scroller for a
 * SlipScroller by reflection. startAutoScroll schedules a Timer that posts message 10011 to
 * ScrollHandler, which advances one page and sets fastScroll so the SlipScroller's next scroll
 * lasts 1200 ms.
 */
package com.dradenix.mjappstore.banner;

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
import com.dradenix.mjappstore.data.AppStoreHeaderData;
import com.dradenix.tool.log.Logger;
import com.dradenix.viewpager.CycleSlipViewPager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HeaderBannerAdapter extends PagerAdapter {

    private final List<AppStoreHeaderData> headers;
    private final CycleSlipViewPager viewPager;
    private final ScrollHandler handler;
    private final CityIndexControlView indexView;
    /**
     * Set by ScrollHandler before an automatic advance and cleared by the next
     * SlipScroller.startScroll call.
     */
    private boolean fastScroll = false;
    /**
     * While 0, the indicator uses headers.size() as the cycle length.
     */
    private int realCount = 0;
    private boolean autoScrolling = false;
    private Timer timer;
    /**
     * Last interval given to startAutoScroll; reused to restart the timer when a touch ends.
     */
    private int intervalMs;

    public HeaderBannerAdapter(List<AppStoreHeaderData> headers, CycleSlipViewPager viewPager, CityIndexControlView indexView) {
        this.headers = headers;
        this.viewPager = viewPager;
        this.indexView = indexView;
        // A Handler made with no arguments binds to the constructing thread's Looper, so the
        // adapter must be built on a thread that has one, such as the main thread.
        handler = new ScrollHandler();
        if (this.viewPager != null) {
            initListeners();
        }
    }

    private void initListeners() {
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (indexView != null) {
                    int size;
                    if (realCount == 0) {
                        size = headers.size();
                    } else {
                        size = realCount;
                    }
                    if (headers.size() > 1) {
                        // Maps the virtual position to a real index, for example position 7 with 3
                        // headers gives 2.
                        indexView.updateIndex(size, position % size);
                    } else {
                        indexView.updateIndex(size, size);
                    }
                }
                if (autoScrolling) {
                    autoScrolling = false;
                }

            }
        });

        this.viewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down and move stop the timer, while up and cancel restart it. Returning false
                // leaves the pager to handle the touch as usual.
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    //按住事件发生后执行代码的区域
                    stopAutoScroll();

                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    startAutoScroll(intervalMs);

                }
                return false;
            }
        });

        // 实例化Viewpager的父类Scroller,为了通过反射设置自定义的scroller
        Field scroller = null;
        try {
            // Reflection puts a SlipScroller in the pager's field named "mScroller". If any step fails,
            // the error is logged and no SlipScroller is installed.
            scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            SlipScroller mScroller = new SlipScroller(viewPager.getContext(), new DecelerateInterpolator(2.0f));
            scroller.set(viewPager, mScroller);
        } catch (NoSuchFieldException e) {
            Logger.logException("CycleSlipPagerAdapter", e);
        } catch (IllegalArgumentException e) {
            Logger.logException("CycleSlipPagerAdapter", e);
        } catch (IllegalAccessException e) {
            Logger.logException("CycleSlipPagerAdapter", e);
        }
    }


    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged rebuild every page.
        return POSITION_NONE;
    }


    @Override
    public int getCount() {
        if (headers.size() > 1) {
            // A huge count lets the user swipe as if the list had no end.
            return Integer.MAX_VALUE;
        } else {
            return headers.size();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 移除View
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Views are reused across positions, so nothing is removed here unless the list is empty;
        // instantiateItem detaches a view before re-adding it.
        if (headers.size() == 0) {
            container.removeAllViews();
        }


    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (headers.size() > 1) {
            // With the huge count, the same header view can be requested for another position
            // while still attached, so it is first detached from its current parent.
            int index = position % headers.size();
            View headerView = (View) headers.get(index).headerObject;
            if (headerView.getParent() != null) {
                ViewPager parent = (ViewPager) headerView.getParent();
                parent.removeView(headerView);
            }
            container.addView((View) headers.get(index).headerObject, 0);
            return headers.get(position % headers.size()).headerObject;

        } else {
            if (headers.size() > 0 && position >= 0 && position < headers.size()) {
                View headerView = (View) headers.get(position).headerObject;
                if (headerView != null && headerView.getParent() != null) {
                    ViewPager parent = (ViewPager) headerView.getParent();
                    parent.removeView(headerView);
                }
            }
            container.addView((View) headers.get(position).headerObject, 0);
            return headers.get(position).headerObject;
        }
    }

    private class ScrollHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10011) {

                // Runs on the Handler's thread, so the pager is only touched there and never from
                // the Timer's own thread.
                viewPager.setInitialVelocity(0);
                fastScroll = true;
                autoScrolling = true;
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
        }
    }

    /**
     * @desc 间隔多少时间自动轮播
     */
    public void startAutoScroll(int time) {
        this.intervalMs = time;
        // Does nothing if a timer already runs or there is only one header. The first tick fires
        // after one interval, and each tick posts to the handler.
        if (timer == null && headers.size() > 1) {

            timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    handler.sendEmptyMessage(10011);
                }
            }, time, time);
        }
    }


    /**
     * @desc 停止自动轮播
     */
    public void stopAutoScroll() {
        // Nulling the timer lets a later startAutoScroll create a new one.
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Sets scroll durations: 1200 ms for a timer-driven advance, 600 ms for four-argument calls,
     * and the given duration otherwise.
     */
    public class SlipScroller extends Scroller {

        public SlipScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // 主要在这里设置自定义滚动event
            if (fastScroll) {
                duration = 1200;
                fastScroll = false;
            }
            super.startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, 600);
        }
    }
}
