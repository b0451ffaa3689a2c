/*
 * Supplies rows of weather icons from three parallel resource arrays: display names, numeric ids
 * and drawable resource ids. The constructor loads the arrays once, and the getters expose them so
 * callers can map a position to an id. Each row shows the icon and the name, with a text size
 * chosen by the name's length.
 */
package com.dradenix.mjliewview.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.mjliewview.R;
import com.dradenix.tool.log.Logger;

public class WeatherIconAdapter extends BaseAdapter {

	private Context context;
	private String[] names;
	private int[] ids;
	private int[] resIds;
	private String TAG = "WeatherIconAdapter";

	public WeatherIconAdapter(Context context) {
		super();
		this.context = context;
		loadIcons();
	}

	/**
	 * resIds is sized from names, so index i in names, ids and resIds refers to the same icon, and
	 * a missing entry gives resource id 0. If loading throws, resIds stays null and getCount
	 * returns 0.
	 */
	private void loadIcons() {
		names = context.getResources().getStringArray(R.array.weather_icon_name);
		ids = context.getResources().getIntArray(R.array.weather_icon_id);
		
		try {
			TypedArray typedArray = context.getResources().obtainTypedArray(
					R.array.weather_icon_resid);
			if (names != null) {
				int len = names.length;
				resIds = new int[len];
				for (int i = 0; i < len; i++) {
					int resId = typedArray.getResourceId(i, 0);
					resIds[i] = resId;
				}
			}
			typedArray.recycle();
		} catch (Exception e) {
			Logger.logException(TAG, e);
		}

	}

	public String[] getNames() {
		return names;
	}

	public int[] getIds() {
		return ids;
	}

	public int[] getResIds() {
		return resIds;
	}

	@Override
	public int getCount() {
		if (names == null || resIds == null) {
			return 0;
		}

		return names.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself; callers look up values through the getters.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_weathericon_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// With empty arrays, the row is returned without being filled in.
		if (names == null || resIds == null || names.length == 0 || resIds.length == 0) {
			return convertView;
		}
		String name = names[position];

		// Longer names get smaller text. A 7-character name gets 10dip with up to 4 ems per line,
		// a 4-character name gets 12dip, and any other length gets 15dip; the last two allow up to
		// 3 ems.
		int len = name.length();
		if (len == 7) {
			holder.name.setMaxEms(4);
			holder.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		} else if (len == 4) {
			holder.name.setMaxEms(3);
			holder.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		} else {
			holder.name.setMaxEms(3);
			holder.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		}
		holder.name.setText(name);
		holder.icon.setImageResource(resIds[position]);

		return convertView;
	}

	public class ViewHolder {
		public ImageView icon;
		public TextView name;
	}
}
