/*
 * Frame layout that catches vertical drags on its first child and scrolls its first ListView child
 * directly, so the list does not handle those touches itself. Each drag step and each fling frame
 * is first offered to a nested scrolling parent through HomePageNestedScrollingHelper, and only
 * the distance left over moves the list. onInterceptTouchEvent decides when a gesture turns into a
 * drag. onTouchEvent turns moves into scrollListBy calls and the release velocity into a fling.
 * computeScroll then replays the Scroller frame by frame. The ListView and the top
 * HomePageRelativeLayout are looked up lazily among the children and cached, and scroll state
 * changes go to an optional AbsListView.OnScrollListener.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.NestedScrollingChild;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Scroller;

import com.dradenix.mjweather.R;
import com.dradenix.mjweather.weather.banner.BannerManager;
import com.dradenix.tool.log.Logger;

import java.lang.reflect.Method;

/**
 * 主页滚动容器，实现列表的惯性滚动，及内容的吸附吸顶
 *
 */
public class HomePageFrameLayout extends FrameLayout implements NestedScrollingChild,
		HomePageNestedScrollingHelper.NestedScrollTarget {
	private static final String TAG = HomePageFrameLayout.class.getSimpleName();
	private Scroller scroller;
	private int minFlingVelocity;
	private int maxFlingVelocity;
	private int touchSlop;
	/**
	 * -1 means no pointer is tracked; the intercept move branch ignores moves until a down inside
	 * the child sets it.
	 */
	private int activePointerId = -1;
	private ListView listView;

	/**
	 * When false, onTouchEvent consumes every event without scrolling.
	 */
	private boolean canScroll;
	private ViewGroup topView;
	/**
	 * Added to the copy of each event that is fed to the velocity tracker; reset to 0 at every
	 * ACTION_DOWN.
	 */
	private int eventOffsetY;
	private VelocityTracker velocityTracker;
	private int lastTouchX;
	private int lastTouchY;
	private boolean isDragging;
	/**
	 * Reused output array for dispatchNestedPreScroll; index 1 holds the vertical distance the
	 * parent took.
	 */
	private final int[] scrollConsumed = new int[2];
	/**
	 * Last state reported, so dispatchScrollState forwards only real changes.
	 */
	private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
	/**
	 * Scroller y at the previous computeScroll frame; scrolls start from 0, so currY minus this
	 * value gives each frame's delta.
	 */
	private int lastScrollY;
	/**
	 * Set by fling and smoothScrollToY, and cleared by computeScroll once the scroller finishes,
	 * which then reports IDLE.
	 */
	private boolean isFlinging;
	private HomePageNestedScrollingHelper<HomePageFrameLayout> nestedHelper;
	private AbsListView.OnScrollListener scrollListener;
	/**
	 * Pixel offset subtracted in setFinalYShowSearch; it uses the same dimension as revealHeight
	 * in HomePageRelativeLayout.
	 */
	private int infoLayoutRevertHeight;
	private BannerManager bannerManager;
	private float acceleration;
	private int duration;

	public HomePageFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.canScroll = true;
		init(context);
	}

	public HomePageFrameLayout(Context context) {
		super(context);
		this.canScroll = true;
		init(context);
	}

	public HomePageFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.canScroll = true;
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		// Must exist before setNestedScrollingEnabled is called below, because that override
		// delegates to the helper.
		nestedHelper = new HomePageNestedScrollingHelper<>(this);
		setNestedScrollingEnabled(true);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		infoLayoutRevertHeight =
				Math.round(getResources().getDimension(R.dimen.homepage_shorter_and_info_layout_height_revert));
		bannerManager = BannerManager.getInstance();
	}

	private ScrollerFinalListener scrollerFinalListener;

	public void setScrollerFinalListener(ScrollerFinalListener listener) {
		this.scrollerFinalListener = listener;
	}

	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		this.scrollListener = l;
	}

	@Override public void setNestedScrollingEnabled(boolean enabled) {
		nestedHelper.setNestedScrollingEnabled(enabled);
	}

	@Override public boolean isNestedScrollingEnabled() {
		return nestedHelper.isNestedScrollingEnabled();
	}

	@Override public boolean startNestedScroll(int axes) {
		return nestedHelper.startNestedScroll(axes);
	}

	@Override public void stopNestedScroll() {
		nestedHelper.stopNestedScroll();
	}

	@Override public boolean hasNestedScrollingParent() {
		return nestedHelper.hasNestedScrollingParent();
	}

	@Override public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
			int[] offsetInWindow) {
		return nestedHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
	}

	@Override public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
		return nestedHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
	}

	@Override public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
		return nestedHelper.dispatchNestedFling(velocityX, velocityY, consumed);
	}

	@Override public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
		return nestedHelper.dispatchNestedPreFling(velocityX, velocityY);
	}

	@Override public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		// Once a drag has started, every move is intercepted, so the child never sees the rest of
		// the gesture.
		if (action == MotionEvent.ACTION_MOVE && isDragging) {
			return true;
		}


		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				int touchY = (int) ev.getY();
				// A down outside the first child is left to the children and any tracker is
				// released.
				if (!isTouchInChild((int) ev.getX(), touchY)) {
					isDragging = false;
					recycleVelocityTracker();
					break;
				}

				lastTouchY = touchY;
				lastTouchX = (int) ev.getX();
				activePointerId = ev.getPointerId(0);
				initVelocityTracker();
				velocityTracker.addMovement(ev);
				// A down while the scroller is still running lands on a moving list, so the
				// gesture is intercepted at once.
				isDragging = !scroller.isFinished();
				startNestedScroll(View.SCROLL_AXIS_VERTICAL);
				break;
			}

			case MotionEvent.ACTION_MOVE: {
				final int activePointerId = this.activePointerId;
				if (activePointerId == -1) {
					// If we don't have a valid id, the touch down wasn't on content.
					break;
				}

				final int activityPointerIndex = ev.findPointerIndex(activePointerId);
				if (activityPointerIndex == -1) {
					break;
				}

				final int y = (int) ev.getY(activityPointerIndex);
				int x = (int) ev.getX(activityPointerIndex);
				final int yDiff = Math.abs(y - lastTouchY);
				int xDiff = Math.abs(x - lastTouchX);
				// A drag starts only when vertical travel passes the touch slop and beats
				// horizontal travel. With slop 8, dy 20 and dx 5 starts a drag, while dy 20 and dx
				// 25 leaves the gesture to the child.
				if (yDiff > touchSlop && Math.abs(xDiff) < Math.abs(yDiff)) {
					isDragging = true;
					lastTouchY = y;
					ViewParent parent = getParent();
					if (parent != null) {
						// Stops ancestors from taking the gesture away mid-drag.
						parent.requestDisallowInterceptTouchEvent(true);
					}
					ensureVelocityTracker();
					velocityTracker.addMovement(ev);
				}

				break;
			}

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				isDragging = false;
				this.activePointerId = -1;
				recycleVelocityTracker();
				stopNestedScroll();
				break;
		}
		Logger.d(TAG, "onInterceptTouchEvent: " + isDragging);
		return isDragging;
	}

	public void setCanScrroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	@Override
	@SuppressWarnings("deprecation")
	public boolean onTouchEvent(MotionEvent ev) {
		// Still returns true so the gesture stays here, but nothing scrolls.
		if (canScroll == false) {
			return true;
		}

		ensureVelocityTracker();

		// A copy, so the offset changes only what the velocity tracker sees; it is recycled after
		// the switch.
		MotionEvent vtev = MotionEvent.obtain(ev);
		final int actionMasked = ev.getActionMasked();
		if (actionMasked == MotionEvent.ACTION_DOWN) {
			eventOffsetY = 0;
		}
		vtev.offsetLocation(0, eventOffsetY);
		switch (actionMasked) {
			case MotionEvent.ACTION_DOWN: {
				// A touch during a fling stops the list where it is.
				if (!scroller.isFinished()) {
					scroller.abortAnimation();   //强制停止动画效果，让其立即停在当前位置
					isFlinging = false;
				}

				lastTouchY = (int) ev.getY();
				activePointerId = ev.getPointerId(0);

				startNestedScroll(View.SCROLL_AXIS_VERTICAL);
				break;
			}

			case MotionEvent.ACTION_MOVE: {
				final int activePointerIndex = ev.findPointerIndex(activePointerId);
				if (activePointerIndex == -1) {
					break;
				}
				final int y = (int) ev.getY(activePointerIndex);
				int dy = lastTouchY - y;
				// A drag can also start here; the slop is taken off the first step so the list
				// does not jump. For example, dy 30 with slop 8 scrolls 22.
				if (!isDragging && Math.abs(dy) > touchSlop) {
					final ViewParent parent = getParent();
					if (parent != null) {
						parent.requestDisallowInterceptTouchEvent(true);
					}
					isDragging = true;
					if (dy > 0) {
						dy -= touchSlop;
					} else {
						dy += touchSlop;
					}
				}
				if (isDragging) {
					lastTouchY = y;
					// Positive dy means the finger moved up. The parent gets first claim, and only
					// the remainder scrolls the list.
					if (dispatchNestedPreScroll(0, dy, scrollConsumed, null)) {
						Logger.d(TAG, "onTouchEvent: y ScrollConsumed " + scrollConsumed[1]);
						dy -= scrollConsumed[1];
					}

					Logger.d(TAG, "onTouchEvent: scrollListBy " + dy);
					dispatchScrollState(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
					scrollListBy(dy);
				}
				break;
			}

			case MotionEvent.ACTION_UP: {
				if (isDragging) {
					final VelocityTracker velocityTracker = this.velocityTracker;
					// Units of 1000 give pixels per second, capped at maxFlingVelocity.
					velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
					final int initialVelocity = (int) velocityTracker.getYVelocity(activePointerId);
					if (Math.abs(initialVelocity) > minFlingVelocity) {   //当前速度大于最小fling速度，fling一下
						dispatchScrollState(AbsListView.OnScrollListener.SCROLL_STATE_FLING);
						// Negated because an upward finger gives negative velocity, while the list
						// must scroll forward with positive y.
						fling(-initialVelocity);
					} else {
						dispatchScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
					}
					activePointerId = -1;
					endTouch();
				}

				// The nested scroll stays open after release only while a fling runs and a banner
				// exists, so computeScroll can keep feeding the parent.
				if (!isFlinging || !bannerManager.hasBanner()) {
					stopNestedScroll();
				}
				break;
			}

			case MotionEvent.ACTION_CANCEL: {
				if (isDragging) {
					dispatchScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
				}
				activePointerId = -1;
				endTouch();
				stopNestedScroll();
				break;
			}
		}
		// Null after UP or CANCEL, because endTouch has already recycled the tracker.
		if (velocityTracker != null) {
			velocityTracker.addMovement(vtev);
		}
		vtev.recycle();

		return true;
	}

	/**
	 * With no listener set, scrollState is not updated, so nothing is recorded.
	 */
	void dispatchScrollState(int state) {
		if (state == scrollState) {
			return;
		}

		if (scrollListener != null) {
			scrollState = state;
			if (listView != null || findListView()) {
				scrollListener.onScrollStateChanged(listView, state);
			}
		}
	}

	/**
	 * The Scroller starts at y 0 with unbounded limits, so currY is a running distance, not a
	 * position; lastScrollY is reset to match. The listener gets the projected end before any
	 * movement.
	 */
	public void fling(int velocityY) {
		Logger.d(TAG, "fling: " + velocityY);
		isFlinging = true;
		scroller.fling(0, 0, 0, velocityY, 0, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
		lastScrollY = 0;
		if (scrollerFinalListener != null) {
			scrollerFinalListener.onFinalPosition(scroller.getFinalX(), scroller.getFinalY());
		}
		invalidate();
	}

	@Override public void computeScroll() {
		// Each frame offers the step to the parent, scrolls the list by the rest, and stops early
		// once the list reaches its end.
		if (scroller.computeScrollOffset()) {
			if (bannerManager.hasBanner()) {
				// With a banner, the nested scroll is reopened each frame so the parent keeps
				// receiving pre-scroll.
				startNestedScroll(View.SCROLL_AXIS_VERTICAL);
			}
			int currY = scroller.getCurrY();
			int delta = currY - lastScrollY;

			if (dispatchNestedPreScroll(0, delta, scrollConsumed, null)) {
				Logger.d(TAG, "computeScroll: y ScrollConsumed " + scrollConsumed[1]);
				delta -= scrollConsumed[1];
			}

			scrollListBy(delta);
			Logger.d(TAG, "computeScroll: scrollListBy " + delta);
			lastScrollY = currY;

			if (isListAtEnd()) {
				scroller.abortAnimation();
			}

			invalidate();
		} else if (isFlinging) {
			isFlinging = false;
			if (bannerManager.hasBanner()) {
				stopNestedScroll();
			}

			dispatchScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		}
	}

	/**
	 * True only when the last adapter item is visible and its bottom plus the list's bottom
	 * padding exactly equals the list height.
	 */
	private boolean isListAtEnd() {
		boolean isEnd = false;
		if (listView != null || findListView()) {
			Logger.d(TAG, "isEnd: pos " + listView.getLastVisiblePosition() + "," + (listView.getAdapter().getCount()
					- 1));
			if (listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1) {
				View view = listView.getChildAt(listView.getChildCount() - 1);
				if (view != null) {
					Logger.d(TAG,
							"isEnd: last bottom " + (view.getBottom() + listView.getPaddingBottom()) + "," + listView
									.getHeight());
				}
				if (view != null && view.getBottom() + listView.getPaddingBottom() == listView.getHeight()) {
					Logger.d(TAG, "isEnd: true");
					isEnd = true;
				}
			}

		}
		return isEnd;
	}

	/**
	 * Looks among the direct children of row 0 for a HomePageRelativeLayout, only while row 0 is
	 * the first visible row. Once found it is cached; until then null is returned and the search
	 * runs again on the next call.
	 */
	@Override public ViewParent getTopView() {
		if (topView != null) {
			return topView;
		}

		if (listView != null || findListView()) {
			if (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0) != null) {
				ViewGroup firstView = (ViewGroup) listView.getChildAt(0);
				for (int i = 0; i < firstView.getChildCount(); i++) {
					if (firstView.getChildAt(i) instanceof HomePageRelativeLayout) {
						topView = (ViewGroup) firstView.getChildAt(i);
						break;
					}
				}
			}

			return topView;
		}

		return null;
	}

	@Override public View getTargetView() {
		if (listView != null || findListView()) {
			return listView;
		}

		return null;
	}

	private void ensureVelocityTracker() {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * Hit test against the first child, shifted by this view's own vertical scroll.
	 */
	private boolean isTouchInChild(int x, int y) {
		if (getChildCount() > 0) {
			final int scrollY = getScrollY();
			final View child = getChildAt(0);
			return !(y < (child.getTop() - scrollY) || y >= (child.getBottom() - scrollY) || x < child.getLeft()
					|| x >= child.getRight());
		}

		return false;
	}

	/**
	 * Sets up the tracker for a new gesture, clearing it if one already exists.
	 */
	private void initVelocityTracker() {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		} else {
			velocityTracker.clear();
		}
	}

	private void endTouch() {
		isDragging = false;
		recycleVelocityTracker();
	}

	public void scrollListBy(int y) {
		if (listView != null || findListView()) {
			// Older platforms lack ListView.scrollListBy, so the list's internal trackMotionScroll
			// is reached by reflection with the delta negated.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				listView.scrollListBy(y);
			} else {
				trackMotionScroll(-y, -y);
			}
		}
	}

	private void trackMotionScroll(int deltaY, int incrementalDeltaY) {
		if (listView != null || findListView()) {
			try {
				Method trackMotionScroll =
						AbsListView.class.getDeclaredMethod("trackMotionScroll", new Class[] { int.class, int.class });
				trackMotionScroll.setAccessible(true);
				trackMotionScroll.invoke(listView, new Object[] { Integer.valueOf(deltaY),
						Integer.valueOf(incrementalDeltaY) });
			} catch (Exception e) {
				// Any reflection failure surfaces as an unchecked exception.
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Caches the first ListView child; on false the field stays null and later calls search again.
	 */
	private boolean findListView() {
		for (int i = 0; i < getChildCount(); ++i) {
			if (getChildAt(i) instanceof ListView) {
				listView = (ListView) getChildAt(i);
				return true;
			}
		}

		return false;
	}

	/**
	 * Opens a nested scroll so the parent can take part, then scrolls to y less the reveal height.
	 */
	public void setFinalYShowSearch(int y) {
		startNestedScroll(View.SCROLL_AXIS_VERTICAL);
		setFinalY(y - infoLayoutRevertHeight);
	}

	/**
	 * 设置惯性滑动后的Y坐标
	 */
	public void setFinalY(int finalY) {
		smoothScrollToY(finalY, 1);
	}

	public void smoothScrollToY(int finalY, float flingTimes) {
		acceleration = getDeceleration(finalY);
		// Time to cover finalY under constant deceleration is sqrt(2d/a), and the sign of a is
		// opposite to finalY so the root is positive. For finalY 500, a = -2000 gives sqrt(0.5) =
		// 0.707 s, so 707 ms, or 353 ms with flingTimes 2. finalY 0 gives 0 ms.
		duration = (int) (1000.0 * Math.sqrt(-2.0 * finalY / acceleration) / flingTimes);
		Logger.d("tonglei", "setFinalY: mDuration " + duration);
		isFlinging = true;
		// Starts from 0 so that computeScroll's deltas apply; isFlinging makes it report IDLE when
		// the scroll finishes.
		scroller.startScroll(0, 0, 0, finalY, duration);
		lastScrollY = 0;
		invalidate();
	}

	private static float getDeceleration(int velocity) {
		return velocity > 0 ? -2000.0f : 2000.0f;
	}

	/**
	 * Receives the scroller's projected final x and y right after a fling starts.
	 */
	public interface ScrollerFinalListener {
		void onFinalPosition(int finalX, int finalY);
	}
}
