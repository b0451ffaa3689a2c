/*
 * Drives an endlessly looping ad carousel on a CycleSlipViewPager. The adapter reports a huge page
 * count and maps each pager position onto the picture list with a modulo. A Timer posts ticks to
 * AutoScrollHandler, which moves the pager forward one page. Touching the pager stops the timer,
 * and lifting the finger restarts it with the last interval given to startAutoScroll. A
 * CycleScroller placed inside the pager reads the shared autoScrolling flag, so timer-driven page
 * changes animate more slowly than other scrolls.
 */
package com.dradenix.mjliewview.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.dradenix.emotion.CityIndexControlView;
import com.dradenix.mjliewview.data.AdItem;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.Logger;
import com.dradenix.viewpager.CycleSlipViewPager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 滑动广告的Adapter
 *
 */
public class CycleSlipPagerAdapter extends PagerAdapter {
	private boolean autoScrolling = false;
	private final CycleSlipViewPager viewPager;
	private final CityIndexControlView indexControl;
	private final List<AdItem> pictures;
	private final AutoScrollHandler handler;

	// 自动轮播定时器
	private Timer autoScrollTimer;
	private int scrollInterval;
	private int realCount = 0; // 这个是轮播中真实的item个数

	/**
	 * pictures must be non-null because its size is read here. The show event is logged once here
	 * when there is at least one picture.
	 */
	public CycleSlipPagerAdapter(List<AdItem> pictures, CycleSlipViewPager viewPager, CityIndexControlView indexControl) {
		this.pictures = pictures;
		this.viewPager = viewPager;
		this.indexControl = indexControl;
		handler = new AutoScrollHandler();
		if (this.viewPager != null) {
			initViewPager();
		}
		if (pictures.size() > 0) {
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_ACTIVITY_SHOW);
		}
	}

	public void setRealCount(int realCount) {
		this.realCount = realCount;
	}

	private void initViewPager() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// realCount is used instead of the list size when it is non-zero; e.g. realCount 3
				// and position 7 select index 1. With one or zero pictures, realSize itself is
				// passed as the index.
				if (indexControl != null) {
					int realSize = 0;
					if (realCount == 0) {
						realSize = pictures.size();
					} else {
						realSize = realCount;
					}
					if (pictures.size() > 1){
						indexControl.selectPage(realSize, position % realSize);
					} else {
						indexControl.selectPage(realSize, realSize);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Returning false leaves the event to the pager, so swiping still works. This listener
		// only pauses auto-scroll during a gesture and resumes it on release if an interval was
		// set.
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					stopAutoScroll();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (scrollInterval > 0) {
						startAutoScroll(scrollInterval);
					}
					break;
				}
				return false;
			}

		});
		try {
			Field mScroller = null;
			// Puts a CycleScroller into the pager's field named "mScroller" so scroll durations can be
			// set. If this fails it is only logged and the pager scrolls at its default speed.
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			CycleScroller scroller = new CycleScroller(viewPager.getContext(), new DecelerateInterpolator(2));
			mScroller.set(viewPager, scroller);
		} catch (NoSuchFieldException e) {
			Logger.logException("CycleSlipPagerAdapter", e);
		} catch (IllegalArgumentException e) {
			Logger.logException("CycleSlipPagerAdapter", e);
		} catch (IllegalAccessException e) {
			Logger.logException("CycleSlipPagerAdapter", e);
		}
	}

	/**
	 * -2 is PagerAdapter.POSITION_NONE, so every page is dropped and re-created on
	 * notifyDataSetChanged.
	 */
	@Override
	public int getItemPosition(Object object) {
		return -2;
	}

	/**
	 * With two or more pictures the count is Integer.MAX_VALUE, so the pager can keep moving
	 * forward; positions map back with position % size, e.g. 5 pictures and position 12 give
	 * picture 2.
	 */
	@Override
	public int getCount() {
		return pictures.size() > 1 ? Integer.MAX_VALUE : pictures.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		int size = pictures.size();
		if (size > 0) {
			int jPosition = position % size;
			if (pictures.size() > 3) {
				container.removeView(pictures.get(jPosition).view);
			}

		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int jPosition = position % pictures.size();
		if (jPosition < 0) {
			jPosition = pictures.size() + position;
		}
		// Each picture owns one view, so it is detached from any current parent before being added
		// again, since a view can have only one parent. The view itself is the page key compared
		// in isViewFromObject.
		View convertView = pictures.get(jPosition).view;
		// 过滤掉已经添加进去的
		ViewParent parent = convertView.getParent();
		if (parent != null) {
			ViewGroup vp = (ViewGroup) parent;
			vp.removeView(convertView);
		}
		container.addView(pictures.get(jPosition).view);

		return pictures.get(jPosition).view;
	}

	/**
	 * 开启自动翻页
	 */
	public void startAutoScroll(int scrollInterval) {
		// The interval is stored even when a timer already runs, so the touch listener later
		// restarts with it. Only one timer exists at a time, and none starts for fewer than two
		// pictures.
		this.scrollInterval = scrollInterval;
		if (autoScrollTimer == null && pictures.size() > 1) {
			autoScrollTimer = new Timer();
			// The TimerTask runs on the Timer's own thread, so it only posts a message. The
			// handler, built in the constructor, changes the page on that thread's looper. The
			// first tick arrives one interval after this call.
			autoScrollTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(10011);
				}
			}, scrollInterval, scrollInterval);
		}
	}

	/**
	 * 停止自动播放
	 */
	public void stopAutoScroll() {
		if (autoScrollTimer != null) {
			autoScrollTimer.cancel();
			autoScrollTimer = null;
			// Dropping queued messages stops a tick posted just before cancel from still advancing
			// the page.
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * 用于处理自动翻页的handler
	 */
	private class AutoScrollHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 10011:// 翻页
				// autoScrolling is set before setCurrentItem so that the CycleScroller used by
				// this smooth scroll picks the longer duration. The event is logged when the new
				// item is a multiple of the size, e.g. item 8 with 4 pictures, which is back at
				// the first picture.
				viewPager.setInitialVelocity(0);
				autoScrolling = true;
				autoScrolled = true;
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
				if (pictures.size() != 0) {
					if (viewPager.getCurrentItem() % pictures.size() == 0) {
						EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_ACTIVITY_SHOW);
					}
				}
				break;
			}
		}
	}

	public class CycleScroller extends Scroller {

		public CycleScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// Only the first scroll after a timer tick gets 1200 ms; the flag is cleared here so
			// later scrolls keep the duration passed in. The four-argument form always uses 600
			// ms.
			if (autoScrolling) {
				duration = 1200;
				autoScrolling = false;
			}
			super.startScroll(startX, startY, dx, dy, duration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			super.startScroll(startX, startY, dx, dy, 600);
		}
	}

	private boolean autoScrolled = false;
}
