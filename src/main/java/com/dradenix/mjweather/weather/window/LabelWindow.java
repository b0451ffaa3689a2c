/*
 * Container view for label bubbles that places its children along the right edge at fixed heights
 * above the bottom and acts as an IWindow for PopupPlayer. Each laid-out child carries a LabelItem
 * tag whose position picks its height, and the view's own height is forced to the avatar height.
 * It starts GONE, load shows it and logs a show event, and onShown or onClosed hide it.
 * setWindowData decides whether it is MANUAL or AUTO.
 */
package com.dradenix.mjweather.weather.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dradenix.mjweather.weather.avatar.BaseAvatar;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.preferences.DefaultPrefer;

public class LabelWindow extends RelativeLayout implements IWindow {
	private WindowInfo windowData;
	private SHOW_TYPE showType;
	private int eventType;

	public enum LABEL_POSITION {
		/**
		 * Each value is the dp distance from the bottom to a child's vertical center, turned into
		 * pixels once when the enum is initialized; MIDDLE is handled apart and centers the child.
		 */
		HEAD(146), UPPER(103), SPECIAL_LABEL(70), LOWER(58), HAND(37), FOOT(15), MIDDLE(0);

		// 文字和底边的间距
		public int mMarginBottom;

		private LABEL_POSITION(int margin) {
			mMarginBottom = DeviceUtil.dp2px((float) margin);
		}
	}

	public LabelWindow(Context context) {
		super(context);
		this.init();
	}

	public LabelWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init();
	}

	public LabelWindow(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.init();
	}

	public void setWindowData(WindowInfo windowData) {
		this.windowData = windowData;
		updateShowType();
	}

	private void init() {
		this.setVisibility(View.GONE);
		// This runs in the constructor, before any parent has given layout params, so normally new
		// MATCH_PARENT by WRAP_CONTENT params are created.
		ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
		if (layoutParams == null) {
			this.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		} else {
			layoutParams.width = LayoutParams.MATCH_PARENT;
		}
		showType = SHOW_TYPE.AUTO;
	}


	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int numChildren = this.getChildCount();

		for (int i = 0; i < numChildren; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE && null != child.getTag() && child.getTag() instanceof LabelItem) {
				LabelItem data = (LabelItem) child.getTag();
				switch (data.getPosition()) {
					case MIDDLE:
						child.layout(this.getMeasuredWidth() - child.getMeasuredWidth(), (this.getMeasuredHeight() - child.getMeasuredHeight()) / 2, this.getMeasuredWidth(), (this.getMeasuredHeight() + child.getMeasuredHeight()) / 2);
						break;
					default:
						child.layout(this.getMeasuredWidth() - child.getMeasuredWidth(), this.getMeasuredHeight() - data.getPosition().mMarginBottom - child.getMeasuredHeight() / 2, this.getMeasuredWidth(), this.getMeasuredHeight() - data.getPosition().mMarginBottom + child.getMeasuredHeight() / 2);
						break;
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is always exactly BaseAvatar.avatarHeight, whatever the parent offers; width
		// follows the parent's spec.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(BaseAvatar.avatarHeight, MeasureSpec.EXACTLY));
	}

	/**
	 * A view can have only one parent, so it is removed from the old one first; otherwise addView
	 * would throw.
	 */
	public void attachTo(ViewGroup container) {
		if (this.getParent() != null) {
			((ViewGroup) this.getParent()).removeView(this);
		}

		container.addView(this);
	}

	public void show() {
		this.setVisibility(View.VISIBLE);
	}

	@Override
	public void onShown() {
		this.setVisibility(View.GONE);
	}

	@Override
	public void onClosed() {
		this.setVisibility(View.GONE);
	}

	@Override
	public boolean isReady() {
		return this.getParent() != null;
	}

	public void setEventType(int mIsSwitchLabelOrBtn) {
		this.eventType = mIsSwitchLabelOrBtn;
	}

	@Override
	public void load(boolean fromUser, boolean pendingShow) {
		show();
		int triggerType;
		if (pendingShow) {
			triggerType = 2;
		} else {
			if (fromUser) {
				triggerType = 1;
			} else {
				triggerType = 0;
			}
		}
		EventManager.getInstance().logEvent(EVENT_TAG.AVATAR_WINDOWS_SHOW, "" + new DefaultPrefer().getAvatarId(), EventParams.getProperty(eventType, windowData == null ? -1 : windowData.getId(), triggerType));
	}

	@Override
	public long getShowTime() {
		return 0;
	}

	@Override
	public SHOW_TYPE getShowType() {
		return showType;
	}

	@Override
	public View getView() {
		return this;
	}

	private void updateShowType() {
		// WindowDetail supplies switchType here, where 1 means manual switching.
		if (windowData != null && windowData.getShowType() == 1) {
			showType = SHOW_TYPE.MANUAL;
		} else {
			showType = SHOW_TYPE.AUTO;
		}
	}
}
