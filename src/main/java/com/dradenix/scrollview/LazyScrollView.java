/*
 * Turns touch gestures on a ScrollView into scroll lifecycle callbacks. getView must be called
 * once the single child exists; it stores the child and installs the touch listener and the
 * handler that drive everything. A move reports onScrollStart once per scroll. A release schedules
 * a top or bottom check and a poll that reports onScrollEnd when scrollY stops changing, then
 * onScrollEndDelay 1.5 s later, which resets the state. onAutoScroll and onSizeChanged come
 * straight from the view's own callbacks.
 */
package com.dradenix.scrollview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 自定义的ScrollView<br>
 * 1.当ScrollView中的内容多于一屏幕时会产生作用<br>
 * 2.必须设置OnScrollListener<br>
 */
public class LazyScrollView extends ScrollView {

    /**
     * Called without a null check in onScrollChanged and onSizeChanged, so it must be set before
     * the view is laid out.
     */
    private OnScrollListener scrollListener;
    private View contentView;
    /**
     * Stays null until getView finds a child; the touch listener is attached only then.
     */
    private Handler scrollHandler;
    /**
     * Keeps onScrollStart to one call per scroll; message 100 or setStartScroll clears it.
     */
    private boolean scrollStarted;

    /**
     * Limits onBottom to one call per release; each ACTION_UP clears it.
     */
    private boolean bottomNotified;

    public void setStartScroll(boolean isStart) {
        this.scrollStarted = isStart;
    }

    /**
     * 滚动监听.
     */
    public interface OnScrollListener {
        void onTop();

        void onBottom();

        void onAutoScroll(int l, int t, int oldl, int oldt);

        void onScroll(MotionEvent ev);

        void onDown(MotionEvent ev);

        /**
         * 监听滚动开始
         */
        void onScrollStart();

        /**
         * 监听滚动结束
         */
        void onScrollEnd();

        void onScrollEndDelay();

        void onSizeChanged();
    }

    public LazyScrollView(Context context) {
        super(context);
    }

    public LazyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LazyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Fires for any scroll change, including flings and programmatic scrolls.
        scrollListener.onAutoScroll(l, t, oldl, oldt);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        scrollListener.onSizeChanged();
    }

    final View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (contentView != null && scrollListener != null) {
                        // Sent in this order with equal delays, the edge check runs before the
                        // first stop poll. Cancelling a pending message 100 makes a release within
                        // 1.5 s of the last onScrollEnd continue that scroll: scrollStarted stays
                        // set and onScrollEndDelay fires once, after the final stop.
                        bottomNotified = false;
                        scrollHandler
                                .sendMessageDelayed(scrollHandler.obtainMessage(1), 200);
                        scrollHandler.removeMessages(100);
                        scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(99), 200);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (contentView != null && scrollListener != null) {
                        // Queued rather than called, so onScrollStart runs after this move's
                        // onScroll.
                        scrollHandler
                                .sendMessage(scrollHandler.obtainMessage(2));
                        scrollListener.onScroll(event);
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    if (contentView != null && scrollListener != null) {
                        scrollListener.onDown(event);
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets ScrollView's own touch handling run, so the view still scrolls.
            return false;
        }
    };

    private void initHandler() {
        setOnTouchListener(touchListener);
        // Handler() binds to the looper of the thread that calls getView.
        scrollHandler = new Handler() {
            private int lastScrollY = 0;

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // At the bottom once the content fits within the scrolled extent, e.g.
                        // content 2000 px, view 800 px, scrollY 1200: 2000 <= 2000. Content no
                        // taller than the view always counts as bottom, so onTop then never fires.
                        if (contentView.getMeasuredHeight() <= getScrollY()
                                + getHeight()) {
                            if (scrollListener != null && !bottomNotified) {
                                bottomNotified = true;
                                scrollListener.onBottom();
                            }
                        } else if (getScrollY() == 0) {
                            if (scrollListener != null) {
                                scrollListener.onTop();
                            }
                        }
                        break;
                    case 2:
                        if (scrollListener != null && !scrollStarted) {
                            scrollListener.onScrollStart();
                            scrollStarted = true;
                        }
                        break;
                    case 99:
                        if (contentView.getMeasuredHeight() <= getScrollY()
                                + getHeight()) {
                            if (scrollListener != null && !bottomNotified) {
                                bottomNotified = true;
                                scrollListener.onBottom();
                            }
                        }
                        // Scrolling counts as stopped once two polls see the same scrollY;
                        // otherwise it polls again after 100 ms, several frames later, since
                        // scrollY moves only once a frame. Since lastScrollY starts at 0, a
                        // view resting at the top ends on the first poll.
                        if (lastScrollY == getScrollY()) {
                            if (scrollListener != null) {
                                scrollListener.onScrollEnd();
                                // Cancelled if another ACTION_UP arrives within these 1.5 s.
                                scrollHandler.sendMessageDelayed(
                                        scrollHandler.obtainMessage(100),
                                        1500);
                            }
                        } else {
                            scrollHandler
                                    .sendMessageDelayed(scrollHandler.obtainMessage(99), 100);
                            lastScrollY = getScrollY();
                        }
                        break;
                    case 100:
                        // Resets the start flag and the poll baseline for the next scroll.
                        scrollListener.onScrollEndDelay();
                        scrollStarted = false;
                        lastScrollY = 0;
                        break;
                }
            }
        };
    }

    /**
     * 获取ScrollView唯一的子控件
     */
    public void getView() {
        // Call after the child is added; with no child yet nothing is set up and no touch
        // callbacks fire.
        contentView = getChildAt(0);
        if (contentView != null) {
            initHandler();
        }
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

}
