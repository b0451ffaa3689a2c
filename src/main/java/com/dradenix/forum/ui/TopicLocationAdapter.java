/*
 * Shows city items as location rows, each with a name and an arrow, and recycles rows through a
 * small view holder; the item list and context come from ForumBaseAdapter.
 */
package com.dradenix.forum.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.areamanagement.entity.ProvinceCityInfo;
import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseAdapter;

import java.util.ArrayList;

public class TopicLocationAdapter extends ForumBaseAdapter<ProvinceCityInfo.CityItem> {

	public TopicLocationAdapter(Context context, ArrayList<ProvinceCityInfo.CityItem> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LocationViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_topic_location_select, parent, false);
			viewHolder = new LocationViewHolder();
			viewHolder.locationText = (TextView) convertView
					.findViewById(R.id.tv_location);
			viewHolder.arrowView = (ImageView) convertView
					.findViewById(R.id.iv_arrow);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (LocationViewHolder) convertView.getTag();
		}
		// Only the second row shows the arrow; other rows use INVISIBLE rather than GONE, so the
		// arrow's space is kept and row layouts match.
		viewHolder.arrowView.setVisibility(position == 1 ? View.VISIBLE
				: View.INVISIBLE);
		viewHolder.locationText.setText(items.get(position).name);
		return convertView;
	}

	static class LocationViewHolder {
		TextView locationText;
		ImageView arrowView;
	}

}
