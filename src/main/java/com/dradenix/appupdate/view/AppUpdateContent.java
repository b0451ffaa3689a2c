/*
 * Vertical layout that shows release notes as one TextView per line, with a margin between lines.
 * Color, margin and text size come from styled attributes and default to #666666, 10 and 11. Each
 * size is passed through DeviceUtil.convertDimension.
 */
package com.dradenix.appupdate.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.appupdate.R;
import com.dradenix.tool.DeviceUtil;

public class AppUpdateContent extends LinearLayout {

	private int textColor;
	private float textMargin;
	private float textSize;
	private Context context;

	public AppUpdateContent(Context context) {
		this(context, null);
	}

	public AppUpdateContent(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AppUpdateContent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.AppUpdateContent, defStyle, 0);
		int n = a.getIndexCount();
		// Defaults are set before the loop so that attributes missing from XML keep them;
		// getIndexCount visits only the attributes actually present.
		textColor = Color.parseColor("#666666");
		textMargin = DeviceUtil.convertDimension(10f);
		textSize = DeviceUtil.convertDimension(11f);
		for (int i = 0; i < n; i++) {
			int attr = a.getIndex(i);
			if (attr == R.styleable.AppUpdateContent_update_text_color) {
				textColor = a.getColor(attr, Color.parseColor("#666666"));
			} else if (attr == R.styleable.AppUpdateContent_update_text_margin) {
				// The value read from the attribute is converted again by convertDimension, the
				// same way as the default.
				textMargin = a.getDimension(attr, 10);
				textMargin = DeviceUtil.convertDimension(textMargin);
			} else if (attr == R.styleable.AppUpdateContent_update_text_size) {
				textSize = a.getDimension(attr, 11);
				textSize = DeviceUtil.convertDimension(textSize);
			}
		}

		a.recycle();
	}

	private TextView createTextView(int index, String text) {
		TextView textview = new TextView(context);
		// The first line gets no top margin, so the margin only separates one line from the next.
		if (index != 0) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, (int) textMargin, 0, 0);
			textview.setLayoutParams(lp);
		}
		textview.setTextColor(textColor);
		textview.setTextSize(textSize);
		textview.setText(text);
		return textview;
	}

	/**
	 * Each call adds views without removing earlier ones, so calling it twice shows both texts in
	 * turn.
	 */
	public void setText(String text) {
		this.setOrientation(LinearLayout.VERTICAL);
		String[] strs = splitLines(text);
		if (strs != null && strs.length > 0) {
			for (int i = 0; i < strs.length; i++) {
				TextView textview = createTextView(i, strs[i]);
				this.addView(textview);
			}
			this.invalidate();
		}
	}

	private String[] splitLines(String text) {
		String[] result = null;
		if (!TextUtils.isEmpty(text)) {
			// Null or empty text gives null and nothing is added; "a\nb" gives two lines; an inner
			// blank line becomes an empty TextView, while split drops trailing empty strings.
			if (text.contains("\n")) {
				result = text.split("\n");
			} else {
				result = new String[] { text };
			}
		}
		return result;
	}

}
