/*
 * Drives a large window view inflated from layout_big_window. It stays hidden until load() shows
 * it and logs a show event, and it hides again on onShown or onClosed. Each text part, the icon
 * and the button take the WindowInfo field when it is non-empty and otherwise a caller default, so
 * setInfo must come before setTitle, setContent, updateIcon and updateButton for the info to
 * count. A layout listener and setContent share maxLines to cap the body text at the number of
 * lines that fit its measured height. isReady reports whether the view has been attached to a
 * parent.
 */
package com.dradenix.mjweather.weather.window;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.mjweather.R;
import com.dradenix.mjweather.weather.view.PicassoButton;
import com.dradenix.mjweather.weather.view.PicassoLinearLayout;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.preferences.DefaultPrefer;
import com.squareup.picasso.Picasso;

public class BigWindow implements IWindow {
	private RelativeLayout root;
	private TextView content;
	private PicassoButton button;
	private ImageView icon;
	private TextView title;
	private Context context;
	private PicassoLinearLayout textContainer;
	private WindowInfo info;

	private SHOW_TYPE showType;
	/**
	 * Sent in the show event; stays -1 until setWindowType is called.
	 */
	private int windowType = -1;
	
	public BigWindow(Context context, ViewGroup parent) {
		this(context, parent, null);
	}

	public BigWindow(Context context, ViewGroup parent, WindowInfo info) {
		this.context = context;
		this.info = info;
		// With attachToRoot false, the parent only supplies layout params; the view is actually
		// added later through attachTo.
		root = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.layout_big_window,
				parent, false);
		content = (TextView) root.findViewById(R.id.big_window_text);
		button = (PicassoButton) root.findViewById(R.id.big_window_button);
		root.setVisibility(View.GONE);
		this.icon = (ImageView) root.findViewById(R.id.iv_big_window_icon);
		title = (TextView) root.findViewById(R.id.big_window_title);
		textContainer = (PicassoLinearLayout) root.findViewById(R.id.ll_big_window_text);
		showType  = SHOW_TYPE.AUTO;
		
		// Limit the content to as many lines as fit into its laid-out height
		content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Runs on every layout pass but computes only while maxLines is -1, which
				// setContent restores for new text. Example: a height of 200px and a line height
				// of 48px give 200/48 = 4 lines.
				if (content.getVisibility() == View.VISIBLE && maxLines < 0) {
					if (content.getHeight() > 0 && content.getLineHeight() > 0) {
						int textHeight = content.getHeight();
						int lineHeight = content.getLineHeight();

						maxLines = textHeight / lineHeight;

						content.setMaxLines(maxLines);
					}
				}
			}
		});
		
	}

	public void setInfo(WindowInfo info) {
		this.info = info;
		// Show type and background depend only on info, so they are refreshed here; the other
		// parts wait for their own setters.
		this.updateShowType();
		this.loadBackground();
	}

	public void attachTo(ViewGroup parent) {
		// Removing the view from any previous parent first avoids the exception addView throws for
		// a view that already has one.
		if (root.getParent() != null) {
			((ViewGroup) root.getParent()).removeView(root);
		}

		parent.addView(root);
	}

	@Override
	public void load(boolean isManual, boolean isRefresh) {
		show();
		// Refresh (2) wins over manual (1), otherwise 0; for example, isManual true with isRefresh
		// true gives 2.
		int loadType = isRefresh ? 2 : (isManual ? 1 : 0);
		// Logs the avatar id from preferences together with the window type and the info id, using
		// -1 as the id when info is null.
		EventManager.getInstance().logEvent(
				EVENT_TAG.AVATAR_WINDOWS_SHOW,
				"" + new DefaultPrefer().getAvatarId(),
				EventParams.getProperty(windowType, info == null ? -1 : info.getId(), loadType));

	}

	public void show() {
		this.root.setVisibility(View.VISIBLE);
	}

	@Override
	public void onShown() {
		this.root.setVisibility(View.GONE);
	}

	@Override
	public void onClosed() {
		this.root.setVisibility(View.GONE);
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
		return root;
	}

	private void updateShowType(){
		// Only a show type of 1 makes the window MANUAL; null info or any other value gives AUTO.
		if(info != null && info.getShowType() == 1){
			this.showType = SHOW_TYPE.MANUAL;
		}else{
			this.showType = SHOW_TYPE.AUTO;
		}
	}
	
	@Override
	public boolean isReady() {
		if (root.getParent() != null) {
			return true;
		}

		return false;

	}

	/**
	 * Line cap found by the layout listener; -1 means the current text has not been measured yet.
	 */
	private int maxLines = -1;

	private void updateComponentVisibility(int visibility) {
		this.icon.setVisibility(visibility);

		// Assumes textContainer's parent is a RelativeLayout, otherwise this cast throws.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.textContainer.getLayoutParams();
		// With the icon shown, the text box gets a 22.5dp top margin and 32.5dp top padding;
		// without it, the margin drops to 0 and the top padding to 10dp.
		if (visibility == View.VISIBLE) {
			textContainer.setPadding(DeviceUtil.dpToPx(0f), DeviceUtil.dpToPx(32.5f), DeviceUtil.dpToPx(6f),
					DeviceUtil.dpToPx(10f));
			params.setMargins(0, DeviceUtil.dpToPx(22.5f), 0, 0);
		} else {
			textContainer.setPadding(DeviceUtil.dpToPx(0f), DeviceUtil.dpToPx(10f), DeviceUtil.dpToPx(6f),
					DeviceUtil.dpToPx(10f));
			params.setMargins(0, 0, 0, 0);
		}
	}

	public void setWindowType(int windowType) {
		this.windowType = windowType;
	}

	public void updateButton(boolean needShow, String defaultContent) {
		// Non-empty button text in info always shows the button, and "none" gives an empty label.
		// needShow matters only when info has no button text, and then the default selector
		// background is used.
		if (info != null && !TextUtils.isEmpty(info.getBtnContent())) {
			this.button.setVisibility(View.VISIBLE);
			if (info.getBtnContent().equals("none")) {
				this.button.setText("");
			} else {
				this.button.setText(info.getBtnContent());
			}
			if (!TextUtils.isEmpty(info.getBtnBox())) {
				Picasso.with(context).load(info.getBtnBox()).into(this.button);
			} else {
				this.button.setBackgroundResource(R.drawable.big_window_button_selector);
			}
		} else if (needShow) {
			this.button.setVisibility(View.VISIBLE);
			this.button.setText(defaultContent);
			this.button.setBackgroundResource(R.drawable.big_window_button_selector);
		} else {
			this.button.setVisibility(View.GONE);
		}
	}
	
	public void setButtonVisibility(int visibility){
		this.button.setVisibility(visibility);
	}
	
	@SuppressWarnings("deprecation")
	private void loadBackground(){
		if (this.info != null && !TextUtils.isEmpty(this.info.getBox())) {
			Picasso.with(context).load(this.info.getBox()).into(this.textContainer);
		}else{
			this.textContainer.setBackgroundResource(R.drawable.big_window);
		}
	}
	
	public void setTitle(String defaultContent){
		 if(info != null && !TextUtils.isEmpty(info.getTitle())){
			if (info.getTitle().equals("none")) {
				this.title.setVisibility(View.GONE);
			}else{
				this.title.setVisibility(View.VISIBLE);
			}
			this.title.setText(info.getTitle());
		}else if(TextUtils.isEmpty(defaultContent)){
			this.title.setVisibility(View.GONE);
		}else{
			this.title.setVisibility(View.VISIBLE);
			this.title.setText(defaultContent);
		}
	}
	
	public void updateIcon(int defaultIcon){
		if(info != null && !TextUtils.isEmpty(info.getIcon())){
			// Goes through updateComponentVisibility so the text box spacing follows whether the
			// icon is shown.
			updateComponentVisibility(View.VISIBLE);
			Picasso.with(context).load(info.getIcon()).into(this.icon);
		}else{
			if (defaultIcon == 0) {
				updateComponentVisibility(View.GONE);
			} else {
				updateComponentVisibility(View.VISIBLE);
				Picasso.with(context).load(defaultIcon).into(this.icon);
			}
		}
	}

	public void setButtonClickListener(android.view.View.OnClickListener l) {
		button.setOnClickListener(l);
	}

	public void setContent(String defaultContent) {
		if(info != null && !TextUtils.isEmpty(info.getContent())){
			if (info.getContent().equals("none")) {
				this.content.setVisibility(View.GONE);
			}else{
				this.content.setVisibility(View.VISIBLE);
			}
			this.content.setText(info.getContent());
			// Removing the cap and resetting maxLines to -1 makes the layout listener measure
			// again for the new text.
			content.setMaxLines(Integer.MAX_VALUE);
			this.maxLines = -1;
		}else if(TextUtils.isEmpty(defaultContent)){
			// This branch leaves maxLines and the current cap unchanged.
			this.content.setVisibility(View.GONE);
		}else{
			this.content.setVisibility(View.VISIBLE);
			this.content.setText(defaultContent);
			content.setMaxLines(Integer.MAX_VALUE);
			this.maxLines = -1;
		}
	}

}
