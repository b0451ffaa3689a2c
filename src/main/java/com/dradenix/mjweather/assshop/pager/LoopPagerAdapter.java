/*
 * Shows a list of ready-made views in a pager that loops and scrolls by itself. With two or more
 * items the page count is Integer.MAX_VALUE, and each position maps to an item by modulo, so the
 * same view is moved into place each time it comes round. A Timer posts a message to a Handler,
 * which advances the pager by one page. Touching the pager stops the timer, and lifting the finger
 * restarts it. A scroller swapped in by reflection makes timer-driven scrolls run for 1200 ms,
 * while others default to 600 ms.
 */
package com.dradenix.mjweather.assshop.pager;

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

import com.dradenix.mjweather.assshop.data.ValueHolder;
import com.dradenix.emotion.CityIndexControlView;
import com.dradenix.viewpager.CycleSlipViewPager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 无限轮播ViewPager Adapter，已经包含了自动轮播
 */
public class LoopPagerAdapter extends PagerAdapter {
	private final List<ValueHolder> dataList;
	private final CycleSlipViewPager viewPager;
	private final CityIndexControlView indexView;
	private Timer autoScrollTimer;
	private final AutoScrollHandler autoScrollHandler;
	private int scrollInterval;
	/**
	 * Set by the handler just before a timer scroll and consumed by the next startScroll call,
	 * which then lasts 1200 ms.
	 */
	private boolean pendingFastScroll = false;
	/**
	 * Number of indicator dots; 0 means the data size is used instead.
	 */
	private int indicatorCount = 0;
	private boolean pageChangedByTimer = false;

	public LoopPagerAdapter(List<ValueHolder> dataList, CycleSlipViewPager viewPager,
			CityIndexControlView indexView) {
		this.dataList = dataList;
		this.viewPager = viewPager;
		this.indexView = indexView;
		autoScrollHandler = new AutoScrollHandler();
		if (this.viewPager != null) {
			initViewPager();
		}
	}
	
	public void setIndicatorCount(int n){
		indicatorCount = n;
	}

	private void initViewPager() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				if (indexView != null) {
					// With 3 items and no override, page 7 selects dot 7 % 3 = 1. A single item
					// passes the dot count as the index.
					int indicatorCount = LoopPagerAdapter.this.indicatorCount==0?dataList.size():LoopPagerAdapter.this.indicatorCount;
					if (dataList.size() > 1){
						indexView.selectPage(indicatorCount, position % indicatorCount);
					}else{
						indexView.selectPage(indicatorCount, indicatorCount);
					}
				}
				if (pageChangedByTimer) {
					pageChangedByTimer = false;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// NO OP
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				// NO OP
			}
		});

		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch to the pager. A down or move event pauses
				// auto-scroll, and an up or cancel event restarts it with the last interval.
				if (event.getAction() == MotionEvent.ACTION_DOWN || (event.getAction() == MotionEvent.ACTION_MOVE)) {
					stopAutoScroll();
				} else if(event.getAction() == MotionEvent.ACTION_UP || (event.getAction() == MotionEvent.ACTION_CANCEL)){
					startAutoScroll(scrollInterval);
				}

				return false;
			}
		});

		try {
			// Replaces the pager's private mScroller. If the field lookup or the set fails, the
			// error is printed and the default scroller stays in place.
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(
					viewPager.getContext(), new DecelerateInterpolator(2.0f));
			mScroller.set(viewPager, scroller);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returning POSITION_NONE makes every notifyDataSetChanged rebuild all pages.
	 */
	@Override
	public int getItemPosition(Object object) {
		// 必须要刷新PagerAdapter
		return POSITION_NONE;
	}

	/**
	 * More than one item gives an effectively endless count; zero or one item gives the real size,
	 * so a single page does not loop.
	 */
	@Override
	public int getCount() {
		/* 这里设置成无限滑动 */
		return dataList.size() > 1 ? Integer.MAX_VALUE : dataList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object value) {
		return view == value;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Views are removed only when the list is empty. Otherwise they stay in the container, and
		// instantiateItem moves them.
		if (dataList.size() == 0) {
			container.removeAllViews();
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View itemView = null;
		if (dataList == null) {
			return null;
		}
		if (dataList.size() > 1) {
			// With 3 items, position 5 uses item 2. A view can have only one parent, so it is
			// removed from its current pager before being added at index 0.
			itemView = (View) dataList.get(position % dataList.size()).value;
			if (itemView.getParent() != null) {
				ViewPager pager = (ViewPager) itemView.getParent();
				pager.removeView(itemView);
			}
			container.addView((View) dataList.get(position % dataList.size()).value,0);
			return dataList.get(position % dataList.size()).value;
		} else {
			// With a single item, only position 0 is valid.
			if(dataList != null && dataList.size() > 0 && position >= 0 && position < dataList.size()){
				itemView = (View) dataList.get(position).value;
				if (itemView != null && itemView.getParent() != null) {
					ViewPager pager = (ViewPager) itemView.getParent();
					pager.removeView(itemView);
				}
			}
			container.addView((View) dataList.get(position).value, 0);
			return dataList.get(position).value;
		}
	}

	/**
	 * 自动滚动一个Timer，在间隔时间到时，更新ViewPager当前位置
	 */
	private class AutoScrollHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Timer threads must not touch views, so the TimerTask posts 10011. This handler,
			// created on the thread that built the adapter, then advances the pager one page with
			// animation.
			if (msg.what == 10011) {
				// 没有初速度每秒
				viewPager.setInitialVelocity(0);
				// 下次滚动使用固定时长
				pendingFastScroll = true;
				// 标志因定时器导致
				pageChangedByTimer = true;
				viewPager.setCurrentItem(viewPager.getCurrentItem()+1, true);
			}
		}
	}

	/**
	 * 启动自动滚动
	 * 
	 * @param interval 滚动时间间隔
	 */
	public void startAutoScroll(int interval) {
		scrollInterval = interval;
		// The interval is stored even when no timer starts, so a later touch-up restarts with it.
		// A running timer, or fewer than two items, makes this call a no-op. The first tick comes
		// after one interval.
		if (autoScrollTimer == null && dataList.size() > 1) {
			autoScrollTimer = new Timer();
			autoScrollTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					autoScrollHandler.sendEmptyMessage(10011);
				}
			}, interval, interval);
		}
	}

	/**
	 * 停止自动滚动
	 */
	public void stopAutoScroll() {
		if (autoScrollTimer != null) {
			autoScrollTimer.cancel();
			autoScrollTimer = null;
		}
	}

	public class FixedSpeedScroller extends Scroller {
		public FixedSpeedScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy,
				int scrollDuration) {
			// The 1200 ms applies only to the first scroll after a timer tick, and then the flag
			// is cleared.
			if (pendingFastScroll) {
				scrollDuration = 1200;
				pendingFastScroll = false;
			}
			super.startScroll(startX, startY, dx, dy, scrollDuration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			super.startScroll(startX, startY, dx, dy, 600);
		}
	}
}
