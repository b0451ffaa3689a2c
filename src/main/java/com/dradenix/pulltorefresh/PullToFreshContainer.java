/*
 * Hosts a header as child 0 and the scrolled content as child 1, and shifts both down by
 * headerOffset as the user drags. Touches pass first through onInterceptTouchEvent, which claims a
 * downward drag only when the content is scrolled to its top. onTouchEvent then tracks the finger,
 * damps the movement by 1.7 and moves status through idle, pulling, release and refreshing. A
 * release past the header height animates the header to stay open and calls the listener, and
 * onRefreshComplete animates it closed. AutoScroller drives both animations by changing
 * headerOffset each frame and calling updateHeaderState, which repositions both children and sets
 * the header's text and icon.
 */
package com.dradenix.pulltorefresh;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.dradenix.pulltorefresh.PullRefreshView.OnRefreshListener;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.widget.R;

import java.util.Date;
import java.util.Random;

public class PullToFreshContainer extends FrameLayout implements PullRefreshView {

	private View refreshHeader;
	/**
	 * Natural height of the header in pixels, measured once in initView. A drag beyond it switches
	 * to the release state, and the refreshing state holds the header open by this much.
	 */
	private int headerHeight=0;
	// 0: idle, 1: pulling, 2: release to refresh, 3: refreshing
	private int status = 0;
	private boolean firstMeasure = true;
	private OnRefreshListener refreshListener;
	private TextView headerText;
	private View progressView;
	private SunLoadImageView sunView;
	private CloudLoadImageView cloudView;
	private int refreshTextId=R.string.loading;
	/**
	 * Static, so the last update text is shared by every container. updateHeaderState shows it
	 * while pulling unless a custom pull text is set.
	 */
	public static String lastUpdateText;
	private String pullText;

	/**
	 * Minimum finger movement, taken from ViewConfiguration, before onInterceptTouchEvent
	 * considers a drag.
	 */
	private int touchSlop=0;
	/**
	 * Y of the last event handled. onInterceptTouchEvent leaves it unchanged on moves under the
	 * slop, so small moves add up until they pass it.
	 */
	private float lastTouchY;
	/**
	 * Pixels the content is shifted down. The header sits in the band from headerOffset -
	 * headerHeight to headerOffset.
	 */
	private int headerOffset;
	/**
	 * Set by onRefreshComplete; getProgressView turns it into lastUpdateText.
	 */
	private Date updateDate;
	private boolean showHeaderText = true;
	/**
	 * When true, a release never starts a refresh, the header text is blanked and a detached
	 * placeholder stands in for the icon.
	 */
	private boolean cancelPullToRefresh = false;
	private AutoScroller scroller;
	/**
	 * When false, both touch handlers return false, so events pass to the children untouched.
	 */
	private boolean canScroll = true;
	/**
	 * Enables the extra RecyclerView first-visible-item check in isChildAtTop.
	 */
	private boolean feedDetail;
	long timestamp = 0L;
	public PullToFreshContainer(Context context) {
		super(context);
		initView(context);
	}

	public PullToFreshContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PullToFreshContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public void setRefreshTextID(int id) {
		refreshTextId = id;
	}

	public void setCancelPullToRefresh(boolean cancelPullToRefresh) {
		this.cancelPullToRefresh = cancelPullToRefresh;
	}

	public void setPullToRefreshText(String message) {
		this.pullText = message;
	}

	public void setFeedDetail(boolean feedDetail) {
		this.feedDetail = feedDetail;
	}
	public void setTextColor(int color) {
		headerText.setTextColor(color);
	}

	/**
	 * Inflates the header and adds it before any other child, so views added later, such as from
	 * XML, get index 1 and are treated as content.
	 */
	private void initView(Context context) {
		refreshHeader = LayoutInflater.from(getContext()).inflate(R.layout.view_pull_to_refresh_header, null);
		headerText = (TextView) refreshHeader.findViewById(R.id.pull_to_refresh_text);
		sunView = (SunLoadImageView) refreshHeader.findViewById(R.id.pull_to_refresh_sun);
		cloudView = (CloudLoadImageView) refreshHeader.findViewById(R.id.pull_to_refresh_cloud);
		// Measures the header once up front so headerHeight is known before the first layout pass.
		if (firstMeasure) {
			measureHeader(refreshHeader);
			headerHeight = refreshHeader.getMeasuredHeight();
			firstMeasure=false;
		}

		addView(refreshHeader, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		scroller = new AutoScroller();

		final ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
	}

	public View getRefreshHeader() {
		return refreshHeader;
	}

	public TextView getInfoView(){
		return headerText;
	}

	@Override
	public void addView(View child) {
		super.addView(child);
	}

	@Override
	public void addView(View child, int index) {
		super.addView(child, index);
	}

	@Override
	public void addView(View child, android.view.ViewGroup.LayoutParams params) {
		super.addView(child, params);
	}

	@Override
	public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
	}
	/**
	 * Measures the header outside a layout pass. The width comes from getChildMeasureSpec with a
	 * zero parent spec. The height is exact when the params give a positive height, and otherwise
	 * UNSPECIFIED, so the header reports its natural height.
	 */
	private void measureHeader(View header) {
		int heightMode = MeasureSpec.EXACTLY;
		int widthMode = MeasureSpec.UNSPECIFIED;
		ViewGroup.LayoutParams params = header.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = getChildMeasureSpec(0, 0, params.width);
		int lpHeight = params.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					heightMode);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					widthMode);
		}
		header.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		final View refresh = getChildAt(0);
		final View content = getChildAt(1);
		if (refresh != null) {
			refresh.layout(0, -headerHeight+headerOffset, getMeasuredWidth(), headerOffset);
		}
		if (content != null) {
			content.layout(0, headerOffset, getMeasuredWidth(), getMeasuredHeight() + headerOffset);
		}
	}

	/**
	 * Applies status and headerOffset to the screen; it is called on every drag move and every
	 * animation frame. A visible header and the content are moved with offsetTopAndBottom rather
	 * than a new layout, so each keeps its size.
	 */
	public void updateHeaderState(){
		final View refresh = getChildAt(0);
		final View content = getChildAt(1);
		if (refresh!=null) {
			switch (status) {
			case 0:
				// The header is hidden only once the close animation has brought the offset back
				// to 0.
				if (headerOffset==0 && refresh.getVisibility()==View.VISIBLE) {
					refresh.setVisibility(View.INVISIBLE);
				}
				break;
			case 1:
			case 2:
				refresh.setVisibility(View.VISIBLE);
				if (cancelPullToRefresh) {
					headerText.setText("");
				} else {
					// Text priority while pulling is a custom pull text first, then the last
					// update time, then the default prompt. Past the header height the release
					// prompt replaces it.
					if (showHeaderText) {
						if(status==1){
							if (TextUtils.isEmpty(pullText)) {
								if (lastUpdateText != null) {
									headerText.setText(DeviceUtil.getString(R.string.updated) + lastUpdateText);
								} else {
									headerText.setText(R.string.refresh_pull_down);
								}
							}else{
								headerText.setText(pullText);
							}
						}else{
								headerText.setText(R.string.life_release_refresh);
						}
					}
					if (!showHeaderText) {
						sunView.setVisibility(View.GONE);
						cloudView.setVisibility(View.GONE);
					}
				}
				break;
			case 3:
				refresh.setVisibility(View.VISIBLE);
				// progressView must already be set by getProgressView, which happens on touch down
				// or when a refresh is started.
				progressView.setVisibility(View.VISIBLE);
				headerText.setText(refreshTextId);
				break;
			}
			if (refresh.getVisibility() == View.VISIBLE) {
				// Moves the header so its top becomes headerOffset - headerHeight, and the content
				// so its top becomes headerOffset.
				refresh.offsetTopAndBottom(headerOffset-refresh.getTop()-headerHeight);
				if (content != null) {
					content.offsetTopAndBottom(headerOffset-content.getTop());
				}
			}else {
				if (content != null) {
					// With the header hidden, a layout pass puts the content back at headerOffset
					// through onLayout.
					content.requestLayout();
				}
			}
			invalidate();
		}
	}

	/**
	 * Chooses the icon for the next pull. It also refreshes lastUpdateText from updateDate,
	 * showing only the time for today and month-day plus time otherwise. Both icons are hidden and
	 * one is picked at random; callers make it visible.
	 */
	private View getProgressView() {
		View view = null;
		if (cancelPullToRefresh) {
			// A detached view, so later visibility and animation calls leave the header untouched.
			view = new View(getContext());
		} else {
			if (updateDate != null) {
				if (TimeUtils.isSameDay(updateDate)) {
					lastUpdateText = TimeUtils.formatDate(updateDate, "HH:mm");
				} else {
					lastUpdateText = TimeUtils.formatDate(updateDate, "MM-dd HH:mm");
				}
			}
			sunView.setVisibility(View.GONE);
			cloudView.setVisibility(View.GONE);
			// nextInt(2) yields only 0 or 1.
			switch (new Random().nextInt(2)) {
				case 0:
					view = sunView;
					break;
				case 1:
					view = cloudView;
					break;
				default:
					view = sunView;
					break;
			}
		}

		return view;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!canScroll) {
			return false;
		}
		final int action = event.getAction();
		final View contentView = getChildAt(1);
		final float y = event.getY();

		if (contentView==null) {
			return false;
		}

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// During a refresh the current icon is kept, so its spin is not replaced.
			if (status != 3) {
				progressView = getProgressView();
			}
			progressView.setVisibility(View.VISIBLE);
			// Marks a gesture in progress so onInterceptTouchEvent claims the rest of it.
			isRefreshing = true;
			return true;

		case MotionEvent.ACTION_MOVE:
			// The offset is the content's current top plus the finger's move since the last event,
			// damped by 1.7. With a top of 40 and a 34 px move, 40 + 20 = 60, which is pulling
			// when headerHeight is 100; an offset of 120 would be release.
			headerOffset = (int) (contentView.getTop() + (y-lastTouchY)/1.7f);
			if (status !=3) {
				if (headerOffset > 0 && headerOffset<headerHeight) {
					status=1;
				}else if (headerOffset>headerHeight) {
					status=2;
				}else if(headerOffset==headerHeight){
				}else {
					// Dragging back to 0 or above it clamps the offset to 0 and returns to idle.
					headerOffset=0;
					status=0;
				}
			}else if (status==3) {
				// While refreshing, the header can be dragged further but not above 0, and status
				// stays refreshing.
				if (headerOffset < 0) {
					headerOffset=0;
				}
			}
			updateHeaderState();
			break;
		case MotionEvent.ACTION_UP:
			// Forcing idle here means the release branch below never starts a refresh.
			if (cancelPullToRefresh) {
				status = 0;
			}
			// A refresh starts only if the content is still shifted down and the last move reached
			// the release state.
			if (contentView.getTop() > 0) {
				if (status==2) {
					status = 3;
					animateToRefreshPosition();
					notifyRefresh();
				}else {
					if (status!=3) {
						animateToStart();
						status =0;
					}
				}
			}else {
				if (status!=3) {
					animateToStart();
					status = 0;
				}
			}
			isRefreshing = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture keeps a refresh in progress open and otherwise closes the
			// header.
			if (status == 3) {
				animateToRefreshPosition();
			} else {
				animateToStart();
				status = 0;
			}
			isRefreshing = false;
			break;
		default:
			break;
		}
		lastTouchY = y;
		return true;
	}

	/**
	 * Walks the content tree depth first. It returns false as soon as any view is scrolled, an
	 * AdapterView is not showing its first item flush with its top or top padding, or a
	 * RecyclerView's first child is above 0. A view that is not a ViewGroup is at its top when its
	 * scrollY is 0.
	 */
	private boolean isChildAtTop(View contentView) {
		if ( contentView instanceof ViewGroup ) {
			int count = ((ViewGroup)contentView).getChildCount();
			for (int i = 0; i < count; i++) {
				View child = ((ViewGroup) contentView).getChildAt(i);
				if (child.getScrollY() != 0) {
					return false;
				}
				if (child instanceof AdapterView){
					final AdapterView<?> abListView = (AdapterView<?>) child;
					if (abListView.getFirstVisiblePosition() != 0) {
						return false;
					}
					if (abListView.getChildCount() > 0) {
						final int firstVisibleTop = abListView.getChildAt(0).getTop();
						if (firstVisibleTop != 0) {
							if (!(abListView.getPaddingTop() != 0
									&& firstVisibleTop == abListView.getPaddingTop())) {
								return false;
							}						}
					}
				}
				// The first RecyclerView met decides the result, so siblings after it are not
				// checked.
				if (child instanceof RecyclerView) {
					final RecyclerView rv = (RecyclerView) child;
					final int childCount = rv.getChildCount();
					RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
					// With feedDetail set, the first visible item must also be item 0.
					if (feedDetail && layoutManager instanceof LinearLayoutManager) {
						int position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
						if (position != 0) {
							return false;
						}
					}
					// An empty RecyclerView counts as at its top.
					if (childCount < 1) {
						return true;
					}
					final View optChild = rv.getChildAt(0);
					if(! isChildAtTop(optChild)){
						return false;
					}
					if (optChild.getTop() >= 0) {
						return true;
					} else {
						return false;
					}
				}
				if (!isChildAtTop(child)) {
					return false;
				}
			}
			return true;
		}else {
			return contentView.getScrollY() == 0;
		}
	}

	/**
	 * True while this container owns the current gesture. It is set on touch down in onTouchEvent
	 * or when interception starts a pull, and cleared on up or cancel.
	 */
	boolean isRefreshing = false;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		if (!canScroll) {
			return false;
		}

		if (isRefreshing) {
			return true;
		}
		final View contentView = getChildAt(1);

		if (contentView==null) {
			return false;
		}
		final float y = event.getY();
		int action = event.getAction();
		// Picks the icon early, before any pull is decided.
		if (action == MotionEvent.ACTION_DOWN && status != 3) {
			progressView = getProgressView();
		}else if (action == MotionEvent.ACTION_MOVE){
			if ((int) Math.abs(y - lastTouchY) < touchSlop) {
				return false;
			}else {
				float headerHeightOffset = contentView.getTop();
				final float deltaY = y - lastTouchY;
				// While refreshing, moves are left to the children.
				if (status == 3) {
					return false;
				}
				// From idle, a pull may start only when the content and all its descendants are
				// scrolled to their top.
				if (status==0) {
					if (contentView.getScrollY() != 0) {
						return false;
					}
					if (contentView instanceof AdapterView) {
						final AdapterView<?> abListView = (AdapterView<?>) contentView;
						if (abListView.getFirstVisiblePosition() != 0) {
							return false;
						}
						if (abListView.getChildCount() > 0) {
							final int firstVisibleTop = abListView.getChildAt(0).getTop();
							if (firstVisibleTop != 0) {
								return false;
							}						}
					}
					if (!isChildAtTop(contentView)) {
						return false;
					}
				}

				// Uses the same 1.7 damping as onTouchEvent. An upward drag, or an offset exactly
				// equal to headerHeight, claims nothing and leaves the event to the children.
				headerHeightOffset +=deltaY/1.7f;
				if (headerHeightOffset>0 && headerHeightOffset<headerHeight) {
					progressView.setVisibility(View.VISIBLE);
					status=1;
					isRefreshing=true;
					headerOffset = (int) headerHeightOffset;
					updateHeaderState();
				}else if (headerHeightOffset>headerHeight) {
					progressView.setVisibility(View.VISIBLE);
					status=2;
					isRefreshing=true;
					headerOffset = (int) headerHeightOffset;
					updateHeaderState();
				}
			}
		}
		lastTouchY = y;
		return isRefreshing;
	}

	/**
	 * Stores the text shown on the next pull, then closes the header and returns to idle.
	 */
	private void finishRefresh(String timeDate) {
		setUpdateDate(timeDate);
		animateToStart();
		status = 0;
	}

	private void setUpdateDate(String date) {
		// A null date keeps the previous text.
		if(date!=null){
			lastUpdateText = date;
		}
	}

	/**
	 * Scrolls headerOffset to headerHeight. With headerOffset 150 and headerHeight 100 it asks
	 * AutoScroller to move 50, ending at 100 with the header fully open.
	 */
	private void animateToRefreshPosition() {
		scroller.startScroll(headerOffset - headerHeight, 600);
	}

	/**
	 * Scrolls headerOffset back to 0 and stops the icon's spin.
	 */
	private void animateToStart() {
		scroller.startScroll(headerOffset, 600);
		if (progressView != null) {
			progressView.clearAnimation();
		}
	}

	@Override
	public void onRefreshComplete() {
		updateDate = new Date();
		finishRefresh(TimeUtils.formatDate(updateDate, "MM-dd HH:mm"));
	}

	/**
	 * Opens the header in the refreshing state without a touch and calls the listener, as a
	 * release past the header height does.
	 */
	public void startRefreshing(){
		progressView = getProgressView();
		status = 3;
		animateToRefreshPosition();
		notifyRefresh();
	}

	/**
	 * Works like startRefreshing but spins the icon without calling the listener.
	 */
	public void startRefreshingSilently() {
		progressView = getProgressView();
		status = 3;
		animateToRefreshPosition();
		if (!cancelPullToRefresh) {
			progressView.startAnimation(null);
		}
	}

	public int getStatus() {
		return status;
	}

	@Override
	public void setOnRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	/**
	 * Does nothing when pull to refresh is cancelled. startAnimation(null) relies on the icon's
	 * own override; SunLoadImageView starts its own rotation and ignores the argument.
	 */
	public void notifyRefresh(){

		if (!cancelPullToRefresh) {
			progressView.startAnimation(null);
			if(refreshListener!=null){
				refreshListener.onRefresh();
			}
		}
	}

	public void setShowHeaderText(boolean showHeaderText) {
		this.showHeaderText = showHeaderText;
	}

	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	/**
	 * Animates headerOffset by running a Scroller on the X axis from 0 to -offset. Each frame's
	 * step is subtracted from headerOffset, so headerOffset falls by exactly offset over the
	 * duration.
	 */
	private class AutoScroller implements Runnable {

		private final Scroller scroller;

		private int lastX;

		public AutoScroller() {
			scroller = new Scroller(getContext());
		}
		
		/**
		 * Drops any pending frame so a new animation never runs alongside the old one.
		 */
		private void stopScroll(){
			removeCallbacks(this);
		}

		@Override
		public void run() {
			// Re-posts itself while the Scroller has more frames. updateHeaderState also runs on
			// the final call, so the header settles at the end position.
			final boolean more = scroller.computeScrollOffset();
			if (more) {
				final int currX = scroller.getCurrX();
				final int diff = lastX - currX;
				// With an offset of 150, if currX goes from -40 to -70, diff is 30 and
				// headerOffset drops by 30.
				headerOffset -= diff;
				lastX = currX;
				post(this);
			}
			updateHeaderState();
		}

		public void startScroll(int offset, int duration) {
			stopScroll();
			lastX = 0;
			scroller.startScroll(0, 0, -offset, 0, duration);
			post(this);
		}
	}

}
