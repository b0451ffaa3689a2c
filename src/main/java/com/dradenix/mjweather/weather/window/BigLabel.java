/*
 * Builds a clickable label view from layout_big_label and fills its title, icon and background
 * from an optional WindowInfo. When the info or a field is empty, it falls back to defaults the
 * caller passes in. The root view is tagged with this object, so a handler that holds only the
 * view can reach its label. setInfo reloads the background at once, but the title and icon change
 * only when setTitle and setIcon are called afterwards.
 */
package com.dradenix.mjweather.weather.window;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.mjweather.R;
import com.dradenix.mjweather.weather.view.PicassoLinearLayout;
import com.squareup.picasso.Picasso;

public class BigLabel implements LabelItem {
	private PicassoLinearLayout root;
	private LabelWindow.LABEL_POSITION position;
	private Context context;
	private TextView title;
	private ImageView icon;
	private WindowInfo info;

	public BigLabel(Context context, LabelWindow.LABEL_POSITION position) {
		this(context, position, null);
	}

	public BigLabel(Context context, LabelWindow.LABEL_POSITION position, WindowInfo info) {
		this.context = context;
		this.position = position;
		this.info = info;
		// Inflated with no parent, so the view has no layout params until whoever takes getView()
		// adds it to a container.
		root = (PicassoLinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_big_label, null);
		root.setTag(this);
		title = (TextView) root.findViewById(R.id.label_title);
		icon = (ImageView) root.findViewById(R.id.label_icon);
	}

	public void setInfo(WindowInfo info) {
		this.info = info;
		this.loadBackground();
	}

	public void setMaxLines(int maxLines) {
		title.setMaxLines(maxLines);
	}

	public void setTextSize(float size) {
		title.setTextSize(size);
	}

	public View getView() {
		return root;
	}

	@Override
	public LabelWindow.LABEL_POSITION getPosition() {
		return position;
	}

	public void setTitle(String defaultTitle) {
		// Info content wins over defaultTitle; the literal "none" hides the title, though the text
		// is still set.
		if (info != null && !TextUtils.isEmpty(info.getContent())) {
			if (info.getContent().equals("none")) {
				title.setVisibility(View.GONE);
			}else{
				title.setVisibility(View.VISIBLE);
			}
			title.setText(info.getContent());
		} else {
			title.setVisibility(View.VISIBLE);
			title.setText(defaultTitle);
		}
	}

	public void setIcon(int defaultIcon) {
		if (info != null && !TextUtils.isEmpty(info.getIcon())) {
			icon.setVisibility(View.VISIBLE);
			Picasso.with(context).load(info.getIcon()).into(icon);
		} else {
			// A default icon id of 0 hides the icon instead of loading a resource.
			if (defaultIcon == 0) {
				icon.setVisibility(View.GONE);
			} else {
				icon.setVisibility(View.VISIBLE);
				Picasso.with(context).load(defaultIcon).into(icon);
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void loadBackground(){
		// A non-empty box value is loaded by Picasso into the root as its background; otherwise
		// the selector drawable is used.
		if (info != null && !TextUtils.isEmpty(info.getBox())) {
			Picasso.with(context).load(info.getBox()).into(root);
		}else{
			root.setBackgroundResource(R.drawable.big_label_selector);
		}
	}
	
	public void setOnClickListener(android.view.View.OnClickListener l) {
		root.setOnClickListener(l);
	}
}
