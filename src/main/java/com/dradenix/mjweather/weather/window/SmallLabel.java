/*
 * Builds a small label view from layout_label with a title and an optional icon. It prefers info
 * values over caller defaults like the big label, but has no background and no "none" handling.
 * setInfo only stores the info, so nothing is redrawn until setTitle or setIcon runs. The root is
 * tagged with this object for lookup from the view.
 */
package com.dradenix.mjweather.weather.window;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.mjweather.R;
import com.squareup.picasso.Picasso;

public class SmallLabel implements LabelItem {
	private LinearLayout root;
	private LabelWindow.LABEL_POSITION position;
	private Context context;
	private TextView title;
	private ImageView icon;
	private WindowInfo info;

	public SmallLabel(Context context, LabelWindow.LABEL_POSITION position) {
		this(context, position, null);
	}

	public SmallLabel(Context context, LabelWindow.LABEL_POSITION position, WindowInfo info) {
		this.context = context;
		this.position = position;
		this.info = info;
		root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_label, null);
		root.setTag(this);
		title = (TextView) root.findViewById(R.id.tv_label_text);
		icon = (ImageView) root.findViewById(R.id.iv_label_icon);
	}

	public void setInfo(WindowInfo info) {
		this.info = info;
	}

	public View getView() {
		return root;
	}

	@Override
	public LabelWindow.LABEL_POSITION getPosition() {
		return position;
	}

	public void setTitle(String defaultTitle) {
		// Uses the info title, not its content; an empty title falls back to defaultTitle, which
		// may itself be empty.
		if (info != null && !TextUtils.isEmpty(info.getTitle())) {
			title.setText(info.getTitle());
		} else {
			title.setText(defaultTitle);
		}
	}

	public void setIcon(int defaultIcon) {
		if (info != null && !TextUtils.isEmpty(info.getIcon())) {
			icon.setVisibility(View.VISIBLE);
			Picasso.with(context).load(info.getIcon()).into(icon);
		} else {
			// An icon id of 0 means no default icon, so the view is hidden.
			if (defaultIcon == 0) {
				icon.setVisibility(View.GONE);
			} else {
				icon.setVisibility(View.VISIBLE);
				Picasso.with(context).load(defaultIcon).into(icon);
			}
		}
	}

	public void setOnClickListener(android.view.View.OnClickListener l) {
		root.setOnClickListener(l);
	}
}
