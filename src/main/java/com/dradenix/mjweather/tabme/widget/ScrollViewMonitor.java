package com.dradenix.mjweather.tabme.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.dradenix.tool.log.Logger;

/**
 * onScrolled reports every scroll change with the current Y. onScrollStopped fires only after
 * startMonitoring, once Y stays the same across a 100 ms check (several frames, since Y moves only
 * once a frame).
 */
public class ScrollViewMonitor extends ScrollView {
	private int checkIntervalMs = 100;
	private ScrollChangeListener scrollListener;
	private int lastScrollY;


	public ScrollViewMonitor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollViewMonitor(Context context) {
		this(context, null);
	}
	public ScrollViewMonitor(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if(scrollListener!=null)
			scrollListener.onScrolled(getScrollY());

	}
	public void setOnScrollListener(ScrollChangeListener listener){
		scrollListener = listener;
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Logger.debug("devtag", "onSizeChanged: "+ h);

	}

	public void startMonitoring() {
		lastScrollY = getScrollY();
		this.postDelayed(scrollChecker, checkIntervalMs);
	}


	private Runnable scrollChecker = new Runnable() {

        @Override
        public void run() {
            int newPosition = getScrollY();
            // Equal offsets 100 ms apart count as stopped. The chain ends here, so each
            // startMonitoring call reports one stop.
            if (lastScrollY - newPosition == 0) {// has stopped
            	if(scrollListener!=null)
            		scrollListener.onScrollStopped();

            } else {
                lastScrollY = getScrollY();
                postDelayed(scrollChecker, checkIntervalMs);
            }
        }
    };
    public interface ScrollChangeListener{
    	void onScrollStopped();
    	void onScrolled(int y);
    }
}
