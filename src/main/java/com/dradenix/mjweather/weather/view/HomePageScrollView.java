/*
 * Home-page ScrollView that sends vertical drags through the nested-scrolling protocol. When the
 * finger pulls down on the top section while the page is at its top, it grows the top area by
 * changing layout margins instead of scrolling. dispatchTouchEvent sees each event first: it
 * either hands the event to ScrollView or moves topView's top margin and contentView's height by
 * the same amount. onTouchEvent turns drag deltas into dispatchNestedPreScroll calls and flings
 * through its own OverScroller, which computeScroll advances each frame. After a release, a posted
 * runnable polls scrollY until two reads match, then fires the stop listener.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.ScrollView;

import com.dradenix.mjweather.R;
import com.dradenix.mjweather.weather.window.AvatarWindowManager;
import com.dradenix.tool.log.Logger;

public class HomePageScrollView extends ScrollView implements NestedScrollingChild {
    private LinearLayout topView;
    private View contentView;
    private int shorterLayoutHeight;
    private int lastTouchY;
    private int lastTouchRawY;
    private OnScrollListener scrollListener;
    private OnScrollStopListener scrollStopListener;

    private OverScroller scroller;
    private int lastScrollY;

    private int touchSlop;
    private NestedScrollingChildHelper nestedScrollingHelper;
    /**
     * Reused buffers for every dispatchNestedPreScroll call; index 1 receives the vertical pixels
     * the parent consumed.
     */
    private int[] consumedOffset = new int[2];
    private int[] offsetInWindow = new int[2];

    /**
     * Obtained on the first touch event and reused for later gestures.
     */
    private VelocityTracker velocityTracker = null;

    public HomePageScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public HomePageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomePageScrollView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        scroller = new OverScroller(getContext(), new DecelerateInterpolator());

        post(new Runnable() {
            @Override
            public void run() {
                // Runs in a posted runnable, so topView and contentView stay null until it
                // executes; dispatchTouchEvent checks for that before resizing them.
                topView = (LinearLayout) ((ViewGroup) getChildAt(0)).getChildAt(0);
                LinearLayout infoLayout = (LinearLayout) ((ViewGroup) getChildAt(0)).getChildAt(1);
                contentView = infoLayout.getChildAt(0);
            }
        });
        shorterLayoutHeight = (int) getResources().getDimension(R.dimen.homepage_shorter_and_info_layout_height);

        // Disables over-scrolling past the content edges.
        setOverScrollMode(OVER_SCROLL_NEVER);
        nestedScrollingHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While the OverScroller animation runs, its position is applied and another frame is
        // requested, which calls this method again.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate(); // keep in animation
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        // Each event is added before the switch, so the velocity computed on ACTION_UP includes
        // the release point.
        velocityTracker.addMovement(ev);

        boolean dealt = true;
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // fling(0) gives ScrollView's own fling zero velocity, and forceFinished stops
                // this view's separate OverScroller, so a new touch halts either motion.
                fling(0);
                scroller.forceFinished(true);
                recordTouchY((int) ev.getRawY());
                break;
            case MotionEvent.ACTION_MOVE:
                // 滑动交给嵌套滑动机制
                int y = (int) ev.getRawY();
                // Raw screen Y is used so the delta is not affected if the view itself moves; a
                // finger going from 500 to 480 gives dy = 20, meaning scroll content down by 20.
                int dy = lastTouchRawY - y;
                lastTouchRawY = y;
                // The view scrolls only by what the parent reports in consumedOffset[1]; if no
                // parent handles the pre-scroll, a drag does not scroll this view here.
                if (dispatchNestedPreScroll(0, dy, consumedOffset, offsetInWindow)) {
                    scrollBy(0, consumedOffset[1]);
                }
                break;
            case MotionEvent.ACTION_UP:
                int velocityY;
                // Velocity is in pixels per second; it is negated because an upward finger
                // movement (negative velocity) means a positive scroll, and the fling runs only
                // when the parent's pre-fling returns true.
                velocityTracker.computeCurrentVelocity(1000);
                velocityY = (int) velocityTracker.getYVelocity();
                if (dispatchNestedPreFling(0, -velocityY)) {
                    fling(-velocityY);
                }
                stopNestedScroll();

                // The baseline for the stop checker is taken here; its first check comes 50 ms
                // later.
                lastScrollY = getScrollY();
                postDelayed(scrollStopChecker, 50);

            default:
                break;
        }

        return dealt;
    }

    private void recordTouchY(int y) {
        // A nested scroll is started only when no parent is attached yet, so calls from both
        // dispatchTouchEvent and onTouchEvent on the same ACTION_DOWN do not restart it.
        if (!hasNestedScrollingParent()) {
            startNestedScroll(SCROLL_AXIS_VERTICAL);
        }
        lastTouchRawY = y;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // Scrolls that happen without a nested parent, such as flings or scrollTo calls, are still
        // reported to a parent through a one-shot start, pre-scroll and stop; the consumed result
        // is ignored.
        if (!hasNestedScrollingParent()) {
            startNestedScroll(SCROLL_AXIS_VERTICAL);
            dispatchNestedPreScroll(0, y - oldy, consumedOffset, offsetInWindow);
            stopNestedScroll();
        }
        if (scrollListener != null) {
            scrollListener.onScrolled(getScrollY());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean dealt = false;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // lastTouchY is in view-local coordinates and drives the top-area expansion;
                // lastTouchRawY, set next, drives nested scroll deltas.
                lastTouchY = (int) ev.getY();
                Logger.debug("Scroll", "down dispatchTouchEvent last y is " + lastTouchY);
                recordTouchY((int) ev.getRawY());
                dealt = super.dispatchTouchEvent(ev);

                break;
            case MotionEvent.ACTION_MOVE:
                int currentY = (int) ev.getY();
                int deltaY = Math.abs(currentY - lastTouchY);

                // Any movement past touch slop, up or down, clears the avatar windows.
                if (deltaY > touchSlop) {
                    AvatarWindowManager.getInstance().clearAll();
                }

                // Moves within slop, or upward or zero moves, go to ScrollView; only a downward
                // move past slop goes on. The baseline is not updated inside slop, so small steps
                // add up: with slop 8, last 100, a move to 106 (delta 6) passes through, and a
                // later move to 110 (delta 10) reaches the expansion code.
                if (deltaY < touchSlop || currentY <= lastTouchY) {
                    // After an upward move past slop, the baseline moves up so the next downward
                    // drag is measured from the new point.
                    if (deltaY > touchSlop && currentY < lastTouchY) { //slide to top
                        lastTouchY = currentY;
                    }
                    dealt = super.dispatchTouchEvent(ev);
                    break;
                }

                if (topView == null || contentView == null) {
                    dealt = super.dispatchTouchEvent(ev);
                    break;
                }
                // Advancing the baseline makes each later move add only its own delta to the
                // margin.
                lastTouchY = currentY;
                LinearLayout.LayoutParams topViewLayoutParams = (LinearLayout.LayoutParams) topView.getLayoutParams();

                Logger.debug("Scroll", "move dispatchTouchEvent current y " + ev.getY() + " lastY is " + lastTouchY + " mTopView.getTop() is " + topView.getTop() + " scrollY " + getScrollY());

                if (isTouchOnView(ev.getX(), ev.getY(), topView)) {
                    // Expansion applies only when the top view is not pushed down (top <= 0) and
                    // the page is scrolled to its top; otherwise the drag scrolls normally.
                    if (topView.getTop() > 0 || getScrollY() > 0) {
                        dealt = super.dispatchTouchEvent(ev);
                    } else {
                        // 下拉时展开顶部布局，不交给ScrollView处理
                        LinearLayout.LayoutParams contentViewLayout = (LinearLayout.LayoutParams) contentView.getLayoutParams();

                        // The margin rises by deltaY but is clamped at 0, and the content height
                        // shrinks by exactly the change. For example, margin -120 with delta 30
                        // gives -90 and height -30, while margin -10 with delta 30 clamps to 0 and
                        // height -10; at margin 0 nothing changes.
                        int topMargin = topViewLayoutParams.topMargin + deltaY;
                        topMargin = topMargin > 0 ? 0 : topMargin;
                        contentViewLayout.height -= topMargin - topViewLayoutParams.topMargin;
                        topViewLayoutParams.topMargin = topMargin;

                        contentView.requestLayout();
                        topView.requestLayout();
                        // Returning false without calling super keeps ScrollView from seeing this
                        // move, so the page does not scroll while the top area grows.
                        dealt = false;
                    }
                } else {
                    dealt = super.dispatchTouchEvent(ev);
                }
                break;
            default:
                dealt = super.dispatchTouchEvent(ev);
                break;
        }

        return dealt;
    }

    /**
     * 判断事件是否作用于view
     *
     * @param x
     * @param y
     * @param view 需要判断的view
     * @return 是否作用在view上
     */
    private boolean isTouchOnView(float x, float y, View view) {
        // The event point, relative to this ScrollView, is moved into the view's local space: add
        // this view's scroll offsets, subtract the view's position, then apply the inverse of the
        // view's transform matrix so translation, scale or rotation are undone before the bounds
        // test.
        final float[] point = new float[]{x + getScrollX() - view.getLeft(), y
                + getScrollY() - view.getTop()};

        final Matrix matrix = new Matrix();
        view.getMatrix().invert(matrix);
        matrix.mapPoints(point);

        final float transformedX = point[0];
        final float transformedY = point[1];
        final PointF touchPoint = new PointF(transformedX, transformedY);

        if (containsPoint(view, transformedX, transformedY)) {
            touchPoint.set(transformedX, transformedY);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Bounds are half-open: a point exactly on the right or bottom edge counts as outside.
     */
    private static boolean containsPoint(View view, float x, float y) {
        return x >= 0 && x < (view.getRight() - view.getLeft()) && y >= 0
                && y < (view.getBottom() - view.getTop());
    }

    /**
     * The nested-scrolling methods below all delegate to the helper, which holds the parent found
     * by startNestedScroll.
     */
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedScrollingHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedScrollingHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedScrollingHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedScrollingHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedScrollingHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return nestedScrollingHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedScrollingHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedScrollingHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedScrollingHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    public void setScrollListener(OnScrollListener scrollListener) {

        this.scrollListener = scrollListener;
    }

    public interface OnScrollListener {
        void onScrolled(int scrollY);
    }

    public void setOnScrollStopListener(OnScrollStopListener listener) {
        this.scrollStopListener = listener;
    }

    public interface OnScrollStopListener {
        void onScrollStopped();
    }

    /**
     * Fires the listener once scrollY matches between two reads; while it keeps changing, it
     * re-checks every 100 ms.
     */
    Runnable scrollStopChecker = new Runnable() {

        @Override
        public void run() {
            int newScroll = getScrollY();
            if (lastScrollY == newScroll) {
                if (scrollStopListener != null) {
                    scrollStopListener.onScrollStopped();
                }
            } else {
                lastScrollY = getScrollY();
                postDelayed(scrollStopChecker, 100);
            }
        }
    };
}
