/*
 * Scrolls a header and the pager's current topic list below it as one vertical surface: drags and
 * flings first move this view's own scroll offset between 0 and the header height, and once the
 * header is out of view they pass the rest to the current list. setup must supply the ViewPager
 * and the fragment array, and setHeader the header, before any touch reaches onTouchEvent, which
 * looks up the current fragment and its list on each event. onInterceptTouchEvent claims vertical
 * drags beyond the touch slop, onTouchEvent splits each move between this view and the list, and
 * fling with computeScroll replays Scroller steps with the same split. Children are measured with
 * unbounded height so the content can be taller than this view.
 */
package com.dradenix.forum.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.dradenix.forum.ui.TopicListFragment2;

import java.lang.reflect.Method;

public class ForumScrollView extends FrameLayout {
    private Scroller scroller;
    private int maxFlingVelocity;
    private int minFlingVelocity;
    /**
     * Y of the last handled touch in this view's coordinates; each move delta is measured from it.
     */
    private int lastY;
    private boolean dragging = false;
    private int touchSlop;
    /**
     * -1 means no pointer is being tracked.
     */
    private int activePointerId = -1;
    private VelocityTracker velocityTracker;
    /**
     * Reused by isTouchInView to avoid allocating a rectangle per move.
     */
    private Rect rect = null;
    /**
     * Previous Scroller position; computeScroll applies only the difference from it on each frame.
     */
    private int lastCurrX;
    private int lastCurrY;
    private View header;
    /**
     * Reset to 0 on each down and added to the copy of every event that goes to the velocity
     * tracker.
     */
    private int offsetY;
    /**
     * Refreshed from the current fragment on each touch event; computeScroll and scrollListViewBy
     * use whichever was set last.
     */
    private AbsListView currentListView;
    private SparseArray<TopicListFragment2> fragments;
    private ViewPager viewPager;
    private Context context;
    private TopicListFragment2 currentFragment;

    public ForumScrollView(Context context) {
        this(context, null);
    }

    public ForumScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForumScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        scroller = new Scroller(getContext());
        setFocusable(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setWillNotDraw(false);

        context = getContext();
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Slop and fling velocities come from ViewConfiguration, already scaled for screen
        // density.
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }


    private void initVelocityTracker() {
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
     * Returns the dragging flag, so once a drag has started every move is taken without further
     * checks. A down inside the child starts tracking and is intercepted at once if a fling is
     * still running, so that touch can stop it; a down outside clears the drag state.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        final int action = ev.getAction();
        if (action == MotionEvent.ACTION_MOVE && dragging) {
            return true;
        }

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE: {
                final int activePointerId = this.activePointerId;
                if (activePointerId == -1) {
                    break;
                }

                final int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex == -1) {
                    break;
                }
                final int y = (int) ev.getY(pointerIndex);
                int deltaY = y - lastY;
                // The move must exceed the slop: with a slop of 8, a 9 pixel move starts a drag.
                // lastY is moved to this point so later deltas in onTouchEvent start past the
                // slop.
                if (Math.abs(deltaY) > touchSlop) {
                    dragging = true;
                    lastY = y;
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        // Keeps ancestors from taking the gesture away once this view has claimed
                        // it.
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    initVelocityTracker();
                    velocityTracker.addMovement(ev);
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                final int y = (int) ev.getY();
                if (!isTouchInChild((int) ev.getX(), y)) {
                    dragging = false;
                    recycleVelocityTracker();
                } else {
                    lastY = y;
                    activePointerId = ev.getPointerId(0);
                    resetVelocityTracker();
                    velocityTracker.addMovement(ev);
                    // Intercepts straight away while the Scroller is still animating, so the touch
                    // reaches onTouchEvent and can abort the fling.
                    dragging = !scroller.isFinished();
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                dragging = false;
                activePointerId = -1;
                recycleVelocityTracker();


            }
        }
        Log.e("ScrollView", "onInterceptTouchEvent: " + dragging);
        return dragging;
    }

    /**
     * Tests the point against the first child's bounds shifted by the current scroll offset, so a
     * scrolled child is still hit where it is drawn.
     */
    private boolean isTouchInChild(int x, int y) {
        boolean isTouchInChild = false;
        if (getChildCount() > 0) {
            int scrollY = getScrollY();
            final View child = getChildAt(0);
            isTouchInChild = y >= child.getTop() - scrollY && y < child.getBottom() - scrollY && x >= child
                    .getLeft() && x < child.getRight();
        }
        return isTouchInChild;
    }

    private void resetVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //get current fragment
        currentFragment = fragments.get(viewPager.getCurrentItem());
        currentListView = currentFragment.getListView(viewPager.getCurrentItem());

        initVelocityTracker();
        // The tracker gets a copy so that the offset never changes the event being dispatched.
        final MotionEvent vtev = MotionEvent.obtain(event);
        final int actionMasked = event.getActionMasked();

        if (actionMasked == MotionEvent.ACTION_DOWN) {
            offsetY = 0;
        }
        vtev.offsetLocation(0, offsetY);

        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops a running fling so the content halts under the finger.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastY = (int) event.getY();
                activePointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE:
                final int activePointerIndex = event.findPointerIndex(activePointerId);
                if (activePointerIndex == -1) {
                    break;
                }
                final int y = (int) event.getY(activePointerIndex);
                // Positive when the finger moves up, which scrolls the content up.
                int deltaY = lastY - y;
                if (!dragging && Math.abs(deltaY) > touchSlop) {
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    dragging = true;
                    // The slop is taken off the first delta so movement starts from where the
                    // threshold was crossed: with a slop of 8 and a 20 pixel move up, deltaY
                    // becomes 12.
                    if (deltaY > 0) {
                        deltaY -= touchSlop;
                    } else {
                        deltaY += touchSlop;
                    }
                }
                if (dragging) {
                    lastY = y;
                    // When the touch is on the header, the header is not fully scrolled off and
                    // the list is at its top, only this view moves, clamped to 0..header height:
                    // with a 300 header and scrollY 100, a delta of -150 becomes -100 and a delta
                    // of 250 becomes 200.
                    if (isTouchInView(header, (int) event.getX(activePointerIndex), y) && getScrollY() <= header
                            .getHeight() && currentFragment.isAtTop()) {
                        //head view

                        int scrolledDeltaY = deltaY;
                        if (getScrollY() + scrolledDeltaY < 0) {
                            scrolledDeltaY = -getScrollY();
                        } else if (getScrollY() + deltaY > header.getHeight()) {
                            scrolledDeltaY = header.getHeight() - getScrollY();
                        }
                        scrollBy(0, scrolledDeltaY);
                    } else {
                        //list view
                        Log.e("ScrollView", getScrollY() + " : " + deltaY);
                        // Moving up fills the header's scroll first and then scrolls the list;
                        // with a 300 header, scrollY 280 and delta 50, this view scrolls 20 and
                        // the other 30 is not forwarded in this event.
                        if (deltaY > 0) {

                            if (getScrollY() < header.getHeight()) {
                                //scroll self
                                deltaY = (getScrollY() + deltaY > header.getHeight()) ? (header.getHeight() - getScrollY()) : deltaY;
                                scrollBy(0, deltaY);
                            } else {
                                scrollListViewBy(deltaY);
                            }

                        } else {
                            // Moving down scrolls the list back until it reaches its top, and only
                            // then reveals the header, no further than scrollY 0.
                            if (currentFragment.isAtTop()) {
                                scrollBy(0, Math.max(deltaY, -getScrollY()));
                            } else {
                                scrollListViewBy(deltaY);
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    final VelocityTracker velocityTracker = this.velocityTracker;
                    // The velocity is in pixels per second, capped at the maximum; it is negated
                    // for fling, so an upward swipe gives a positive scroll velocity.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);

                    int initialVelocity = (int) velocityTracker.getYVelocity(activePointerId);
                    // A release below the minimum fling velocity just ends the drag.
                    if ((Math.abs(initialVelocity) > minFlingVelocity)) {
                        fling(-initialVelocity);
                    }
                    activePointerId = -1;
                    endDrag();
                }
                break;
            case MotionEvent.ACTION_CANCEL:

                break;
        }

        // The offset copy is added after handling, and only the copy is recycled; the original
        // event belongs to the caller.
        if (velocityTracker != null) {
            velocityTracker.addMovement(vtev);
        }
        vtev.recycle();
        // Every event is consumed so the rest of the gesture keeps arriving here.
        return true;
    }

    /**
     * Applies each Scroller step as disY = currY - lastCurrY. Negative steps scroll the list until
     * it is at its top, then this view down to 0; positive steps fill the header first and hand
     * the rest to the list: with a 300 header, scrollY 250 and a step of 80, this view scrolls 50
     * and the list 30.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            final int currY = scroller.getCurrY();
            final int currX = scroller.getCurrX();
            int disY = currY - lastCurrY;
            int disX = currX - lastCurrX;
            Log.e("ScrollView", "*************************** " + getScrollY());
            Log.e("ScrollView", "computeScroll: " + currY + ":" + disY);
            if (disY < 0) {
                Log.e("ScrollView", "disy < 0");
                if (currentFragment.isAtTop()) {
                    int scrollDistance = disY;
                    if (getScrollY() + disY < 0) {
                        scrollDistance = -getScrollY();
                    }
                    Log.e("ScrollView", "is top");
                    scrollBy(disX, scrollDistance);

                } else {
                    Log.e("ScrollView", "not top ");
                    scrollListViewBy(disY);
                }
            } else {
                Log.e("ScrollView", "disy >= 0");
                if (getScrollY() >= header.getHeight()) {
                    Log.e("ScrollView", "listview ");
                    scrollListViewBy(disY);
                } else {
                    Log.e("ScrollView", "scrollview ");
                    // Nothing is applied when the Scroller position has not changed since the last
                    // frame.
                    if ((lastCurrX != currX) || (lastCurrY != currY)) {
                        if (getScrollY() + disY >= header.getHeight()) {
                            disY = header.getHeight() - getScrollY();
                            scrollBy(disX, disY);
                            disY = (currY - lastCurrY) - disY;
                            scrollListViewBy(disY);
                        } else {
                            scrollBy(disX, disY);
                        }
                    }
                }
            }
            lastCurrY = currY;
            lastCurrX = currX;
            // Invalidating asks for another computeScroll on the next frame while the Scroller is
            // still running.
            invalidate();

        }

    }

    /**
     * Maps the view's drawing rectangle to screen coordinates using its on-screen location, and
     * the touch point, given relative to this view, using this view's location, then tests whether
     * the rectangle contains the point.
     */
    private boolean isTouchInView(View view, int x, int y) {
        if (rect == null) {
            rect = new Rect();
        }
        view.getDrawingRect(rect);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        rect.left = location[0];
        rect.top = location[1];
        rect.right += location[0];
        rect.bottom += location[1];
        int[] ownLocation = new int[2];
        getLocationOnScreen(ownLocation);
        return rect.contains(x + ownLocation[0], y + ownLocation[1]);
    }

    private void endDrag() {
        dragging = false;
        recycleVelocityTracker();
    }

    /**
     * Must be called before the first touch event, since onTouchEvent reads both fields without
     * checks.
     */
    public void setup(ViewPager viewPager, SparseArray<TopicListFragment2> fragments) {
        this.viewPager = viewPager;
        this.fragments = fragments;
    }

    /**
     * The height spec is UNSPECIFIED at the parent's size, so the child can measure taller than
     * this view and leave room to scroll; the width still respects the padding.
     */
    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();

        int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec, getPaddingLeft() + getPaddingRight
                (), lp.width);
        final int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(parentHeightMeasureSpec), MeasureSpec.UNSPECIFIED);

        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    /**
     * Same rule with margins; heightUsed is not applied because the height is left unbounded.
     */
    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int
            parentHeightMeasureSpec, int heightUsed) {
        final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

        final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec, getPaddingLeft() +
                getPaddingRight() + lp.leftMargin + lp.rightMargin + widthUsed, lp.width);
        final int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(parentHeightMeasureSpec), MeasureSpec.UNSPECIFIED);

        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    /**
     * The Scroller only yields positions between 0 and Integer.MAX_VALUE, so a negative velocity
     * starts at the top of that range to leave room to decrease. lastCurr is set to the start so
     * the first computeScroll step is the first real movement.
     */
    public void fling(int velocityY) {
        int y = 0;

        if (velocityY < 0) {
            y = Integer.MAX_VALUE;
        }

        scroller.fling(0, y, 0, velocityY, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
        lastCurrX = 0;
        lastCurrY = y;
        invalidate();

    }

    /**
     * Never reports a negative offset to the scrollbar.
     */
    @Override
    protected int computeVerticalScrollOffset() {
        return Math.max(0, super.computeVerticalScrollOffset());
    }

    /**
     * Takes the child's bottom as the range and widens it by any scroll past either end: child
     * bottom 1500, content height 1000, scrollY 600 gives an overscroll bottom of 500 and a range
     * of 1600.
     */
    @Override
    protected int computeVerticalScrollRange() {
        final int count = getChildCount();
        final int contentHeight = getHeight() - getPaddingBottom() - getPaddingTop();
        if (count == 0) {
            return contentHeight;
        }

        int scrollRange = getChildAt(0).getBottom();
        final int scrollY = getScrollY();
        final int overscrollBottom = Math.max(0, scrollRange - contentHeight);
        if (scrollY < 0) {
            scrollRange -= scrollY;
        } else if (scrollY > overscrollBottom) {
            scrollRange += scrollY - overscrollBottom;
        }
        return scrollRange;
    }

    public void setHeader(View header) {
        this.header = header;
    }

    /**
     * A positive deltaY moves the list content up; from API 19 the public scrollListBy is used,
     * and earlier versions call AbsListView's trackMotionScroll by reflection with the delta
     * negated.
     */
    public void scrollListViewBy(int deltaY) {
        if (currentListView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                currentListView.scrollListBy(deltaY);
            } else {
                trackListMotionScroll(-deltaY, -deltaY);
            }
        }
    }

    /**
     * The method is looked up on every call, and any failure to find or invoke it is rethrown as a
     * RuntimeException.
     */
    private void trackListMotionScroll(int x, int y) {
        if (currentListView != null) {
            try {
                Method method = AbsListView.class.getDeclaredMethod(
                        "trackMotionScroll", int.class, int.class);
                method.setAccessible(true);
                method.invoke(currentListView, x, y);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
