/*
 * A RecyclerView that shares touch gestures with a FeedDetailWebView shown at the head of the
 * list. On first touch, dispatchTouchEvent finds the web view if it is not set yet, then asks
 * resolveGestureDirection whether a move is mostly horizontal; such drags go straight to the web
 * view. Other events set touchState from the web view's scroll status and from its screen position
 * against the title view's height. onInterceptTouchEvent then reads touchState for the same event
 * to choose between the children and the list. A scroll listener moves the web view to its end
 * when the list starts a drag, and back to its top once the list settles at position 0 after
 * setScrollToTop(true).
 */
package com.dradenix.mjweather.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dradenix.mjweather.feed.adapter.FeedDetailAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class FeedDetailRecyclerView extends RecyclerView {

    /**
     * May come from setWebView or be found lazily on the first dispatched touch event.
     */
    private FeedDetailWebView webView;

    // 1: children handle the gesture, 2: this view intercepts it
    private int touchState;

    /**
     * Its measured height is the threshold in isWebBelowTitle.
     */
    private View titleView;

    /**
     * One-shot request: it is cleared right after the web view is reset to its top in the idle
     * callback.
     */
    private boolean scrollToTop;

    public FeedDetailRecyclerView(Context context) {
        super(context);
        initScrollListener();
    }

    public FeedDetailRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollListener();
    }

    public FeedDetailRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollListener();
    }

    public void setTitleView(View titleView) {
        this.titleView = titleView;
    }

    public void setScrollToTop(boolean scrollToTop) {
        this.scrollToTop = scrollToTop;
    }

    private void initScrollListener() {
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (webView != null) {
                    // 1: dragging
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        // A list drag stops any load the web view flags as running. Unless the web
                        // view already reports status 2 (at its end), the drag also scrolls it to
                        // its end.
                        if (webView.loading) {
                            webView.stopLoading();
                        }
                        if (webView.getStatus() != 2) {
                            webView.scrollToBottom();
                        }
                    }
                }

                if (scrollToTop && webView != null) {
                    // 0: idle
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && isAtTop()) {
                        webView.scrollToTop();
                        scrollToTop = false;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    public boolean isAtTop() {
        // The cast means only a LinearLayoutManager is supported. A partly visible item 0 still
        // counts as the top, and an empty list (position -1) does not.
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
        return firstItemPosition == 0;
    }

    public FeedDetailWebView getWebView() {
        return webView;
    }

    public void setWebView(FeedDetailWebView webView) {
        this.webView = webView;
    }

    /**
     * Return codes of resolveGestureDirection: 0 means the event went to the web view as part of a
     * horizontal drag, and 3 means the normal vertical handling below applies.
     */
    final static private int GESTURE_HORIZONTAL = 0;
    final static private int GESTURE_OTHER = 3;

    /**
     * The previous touch point. It is updated on every move, so each delta compares two
     * consecutive events, not the distance from the down point.
     */
    private float downX;

    private float downY;

    /**
     * Set once a horizontal move is forwarded, so the matching ACTION_UP is forwarded too.
     */
    private boolean horizontalScrolling;

    /**
     * Copy of the ACTION_DOWN that is replayed to the web view before the first horizontal move,
     * so the web view sees a gesture that begins with a down.
     */
    private MotionEvent downEvent;

    /**
     * True until the stored down has been forwarded in the current gesture; every ACTION_DOWN sets
     * it again.
     */
    private boolean horizontalDownPending = true;

    // Forwards mostly horizontal drags to the web view and reports them as consumed.
    private int resolveGestureDirection(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // MotionEvent.obtain copies the event, because the framework may recycle ev after
                // dispatch.
                downEvent = MotionEvent.obtain(ev);
                horizontalDownPending = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                float moveY = ev.getY();
                float deltaX = Math.abs(moveX - downX);
                float deltaY = Math.abs(moveY - downY);
                downX = moveX;
                downY = moveY;
                // Worked threshold: with deltaY 5 the move needs deltaX above 30 px; with deltaY 0
                // it needs deltaX above 20 px between two consecutive events.
                if (deltaX > deltaY * 2 + 20) {
                    if (horizontalDownPending && downEvent != null) {
                        horizontalDownPending = false;
                        webView.dispatchTouchEvent(downEvent);
                    }
                    webView.dispatchTouchEvent(ev);
                    horizontalScrolling = true;
                    return GESTURE_HORIZONTAL;
                }
                break;
            case MotionEvent.ACTION_UP:
                // The up that ends a horizontal drag also goes to the web view and is reported as
                // consumed.
                if (horizontalScrolling) {
                    horizontalScrolling = false;
                    webView.dispatchTouchEvent(ev);
                    return GESTURE_HORIZONTAL;
                }
                break;
            default:
                break;
        }
        // Downs, short or vertical moves and every other action fall through to the vertical
        // handling.
        return GESTURE_OTHER;
    }

    /**
     * Y of the previous event in the pull-down path, used to tell whether the finger moves up or
     * down.
     */
    private float lastY;

    /**
     * Set once a pull-down move is forwarded to the web view, so the final ACTION_UP is forwarded
     * as well.
     */
    private boolean verticalScrolling;

    /**
     * Stored down, replayed once to the web view before the first forwarded pull-down move.
     */
    private MotionEvent verticalDownEvent;

    private boolean verticalDownPending = true;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The lazy lookup casts list item 0 to a LinearLayout whose first child is the web view.
        // When that item is not laid out, it casts the adapter to FeedDetailAdapter and asks it
        // instead.
        if (webView == null) {
            LinearLayout child = (LinearLayout) getLayoutManager().findViewByPosition(0);
            if (child != null) {
                webView = (FeedDetailWebView) child.getChildAt(0);
            } else {
                FeedDetailAdapter wrapperAdapter = (FeedDetailAdapter) getAdapter();
                webView = wrapperAdapter.getWebView();
            }
        }

        switch (resolveGestureDirection(ev)) {
            case GESTURE_HORIZONTAL:
                // A horizontal drag is consumed here, and the list itself never sees it.
                return true;
            case 1:
                return false;
            case 2:
                return super.dispatchTouchEvent(ev);
            default:
                // Type 3 means the page fits inside the web view, so the list handles everything
                // the usual way (touchState 0).
                if (webView != null && webView.getType() == 3) {
                    touchState = 0;
                    return super.dispatchTouchEvent(ev);
                } else if (canWebScrollDown()) {
                    if (isWebBelowTitle()) {
                        touchState = 1;
                    } else {
                        touchState = 0;
                    }
                    return super.dispatchTouchEvent(ev);
                }

                // At its end with its top scrolled above the title height, the web view leaves the
                // gesture to the list's normal handling.
                if (!isWebBelowTitle()) {
                    touchState = 0;
                    return super.dispatchTouchEvent(ev);
                }

                // The web view is scrolled to its end: pulling down is handed back to it.
                float y;
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastY = ev.getY();
                        // On down the list intercepts by default (state 2), so an upward drag
                        // scrolls the list. The down is kept for a later replay.
                        touchState = 2;
                        verticalDownEvent = MotionEvent.obtain(ev);
                        verticalDownPending = true;
                        break;
                    case MotionEvent.ACTION_MOVE:

                        y = ev.getY();
                        // Finger moving up (y below lastY) keeps the list scrolling. A level or
                        // downward move sends the stored down once, then each move, to the web
                        // view, bypassing the list. Example: lastY 400, then y 390 goes to the
                        // list and y 410 goes to the web view.
                        if (y < lastY) {
                            touchState = 2;
                            lastY = y;
                        } else {
                            lastY = y;
                            touchState = 1;
                            if (verticalDownPending && verticalDownEvent != null) {
                                verticalDownPending = false;
                                webView.dispatchTouchEvent(verticalDownEvent);
                            }
                            webView.dispatchTouchEvent(ev);
                            verticalScrolling = true;
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (verticalScrolling) {
                            verticalScrolling = false;
                            webView.dispatchTouchEvent(ev);
                        }
                        break;
                }
                // Every event not consumed above still reaches the list's own dispatch, which
                // calls onInterceptTouchEvent with the touchState just set.
                return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // ViewGroup dispatch calls this hook from within super.dispatchTouchEvent, so touchState
        // always reflects the current event. State 0 keeps the default RecyclerView decision.
        switch (touchState) {
            case 1:
                return false;
            case 2:
                return true;
            default:
                return super.onInterceptTouchEvent(e);
        }
    }

    private boolean canWebScrollDown() {
        // Only status 2 (at its end) means no room. Status 0 (at top) and 1 (in between) both
        // count as scrollable.
        return webView.getStatus() != 2;
    }

    private boolean isWebBelowTitle() {
        if (webView != null && titleView != null) {
            int[] webViewPosition = new int[2];
            webView.getLocationOnScreen(webViewPosition);
            int titleViewHeight = titleView.getMeasuredHeight();
            // Compares the web view's screen Y with the title height. Example: title 150 px and
            // web view top at 120 gives false, because part of the web view is under the title. If
            // either view is unset, the result is true.
            return webViewPosition[1] >= titleViewHeight;
        }
        return true;
    }
}
