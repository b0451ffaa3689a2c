/*
 * Lists user search results in the same row layout as the city search, with the icon shown and the
 * second text line used for a creation date. The caller sets the result list, and getView recycles
 * rows through a ViewHolder. bindItem fills in the avatar, nickname and date, and sets a click
 * that opens the user's home page through CommonUtils.startHomePage.
 */
package com.dradenix.mjliewview.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradenix.http.ugc.bean.SearchUserResultItem;
import com.dradenix.imageview.RoundImageView;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.R;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class SearchUserAdapter extends BaseAdapter {

	private Context context;
	private List<SearchUserResultItem> results = new ArrayList<>();

	public SearchUserAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Holds the caller's list as is, without copying it, and does not redraw the list itself.
	 */
	public void setResults(List<SearchUserResultItem> results) {
		this.results = results;
	}

	@Override
	public int getCount() {
		return results == null ? 0 : results.size();
	}

	@Override
	public Object getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.liveview_search_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (RoundImageView) convertView.findViewById(R.id.riv_user_icon);
			viewHolder.time = (TextView) convertView.findViewById(R.id.tv_search_result_local_name);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_search_result_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A recycled row may have had its date hidden, so both views are made visible before
		// bindItem decides again.
		viewHolder.icon.setVisibility(View.VISIBLE);
		viewHolder.time.setVisibility(View.VISIBLE);
		if (results.size() > 0 && !results.isEmpty()) {
			bindItem(position, viewHolder, convertView);
		}
		return convertView;
	}

	private void bindItem(int position, ViewHolder viewHolder, View convertView) {
		final SearchUserResultItem item = results.get(position);
		try {
			final String nick = item.nick;
			final String faceUrl = item.face_url;
			final long snsId = item.sns_id;
			// create_time is a boxed Long, so a missing value shows up as null here.
			final Long timeStamp = item.create_time;

			if (timeStamp == null) {
				// INVISIBLE rather than GONE keeps the row's layout the same as rows that show a
				// date.
				viewHolder.time.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.time.setVisibility(View.VISIBLE);
				// The formatted date is followed by a localized suffix string.
				String time = CommonUtils.formatDateYmd(timeStamp);
				viewHolder.time.setText(time + context.getResources().getString(R.string.liveview_search_user_time));
			}
			if (!TextUtils.isEmpty(faceUrl)) {
				CommonUtils.loadImageWithPlaceholder(context, viewHolder.icon, faceUrl, R.drawable.sns_face_default);
			} else {
				// Resetting to the default image keeps a recycled row from showing the previous
				// user's face.
				viewHolder.icon.setImageResource(R.drawable.sns_face_default);
			}
			viewHolder.name.setSingleLine(true);
			viewHolder.name.setText(nick);

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (CommonUtils.isClickAllowed()) {
						EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PERSONAL_DETAIL, "3");
						Intent intent = new Intent();
						// The id is sent as a string under the "sns_id" key.
						intent.putExtra("sns_id", String.valueOf(item.sns_id));
						CommonUtils.startHomePage(context, intent);
					}
				}
			});
		} catch (Exception e) {
			// A failure during binding is only logged, and the row keeps whatever was set before
			// the failure.
			Logger.error("chuan", "", e);
		}
	}

	public class ViewHolder {
		public RoundImageView icon;
		public TextView name;
		public TextView time;
	}
}
