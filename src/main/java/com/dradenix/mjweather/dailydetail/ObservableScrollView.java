/*
 * Turns touch events on a ScrollView into scroll callbacks by posting messages to a Handler that
 * reads the scroll offset. Each move sends an immediate scroll report; lifting the finger
 * schedules a top/bottom check and a polling loop that reports the end of the scroll once the
 * offset stops changing. getView must be called after the content child is added, because it
 * captures that child and only then creates the handler and attaches the touch listener.
 */
package com.dradenix.mjweather.dailydetail;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

	public interface ScrollListener {
		void onScrollEnd(int y);

		void onScroll(int y);

		void onTop();

		void onBottom();
	}

	private ScrollListener scrollListener;

	private View contentView;

	/**
	 * Set true by the first move message; only setStartScroll clears it.
	 */
	private boolean startScroll;

	/**
	 * Keeps onBottom to at most one call per finger lift; reset on each ACTION_UP.
	 */
	private boolean bottomNotified;

	final OnTouchListener touchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (null != contentView && null != scrollListener) {
					scrollHandler.sendMessage(scrollHandler.obtainMessage(2));
				}
				break;
			case MotionEvent.ACTION_DOWN:
				if (null != contentView && null != scrollListener) {
				}
				break;
			case MotionEvent.ACTION_UP:
				if (null != contentView && null != scrollListener) {
					bottomNotified = false;
					// The 200 ms delay lets a fling start moving before the top/bottom check reads
					// the offset.
					scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(1), 200);

					// Drops a message 100 still pending from a previous scroll end, which is
					// queued 1500 ms after onScrollEnd.
					scrollHandler.removeMessages(100);
					scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(99), 200);
				}
				break;
			default:
				break;
			}
			return false;
		}
	};

	private Handler scrollHandler;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void initScrollHandler() {
		setOnTouchListener(touchListener);
		scrollHandler = new Handler() {
			private int lastScrollY = 0;

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 99:
					// At the bottom when content height <= offset + viewport height, e.g. content
					// 2000, view 800, scrollY 1200 gives 2000 <= 2000.
					if (contentView.getMeasuredHeight() <= getScrollY() + getHeight()) {
						if (null != scrollListener && !bottomNotified) {
							bottomNotified = true;
							scrollListener.onBottom();
						}
					}
					// The scroll counts as finished once two polls 100 ms apart see the same offset
					// (several frames, since the offset moves only once a frame); otherwise it
					// polls again.
					if (lastScrollY == getScrollY()) {
						if (null != scrollListener) {
							scrollListener.onScrollEnd(getScrollY());
							scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(100), 1500);
						}
					} else {
						// lastScrollY is updated after scheduling, so the next poll compares
						// against this offset.
						scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(99), 100);
						lastScrollY = getScrollY();
					}
					break;
				case 1:
					if (contentView.getMeasuredHeight() <= getScrollY() + getHeight()) {
						if (null != scrollListener && !bottomNotified) {
							bottomNotified = true;
							scrollListener.onBottom();
						}
					} else if (getScrollY() == 0) {
						if (null != scrollListener) {
							scrollListener.onTop();
						}
					}
					break;
				case 2:
					// Message 2 reports the current offset once per move event.
					scrollListener.onScroll(getScrollY());
					if (null != scrollListener && !startScroll) {
						startScroll = true;
					}
					break;
				}
			}
		};
	}

	public void getView() {
		// scrollview只能有一个内容子视图
		contentView = getChildAt(0);
		// Without a child the handler and touch listener are never set up, so no callbacks fire.
		if (null != contentView) {
			initScrollHandler();
		}
	}

	public void setOnScrollListener(ScrollListener listener) {
		scrollListener = listener;
	}

	public void setStartScroll(boolean startScroll) {
		this.startScroll = startScroll;
	}
}
