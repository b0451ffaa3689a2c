/*
 * Builds the search screen's list from groups, where each group is a map whose first key names a
 * view type ("0", "1" or "2") and whose value is a list of tags. Types 0 and 1 draw a titled tag
 * cloud, and type 1 also shows a spinning switch button; type 2 draws a nested history list backed
 * by HistoryAdapter. Clicks go back to the caller through OnItemClickListener, with flag 1 for the
 * switch and flag 2 for clearing or picking a history entry, while tag taps go to the
 * TagListViewListener. The city id is resolved once and used only for switch-click events.
 */
package com.garvenia.searchweather;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.http.sch.SearchResultEntity;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.garvenia.searchweather.tagview.Tag;
import com.garvenia.searchweather.tagview.TagListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultAdapter extends BaseAdapter {
	/**
	 * Only the first key of each map decides that row's view type.
	 */
	private List<Map<String, List<Tag>>> groups = null;
	private Context context;
	private OnItemClickListener itemClickListener;
	private TagListView.TagListViewListener tagClickListener;
	private int cityId;
	/**
	 * Flag 1 means the switch was tapped; flag 2 means clear-history (with null) or a picked
	 * history entry.
	 */
	public interface OnItemClickListener {
		public void onItemClick(int flag, SearchResultEntity.ListBean resultBean);
	}
	public SearchResultAdapter(List<Map<String, List<Tag>>> groups,
			Context context, OnItemClickListener itemClickListener,
			TagListView.TagListViewListener tagClickListener) {
		this.groups = groups;
		this.context = context;
		this.itemClickListener = itemClickListener;
		this.tagClickListener = tagClickListener;
		// Resolved once here, so events keep this city id for the adapter's whole life.
		cityId = AreaManager.resolveCurrentCityId(context.getApplicationContext());
	}
	
	public int getCount() {
		return groups.size();
	}
	
	public Object getItem(int position) {
		return groups.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Parses the first key as the type. An empty map gives -1, and a non-numeric key makes
	 * Integer.valueOf throw NumberFormatException.
	 */
	public int getItemViewType(int position) {
		String string = "-1";
		if (groups.get(position).keySet().iterator().hasNext()) {
			string = groups.get(position).keySet().iterator().next();
		}
		return Integer.valueOf(string);
	}
	
	/**
	 * Types returned by getItemViewType must stay below this count for view recycling; -1 is a
	 * type that ListView does not recycle.
	 */
	public int getViewTypeCount() {
		return 3;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		int type = getItemViewType(position);
		// Types 0 and 1 share the hotspot layout; any other type returns convertView unchanged.
		switch (type) {
		case 0:
		case 1:
			view = getHotspotView(type, position, convertView);
			break;
		case 2:
			view = getHistoryView(type, position, convertView);
			break;
		default:
			break;
		}
		return view;
	}
	
	public View getHotspotView(int type, final int position, View convertView) {
		HotSpotHolder holder = null;
		// Tags are looked up under the row's position as text, so row 1 reads the key "1".
		List<Tag> taglist = groups.get(position).get(String.valueOf(position));
		// A view is inflated once and then reused through the holder stored as its tag, so the
		// listeners set here stay on the view across rebinds.
		if (convertView == null) {
			holder = new HotSpotHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_search_result_hotspot, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_parent_name);
			holder.tagList = (TagListView) convertView.findViewById(R.id.tagview);
			holder.tagList.setOnTagClickListener(tagClickListener);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_parent_icon);
			holder.switchIcon = (ImageView) convertView.findViewById(R.id.iv_switch_icon);
			holder.switchLayout = (LinearLayout) convertView.findViewById(R.id.ll_switch);
			holder.nameLayout = (LinearLayout) convertView.findViewById(R.id.ll_parent_name);
			// Final copy so the click listener can reach this row's switch icon.
			final HotSpotHolder clickHolder = holder;
			holder.switchLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Taps within 500 ms of the last accepted tap through ClickUtils are dropped.
					if (!ClickUtils.isNotFastClick()) {
						return;
					}
					// While the icon is still spinning it holds an animation, so repeat taps do
					// nothing until startRotation clears it.
					if (clickHolder.switchIcon.getAnimation() == null) {
						startRotation(createRotateAnimation(), clickHolder.switchIcon);
						itemClickListener.onItemClick(1, null);
						reportSwitchClick();
					}
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (HotSpotHolder) convertView.getTag();
		}
		
		// Rows with no tags hide their header and tag cloud but keep their place in the list.
		if ((taglist != null) && (taglist.size() != 0)) {
			holder.nameLayout.setVisibility(View.VISIBLE);
			holder.tagList.setVisibility(View.VISIBLE);
			// Type 0 hides the switch; type 1 shows it and uses a different icon.
			if (type == 0) {
				holder.icon.setBackgroundResource(R.drawable.search_like);
				holder.switchLayout.setVisibility(View.GONE);
			}else if (type == 1) {
				holder.icon.setBackgroundResource(R.drawable.search_weather);
				holder.switchLayout.setVisibility(View.VISIBLE);
			}
			// The header shows only the first tag's parent name.
			holder.title.setText(taglist.get(0).getParentName());
			holder.tagList.setTags(taglist);
			
		}else {
			holder.nameLayout.setVisibility(View.GONE);
			holder.tagList.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Logs the switch click with the city id; if building the JSON fails, the error is printed and
	 * no event is logged.
	 */
	private void reportSwitchClick() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("city_id", cityId);
			EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_SEARCH_CHANGE_CLICK, "", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public View getHistoryView(int type, int position, View convertView) {
		HistoryHolder holder = null;
		// History tags are looked up by the type as text, so a type-2 row reads the key "2".
		List<Tag> taglist = groups.get(position).get(String.valueOf(type));
		if (convertView == null) {
			holder = new HistoryHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_search_keyword_history, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_parent_name);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_parent_icon);
			holder.historyList = (WholeListView) convertView.findViewById(R.id.lv_hostory);
			holder.clearButton = (LinearLayout) convertView
					.findViewById(R.id.ll_clear_history);
			holder.clearButton.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					itemClickListener.onItemClick(2, null);
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (HistoryHolder) convertView.getTag();
		}
		// An empty history hides the whole row view; a recycled view is made visible again when it
		// is next bound with data.
		if ((taglist != null) && (taglist.size() != 0)) {
			convertView.setVisibility(View.VISIBLE);
			// A new HistoryAdapter is built on every bind, and it copies the tag titles each time.
			holder.historyList.setAdapter(new HistoryAdapter(taglist, type));
			holder.title.setText(taglist.get(0).getParentName());
			// Type 2 shows the history icon and the clear button; any other type uses a different
			// icon and hides the button.
			if (type == 2) {
				holder.icon.setBackgroundResource(R.drawable.search_history);
				holder.clearButton.setVisibility(View.VISIBLE);
			}else {
				holder.icon.setBackgroundResource(R.drawable.search_to_go);
				holder.clearButton.setVisibility(View.GONE);
			}
		}else {
			convertView.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	private static class HotSpotHolder {
		TextView title;
		ImageView icon;
		TagListView tagList;
		LinearLayout switchLayout;
		ImageView switchIcon;
		LinearLayout nameLayout;
	}
	
	private static class HistoryHolder {
		TextView title;
		ImageView icon;
		WholeListView historyList;
		LinearLayout clearButton;
	}
	
	/**
	 * Nothing in this class sets it to false, so it stays true and each spin is cleared at its
	 * first repeat.
	 */
	private boolean shouldClearAnimation = true;
	/**
	 * Starts the repeating animation and clears it at the first repeat, after one 400 ms turn.
	 * Clearing also makes getAnimation() return null again, which reopens the switch for the next
	 * tap.
	 */
	private void startRotation(Animation animation, final ImageView icon) {
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				if (shouldClearAnimation) {
					icon.clearAnimation();
				}
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		icon.startAnimation(animation);
	}
	
	private RotateAnimation createRotateAnimation() {
		// Turns from 360 to 0 degrees, one full counterclockwise turn about the icon's center.
		RotateAnimation rotation = new RotateAnimation(360, 0, 
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotation.setDuration(400);
		rotation.setInterpolator(new LinearInterpolator());
		// Without fill-after, the icon goes back to its resting angle once the animation is
		// cleared.
		rotation.setFillAfter(false);
		// An infinite repeat is what fires onAnimationRepeat, where startRotation ends the spin.
		rotation.setRepeatCount(Animation.INFINITE);
		return rotation;
	}
	
	/**
	 * Lists one group's history tags. Titles are copied once in the constructor and indexed by the
	 * same positions as the tags.
	 */
	class HistoryAdapter extends BaseAdapter {
		List<String> titles = new ArrayList<String>();
		List<Tag> tags = null;
		private int historyType;
		public HistoryAdapter(List<Tag> taglist, int historyType) {
			tags = taglist;
			this.historyType = historyType;
			loadTitles();
		}
		
		@Override
		public int getCount() {
			return tags.size();
		}
		
		@Override
		public Object getItem(int position) {
			return tags.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			HistoryItemHolder holder = null;
			if (convertView == null) {
				holder = new HistoryItemHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_search_keyword_history_textview, null);
				holder.tvHistory = (TextView) convertView.findViewById(R.id.tv_history);
				holder.divider = convertView.findViewById(R.id.line);
				holder.tvTemperature = (TextView) convertView.findViewById(R.id.search_temperature);
				holder.weatherIcon = (ImageView) convertView.findViewById(R.id.search_weather_icon);
				holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_search_record_item);
				// Tapping a row sends that tag's keyword with flag 2 to the outer adapter's
				// listener.
				holder.itemLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Tag tag = (Tag) getItem(position);
						Log.i("TempRecord", "点击的历史记录为 ： " + tag.getTitle());
						itemClickListener.onItemClick(2, tag.getKeyword());
					}
				});
				convertView.setTag(holder);
			} else {
				holder = (HistoryItemHolder) convertView.getTag();
			}
			holder.tvHistory.setText(titles.get(position));
			// Every row but the last shows its divider; INVISIBLE keeps the last row's height the
			// same as the others.
			if (position != titles.size() - 1) {
				holder.divider.setVisibility(View.VISIBLE);
			}else {
				holder.divider.setVisibility(View.INVISIBLE);
			}
			// Type 2 hides the temperature and weather icon; other types show a fixed temperature
			// text followed by the long unit string.
			if (historyType == 2) {
				holder.tvTemperature.setVisibility(View.GONE);
				holder.weatherIcon.setVisibility(View.GONE);
			}else {
				holder.tvTemperature.setVisibility(View.VISIBLE);
				String temperature = "10/17" + DeviceUtil.getString(R.string.tempurature_unit_long);
				holder.tvTemperature.setText(temperature);
				holder.weatherIcon.setVisibility(View.VISIBLE);
			}
			
			return convertView;
		}

		/**
		 * Called from the constructor; a second call would add each title again.
		 */
		public void loadTitles() {
			for (Tag tag : tags) {
				titles.add(tag.getTitle());
			}
		}
		
		class HistoryItemHolder {
			TextView tvHistory;
			View divider;
			TextView tvTemperature;
			ImageView weatherIcon;
			RelativeLayout itemLayout;
		}
	}
}
