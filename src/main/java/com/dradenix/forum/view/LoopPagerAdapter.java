package com.dradenix.forum.view;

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
import com.dradenix.viewpager.CycleSlipViewPager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Cycles the items endlessly when there are two or more, updates indexView, and advances pages on
 * a timer.
 */
public class LoopPagerAdapter extends PagerAdapter {
	private final List<PageHolder> items;
	private final CycleSlipViewPager viewPager;
	private final CityIndexControlView indexView;

	private final AutoSlideHandler autoSlideHandler;
	private Timer autoSlideTimer;
	private int slideDelay;

	/**
	 * The next auto time slide should be slower.
	 */
	private boolean skipNextDelay = false;
	
	/**
	 * The real count of pages.
	 * Zero means items.size() is used.
	 */
	private int realCount =0;	

	/**
	 * Constructs a new pager adapter.
	 *
	 * @param items the items to cycle.
	 */
	public LoopPagerAdapter(List<PageHolder> items, CycleSlipViewPager viewPager, CityIndexControlView indexView) {
		this.items = items;
		this.viewPager = viewPager;
		this.indexView = indexView;
		autoSlideHandler = new AutoSlideHandler();

		if (this.viewPager != null) {
			setupViewPager();
		}
	}
	
	public void setRealCount(int realCount) {
		this.realCount = realCount;
	}

	/**
	 * Initializes the view pager.
	 */
	private void setupViewPager() {

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				// Set the index control
				if (indexView != null) {
					// realCount lets the indicator show a count other than items.size(). Index 7
					// with count 3 shows 2.
					int number = realCount ==0 ? items.size() : realCount;
					if (items.size() > 1) {
						indexView.updateIndex(number, index % number);
					} else {
						indexView.updateIndex(number, number);
					}
				}

				// Clear the auto advancing flag.
				if (autoAdvancing) {
					autoAdvancing = false;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// Setup auto slide touch detection and time-slide halting
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Auto slide pauses while the finger is down and restarts with the last delay on
				// release or cancel. Returning false leaves the event to the pager.
				if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
					stopAutoSlide();
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					if (slideDelay > 0) {
						startAutoSlide(slideDelay);
					}
				}
				return false;
			}
		});

		// Change the scrolling speed of the ViewPager by replacing
		// its scroller with an extended Scroller class.
		try {
			// The pager's field "mScroller" is swapped for SlowStartScroller. If the field is missing or
			// inaccessible, the exceptions are ignored and the pager keeps its own scroller.
			Field fScroller = ViewPager.class.getDeclaredField("mScroller");
			fScroller.setAccessible(true);
			SlowStartScroller sScroller = new SlowStartScroller(viewPager.getContext(), new DecelerateInterpolator(2));
			fScroller.set(viewPager, sScroller);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		// With two or more items, Integer.MAX_VALUE positions make the pager practically endless.
		// Positions map back to items by modulo.
		return items.size() > 1 ? Integer.MAX_VALUE : items.size();
	}

	@Override
	public boolean isViewFromObject(View container, Object obj) {
		return container == obj;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (this.items.size() == 0) {
			container.removeAllViews();
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (items.size() > 1) {
			// A view can have only one parent, and the same view serves every position with the
			// same remainder. It is detached first, and its parent must be a ViewPager for this
			// cast.
			View v_item1 = (View) items.get(position % items.size()).view;
			if (v_item1.getParent() != null) {
				((ViewPager) v_item1.getParent()).removeView(v_item1);
			}

			container.addView(v_item1, 0);
		} else {
			if (items.size() > 0 && position >= 0 && position < items.size()) {
				View v_item = (View) items.get(position).view;
				if (v_item != null && v_item.getParent() != null) {
					((ViewPager) v_item.getParent()).removeView(v_item);
				}
			}

			container.addView((View) items.get(position).view, 0);
		}

		// The view itself is the key, which matches the identity check in isViewFromObject.
		if (items.size() > 1) {
			return items.get(position % items.size()).view;
		} else {
			return items.get(position).view;
		}
	}

	// ------------------------------------------------
	// Auto Slide Helper Methods
	// ------------------------------------------------

	/**
	 * If we're currently auto advancing the view pager.
	 */
	private boolean autoAdvancing = false;

	/**
	 * Starts the auto slide timer.
	 *
	 * @param delay The timer delay in milliseconds
	 */
	public void startAutoSlide(int delay) {
		slideDelay = delay;

		// Only one timer runs at a time. A repeated start only records the delay, and one or zero
		// items never auto-slide.
		if (autoSlideTimer == null && items.size() > 1) {
			autoSlideTimer = new Timer();
			autoSlideTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on the timer's own thread. The message hands the page change
					// to the handler's thread, which is the thread that built the adapter.
					autoSlideHandler.sendEmptyMessage(10011);
				}
			}, delay, delay);
		}
	}

	/**
	 * Stops the auto slide timer.
	 */
	public void stopAutoSlide() {
		if (autoSlideTimer != null) {
			// Clearing the field lets startAutoSlide create a new timer, since a cancelled Timer
			// cannot be rescheduled.
			autoSlideTimer.cancel();
			autoSlideTimer = null;
		}
	}

	/**
	 * Auto slide handler.
	 *
	 */
	private class AutoSlideHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 10011) {
				// skipNextDelay gives the scroll this call starts a 1200 ms duration.
				// autoAdvancing is cleared again in onPageSelected.
				viewPager.setInitialVelocity(0);
				skipNextDelay = true;
				autoAdvancing = true;
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
			}
		}
	};

	// ------------------------------------------------
	// Scroller Extension to Slow Down
	// ------------------------------------------------

	/**
	 * Scroller that uses fixed scroll durations for the pager.
	 */
	public class SlowStartScroller extends Scroller {
		public SlowStartScroller(Context context, Interpolator i) {
			super(context, i);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// Only the first scroll after an auto advance is forced to 1200 ms, and the flag is
			// reset at once.
			if (skipNextDelay) {
				duration = 1200;
				skipNextDelay = false;
			}

			super.startScroll(startX, startY, dx, dy, duration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			// Scrolls started without a duration always take 600 ms.
			super.startScroll(startX, startY, dx, dy, 600);
		}
	}

};
