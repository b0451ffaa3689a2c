/*
 * Adapter for city search results. Each row shows a name joined from name, pname and counname.
 * Below it is a name joined from the local fields, optionally followed by the first city label
 * drawn as a colored badge image. Rows whose city id is in the caller's city list are tinted blue.
 * Taps go through a listener on each row and are reported only as messages to the caller's
 * Handler: 112 for an already listed city in multi-select mode, otherwise 1122 with the city id,
 * then 1002 with a Bundle.
 */
package com.garvenia.area;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.circlebound.CircleBoundTextView;
import com.dradenix.http.ugc.bean.CitySearchResultData;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class CitySearchAdapter extends BaseAdapter {
	/**
	 * Kept by reference, not copied, so getCount and getView read whatever the caller's list holds
	 * at the time.
	 */
	public List<CitySearchResultData> searchResults;
	private Context context;
	private LayoutInflater inflater;
	private Handler handler;
	/**
	 * Copied at construction and turned into cityIdList once; later changes to the caller's list
	 * are not seen by itemContain.
	 */
	private List<AreaInfo> cityInfoList = new ArrayList<>();
	private List<Integer> cityIdList = new ArrayList<>();
	/**
	 * When true, tapping a city that is already listed still sends 1122 instead of 112.
	 */
	private boolean singleSelect;

	public CitySearchAdapter(Context context, List<CitySearchResultData> results, List<AreaInfo> myCities, Handler handler, boolean _singleSelect) {
		this.context = context;
		this.singleSelect = _singleSelect;
		inflater = LayoutInflater.from(context);
		searchResults = results;
		this.handler = handler;
		this.cityInfoList.addAll(myCities);
		initCityIdList();
	}

	private boolean itemContain(int _cityId) {
		Logger.debug("MJCityId", "cityId = "+_cityId);

		return cityIdList.contains(_cityId);
	}

	private void initCityIdList(){
		for (int i = 0; i < cityInfoList.size(); i++) {
			cityIdList.add(cityInfoList.get(i).cityId);
		}
	}

	@Override
	public int getCount() {
		return searchResults.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null past the end instead of throwing; the click handler checks for that null.
		if (position < searchResults.size()) {
			return searchResults.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Rows report disabled, so the list itself neither selects nor dispatches item clicks; taps
	 * are handled by the listener set on each row in getView.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.add_city_search_list_item, parent, false);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_search_result_name);
			holder.localNameView = (TextView) convertView.findViewById(R.id.tv_search_result_local_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (searchResults.size() > 0) {
			final List<CitySearchResultData.CityLable> city_lables = searchResults.get(position).city_lable;
			final int cityId = searchResults.get(position).id;
			final String name = searchResults.get(position).name;
			final String pname = searchResults.get(position).pname;
			final String counname = searchResults.get(position).counname;
			// Non-empty parts are joined with ", " and empty ones are skipped: name "A", an empty
			// pname and counname "C" give "A, C". If all three are empty, the result is counname
			// itself, which may be null or empty.
			String zhFullName = "";
			if (!TextUtils.isEmpty(name)) {
				zhFullName = name;
			}
			if (!TextUtils.isEmpty(zhFullName)) {
				if (!TextUtils.isEmpty(pname)) {
					zhFullName += ", " + pname;
				}
			} else {
				zhFullName = pname;
			}
			if (!TextUtils.isEmpty(zhFullName)) {
				if (!TextUtils.isEmpty(counname)) {
					zhFullName += ", " + counname;
				}
			} else {
				zhFullName = counname;
			}
			// Every branch sets both visibility and text, because a recycled row may still show
			// the previous city.
			if (!TextUtils.isEmpty(zhFullName)) {
				holder.nameView.setVisibility(View.VISIBLE);
				holder.nameView.setText(zhFullName);
			} else {
				holder.nameView.setVisibility(View.GONE);
				holder.nameView.setText("");
			}

			String localName = searchResults.get(position).localName;
			String localPname = searchResults.get(position).localPname;
			String localCounname = searchResults.get(position).localCounname;
			String localFullName = "";
			if (!TextUtils.isEmpty(localName)) {
				localFullName = localName;
			}
			if (!TextUtils.isEmpty(localFullName)) {
				if (!TextUtils.isEmpty(localPname)) {
					localFullName += ", " + localPname;
				}
			} else {
				localFullName = localPname;
			}
			if (!TextUtils.isEmpty(localFullName)) {
				if (!TextUtils.isEmpty(localCounname)) {
					localFullName += ", " + localCounname;
				}
			} else {
				localFullName = localCounname;
			}

			// The local line is shown when there is a local name or at least one label; only the
			// first label is used.
			if (!TextUtils.isEmpty(localFullName) || null != city_lables && 0 < city_lables.size()) {
				if (null == localFullName) localFullName = "";
				if (null != city_lables && 0 < city_lables.size()) {
					CitySearchResultData.CityLable label = city_lables.get(0);
					if (null != label && label.name != null && !label.name.equals("")) {
						// A new badge view is made on each bind and never added to the layout; it
						// exists only to be rendered into a bitmap for the span.
						holder.labelView = new CircleBoundTextView(context);
						holder.labelView.setTextSize(11);
						holder.labelView.setTextColor(ContextCompat.getColor(context, R.color.white));
						int padding = (int) context.getResources().getDimension(R.dimen.margin_5dp);
						holder.labelView.setPadding(padding, 0, padding, 0);
						holder.labelView.setGravity(Gravity.CENTER);
						holder.labelView.setIncludeFontPadding(false);
						holder.labelView.setText(label.name);
						parseLabelColor(0xFF0097E0, label.color, holder.labelView);
						if (viewToBitmap(holder.labelView) != null) {
							CenteredImageSpan imageSpan = new CenteredImageSpan(context, viewToBitmap(holder.labelView));
							SpannableString word = new SpannableString(localFullName + "  " + label.name);
							// The image span covers the label text after two spaces: local name
							// "X" and label "Hot" give "X  Hot" with start 3 and end 6, so the
							// badge replaces "Hot".
							int start = (localFullName + "  ").length();
							int end = (localFullName + "  ").length() + label.name.length();
							word.setSpan(imageSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							holder.localNameView.setText(word);
							holder.localNameView.setVisibility(View.VISIBLE);
						} else {
							if (!TextUtils.isEmpty(localFullName)) {
								holder.localNameView.setVisibility(View.VISIBLE);
								holder.localNameView.setText(localFullName);
							} else {
								holder.localNameView.setVisibility(View.GONE);
								holder.localNameView.setText("");
							}
						}
					} else {
						if (!TextUtils.isEmpty(localFullName)) {
							holder.localNameView.setVisibility(View.VISIBLE);
							holder.localNameView.setText(localFullName);
						} else {
							holder.localNameView.setVisibility(View.GONE);
							holder.localNameView.setText("");
						}
					}

				} else {
					// Reached only with no labels, so the earlier check guarantees a non-empty
					// local name here.
					holder.localNameView.setVisibility(View.VISIBLE);
					holder.localNameView.setText(localFullName);
				}
			} else {
				holder.localNameView.setVisibility(View.GONE);
			}
			if (itemContain(cityId)) {
				holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.blue));
				holder.localNameView.setTextColor(ContextCompat.getColor(context, R.color.blue));
			} else {
				holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.common_gray_text));
				holder.localNameView.setTextColor(ContextCompat.getColor(context, R.color.common_gray_text));
			}

			// The listener is replaced on each bind and captures this row's position and city id.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!singleSelect && itemContain(cityId)) {
						handler.removeMessages(112);
						handler.sendMessage(handler.obtainMessage(112));
					} else {
						// 1122, with the id in arg1, is queued before the 1002 message from
						// sendCitySelected, so the Handler sees them in that order.
						Message msg = new Message();
						msg.what = 1122;
						msg.arg1 = cityId;
						handler.sendMessage(msg);
						{
							EventManager.getInstance().logEvent(EVENT_TAG.CITY_ADD, "3");
							EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_SEARCH_RESULT, "1");
							CitySearchResultData data = (CitySearchResultData) getItem(position);
							if (data != null) {
								sendCitySelected(data);
							}
						}
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Sends message 1002 whose obj is a Bundle holding the city id under city_id and the raw name
	 * field under city_name.
	 */
	private void sendCitySelected(CitySearchResultData data) {
		int cityId = data.id;
		String name = data.name;
		String pname = data.pname;
		String counname = data.counname;
		String zhFullName = "";
		if (!TextUtils.isEmpty(name)) {
			zhFullName = name;
		}
		if (!TextUtils.isEmpty(zhFullName)) {
			if (!TextUtils.isEmpty(pname)) {
				zhFullName += ", " + pname;
			}
		} else {
			zhFullName = pname;
		}
		if (!TextUtils.isEmpty(zhFullName)) {
			if (!TextUtils.isEmpty(counname)) {
				zhFullName += ", " + counname;
			}
		} else {
			zhFullName = counname;
		}

		Bundle args = new Bundle();
		args.putInt("city_id", cityId);
		args.putString("city_name", name);
		Message message = new Message();
		message.what = 1002;
		message.obj = args;
		handler.sendMessage(message);
	}

	class ViewHolder {
		TextView nameView;
		TextView localNameView;
		CircleBoundTextView labelView;
	}

	/**
	 * 解析标签背景色
	 */
	public void parseLabelColor(int defaultColor, String configColor, CircleBoundTextView labelView) {
		int finalColor = defaultColor;
		if (configColor != null && !configColor.equals("")) {
			if (configColor.contains("#")) {
				try {
					finalColor = Color.parseColor(configColor);

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					finalColor = Integer.parseInt(configColor, 16);
				} catch (Exception e) {
					e.printStackTrace();
				}
				finalColor = finalColor | 0xFF000000;
			}
		}
		labelView.setColors(finalColor, finalColor);
	}

	/**
	 * Renders a detached view into a bitmap from its drawing cache, returning null if any step
	 * throws; getDrawingCache itself may also return null.
	 */
	public static Bitmap viewToBitmap(View view) {
		Bitmap bitmap = null;
		try {

			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			view.measure(w, h);

			int height = view.getMeasuredHeight();
			int width = view.getMeasuredWidth();
			// Layout at the origin gives the view its measured size; without it the view has zero
			// size and nothing to draw.
			view.layout(0, 0, width, height);

			view.buildDrawingCache();

			bitmap = view.getDrawingCache();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
