/*
 * Pull-to-refresh frame whose header is child 0 and whose content is child 1, both placed by
 * scrollOffset. The header's bottom edge sits at scrollOffset, and the content's top is pushed
 * down by the same amount. HeaderScroller animates scrollOffset and, on every step, calls
 * updateHeaderView. updateHeaderView picks the header text and visibility from status, then moves
 * both children. startRefresh picks a sun or cloud indicator, sets status 3, animates the header
 * fully into view and calls the listener. onRefreshComplete records the time, animates the offset
 * back to 0 and returns status to 0.
 */
package com.dradenix.mjweather.tabme.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.dradenix.mjweather.R;
import com.dradenix.pulltorefresh.CloudLoadImageView;
import com.dradenix.pulltorefresh.PullRefreshView;
import com.dradenix.pulltorefresh.SunLoadImageView;
import com.dradenix.pulltorefresh.TimeUtils;
import com.dradenix.tool.DeviceUtil;

import java.util.Date;
import java.util.Random;

public class RefreshContainer extends FrameLayout implements PullRefreshView {
	/**
	 * Header's natural height, measured once in init; onLayout and hideHeader treat an offset of
	 * this size as the header fully shown.
	 */
	private int headerHeight = 0;
	private View refreshHeader;
	private TextView infoView;
	private View progressView;
	/**
	 * Pixels the content is pushed down; it changes only through HeaderScroller steps.
	 */
	private int scrollOffset;
	/**
	 * 0 is idle, 1 and 2 select the pull and release texts, and 3 is refreshing, as read by
	 * updateHeaderView.
	 */
	private int status = 0;

	private OnRefreshListener refreshListener;
	private boolean needMeasure = true;
	long lastTimeMillis = 0;
	boolean loadingFlag = false;
	/**
	 * Static, so the last update text is shared by every instance; it stays null until a refresh
	 * completes or getProgressView formats updateDate.
	 */
	public static String updateTimeText;
	private int refreshTextId = R.string.loading;
	private int touchSlop = 0;
	private Date updateDate;

	private String pullToRefreshText;

	private boolean showHeaderText = true;

	private SunLoadImageView sunView;
	private CloudLoadImageView cloudView;
	private HeaderScroller scrollHelper;
	/**
	 * 改变顶部刷新状态的文字
	 * @param id
	 */
	public void setRefreshTextID(int id){
		refreshTextId = id;
	}
	public void setPullToRefreshText(String text) {
		pullToRefreshText = text;
	}

	public void setTextColor(int color) {
		this.infoView.setTextColor(color);
		return;
	}

	public RefreshContainer(Context context) {
		super(context);
		init(context);
	}

	public RefreshContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RefreshContainer(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		this.refreshHeader = LayoutInflater.from(getContext()).inflate(R.layout.view_pull_to_refresh_header, null);
		this.infoView = ((TextView) this.refreshHeader.findViewById(R.id.pull_to_refresh_text));
		this.sunView = (SunLoadImageView) this.refreshHeader.findViewById(R.id.pull_to_refresh_sun);
		this.cloudView = (CloudLoadImageView) this.refreshHeader.findViewById(R.id.pull_to_refresh_cloud);
		// The header is inflated without a parent, so measureHeader falls back to WRAP_CONTENT and
		// measures the height UNSPECIFIED, which yields the header's natural height.
		if (needMeasure) {
			measureHeader(this.refreshHeader);
			this.headerHeight = this.refreshHeader.getMeasuredHeight();
			needMeasure = false;
		}
		// Added first, so the header is child 0; content added later becomes child 1, which is
		// what onLayout and updateHeaderView expect.
		addView(this.refreshHeader, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		scrollHelper = new HeaderScroller();
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public View getRefreshHeader() {
		return this.refreshHeader;
	}

	public TextView getInfoView() {
		return this.infoView;
	}

	public void addView(View child) {
		super.addView(child);
	}

	public void addView(View child, int index) {
		super.addView(child, index);
	}

	public void addView(View child, ViewGroup.LayoutParams params) {
		super.addView(child, params);
	}

	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
	}

	private void measureHeader(View header) {
		ViewGroup.LayoutParams params = header.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childMeasureSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
		int height = params.height;
		int heightMeasureSpec;
		if (height > 0)
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height,
					MeasureSpec.EXACTLY);
		else {
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		header.measure(childMeasureSpec, heightMeasureSpec);
	}

	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		View header = getChildAt(0);
		View content = getChildAt(1);
		if (header != null) {
			// For example, offset 0 puts the header just above the top edge, and an offset equal
			// to headerHeight shows it whole with the content directly below.
			header.layout(0, -this.headerHeight + this.scrollOffset, getMeasuredWidth(), this.scrollOffset);
		}
		if (content != null)
			content.layout(0, this.scrollOffset, getMeasuredWidth(), getMeasuredHeight() + this.scrollOffset);
	}

	public void updateHeaderView() {
		View header = getChildAt(0);
		View content = getChildAt(1);
		if (header == null)
			return;
		switch (this.status) {
		case 1:
		case 2:
			header.setVisibility(View.VISIBLE);
			if (this.showHeaderText) {
				if (this.status == 1)
					if (TextUtils.isEmpty(this.pullToRefreshText)) {
						// With no custom text, the last update time is shown once one exists;
						// otherwise the plain pull-down prompt is shown.
						if (updateTimeText == null)
							this.infoView.setText(R.string.refresh_pull_down);
						else {
							this.infoView.setText(DeviceUtil.getString(R.string.updated) + updateTimeText);
						}
					}else
						this.infoView.setText(this.pullToRefreshText);
				else {
					this.infoView.setText(R.string.life_release_refresh);
				}
			}

			if (showHeaderText) {
				break;
			}
			// Without header text, the sun and cloud indicators are hidden as well.
			sunView.setVisibility(View.GONE);
			cloudView.setVisibility(View.GONE);

			break;
		case 0:
			// The header is hidden only once the offset is back to 0, so it stays visible while
			// the reset animation runs.
			if ((this.scrollOffset == 0) && (header.getVisibility() == View.VISIBLE)) {
				header.setVisibility(View.INVISIBLE);
			}

			break;
		case 3:
			header.setVisibility(View.VISIBLE);
			this.progressView.setVisibility(View.VISIBLE);
			this.infoView.setText(refreshTextId);
		}

		if (header.getVisibility() == View.VISIBLE) {
			// Moves the header top to scrollOffset - headerHeight and the content top to
			// scrollOffset, matching onLayout without a full layout pass.
			int top = this.scrollOffset - header.getTop() - this.headerHeight;
			header.offsetTopAndBottom(top);
			if (content != null) {
				top = this.scrollOffset - content.getTop();
				content.offsetTopAndBottom(top);
			}
		} else if (content != null) {
			// With the header hidden, a relayout places the content at scrollOffset through
			// onLayout.
			content.requestLayout();
		}
		invalidate();
	}

	private View getProgressView() {
		Random random;
		// updateDate comes from the previous onRefreshComplete; it is formatted as HH:mm if that
		// was today, otherwise as MM-dd HH:mm.
		if (updateDate != null) {
			if (TimeUtils.isSameDay(updateDate)) {
				updateTimeText = TimeUtils.formatDate(updateDate, "HH:mm");
			} else {
				updateTimeText = TimeUtils.formatDate(updateDate, "MM-dd HH:mm");
			}
		}
		// Both indicators start hidden; updateHeaderView shows the chosen one when status is 3.
		sunView.setVisibility(View.GONE);
		cloudView.setVisibility(View.GONE);
		random = new Random();

		// nextInt(2) returns only 0 or 1, so sun and cloud are each chosen with equal odds.
		switch (random.nextInt(2)) {

		case 0:
			return sunView;
		case 1:
			return cloudView;
		default:
			return sunView;
		}
	}

	/**
	 * 结束Refresh
	 * @param date
	 */
	private void finishRefresh(String date) {
		this.setUpdateDate(date);
		this.resetHeader();
		// Set after resetHeader posts its first step, which runs later; by then updateHeaderView
		// sees status 0 and hides the header when the offset reaches 0.
		this.status = 0;
	}
	private void setUpdateDate(String date){
		if (date != null) {
			updateTimeText = date;
		}
	}


	private void hideHeader() {
		// Animates scrollOffset to headerHeight, because HeaderScroller lowers the offset by the
		// distance in total; for example, offset 300 and header 120 give distance 180, ending at
		// 120.
		scrollHelper.smoothScrollBy(this.scrollOffset - headerHeight, 600);
	}

	private void resetHeader() {
		// A distance equal to scrollOffset brings the offset back to 0 over 600 ms.
		scrollHelper.smoothScrollBy(scrollOffset, 600);
		if (progressView != null) {
			progressView.clearAnimation();
		}
	}

	/***
	 * 获得到数据后设置状态
	 */
	@Override
	public void onRefreshComplete() {
		this.updateDate = new Date();
		// The same instant is kept in updateDate so that getProgressView can reformat it relative
		// to today on the next refresh.
		finishRefresh(TimeUtils.formatDate(this.updateDate, "MM-dd HH:mm"));
	}

	/**
	 * 开始下拉刷新
	 */
	public void startRefresh() {
		// progressView must be set before notifyRefreshListener and before status 3 reaches
		// updateHeaderView, since both dereference it.
		this.progressView = getProgressView();
		this.status = 3;
		this.hideHeader();
		this.notifyRefreshListener();
	}

	public int getStatus() {
		return this.status;
	}

	@Override
	public void setOnRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	/**
	 * 执行刷新操作
	 */
	public void notifyRefreshListener() {
		this.progressView.startAnimation(null);
		if (this.refreshListener != null)
			this.refreshListener.onRefresh();
	}

	public void setShowHeaderText(boolean showHeaderText) {
		this.showHeaderText = showHeaderText;
	}

	/**
	 * 滑动帮助类
	 *
	 */
	private class HeaderScroller implements Runnable {

		/**
		 * 滑动的控制器
		 */
		private final Scroller scroller;

		/**
		 * 上次坐标
		 */
		private int lastX;

		/**
		 * 初始化
		 */
		public HeaderScroller() {
			scroller = new Scroller(getContext());
		}

		private void stopScroll() {

			// Drops any pending step, so a new smoothScrollBy replaces an animation in progress
			// instead of running alongside it.
			removeCallbacks(this);
		}

		@Override
		public void run() {

			if (scroller.computeScrollOffset()) {
				// The Scroller runs X from 0 to -distance, and each step applies the change since
				// the last step; for example, lastX 0 and currX -30 lower scrollOffset by 30.
				scrollOffset -= lastX - scroller.getCurrX();
				lastX = scroller.getCurrX();
				post(this);
			}
			// Runs on every step, including the last one after the Scroller finishes, so the
			// header always reflects the final offset.
			updateHeaderView();
		}

		/**
		 * 在 duration 毫秒内滑动 distance 个像素
		 *
		 * @param distance
		 */
		public void smoothScrollBy(final int distance, final int duration) {
			stopScroll();
			lastX = 0;
			scroller.startScroll(0, 0, -distance, 0, duration);
			post(this);
		}
	}

	private boolean canScroll = true;

	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

}
