/*
 * Lists city search results in the shared search-item layout, with the user icon hidden. The
 * caller supplies the result list and the keyword through the setters. getView recycles rows
 * through a ViewHolder, and bindItem fills each row with a title built from the name, pname and
 * counname fields and a second line built from the local-name fields, optionally followed by the
 * first city label drawn as an image. setHighlightedText colors keyword matches, and tapping a row
 * opens SearchCityLiveActivity with the city's name and id.
 */
package com.dradenix.mjliewview.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradenix.circlebound.CircleBoundTextView;
import com.dradenix.http.ugc.bean.CitySearchResultData;
import com.dradenix.imageview.RoundImageView;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.activity.SearchCityLiveActivity;
import com.dradenix.mjliewview.view.CenteredImageSpan;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

import java.util.ArrayList;
import java.util.List;

public class CitySearchAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty so getCount and getView work before any results are set; setResults may later
	 * replace it with null, which getCount reports as zero rows.
	 */
	private List<CitySearchResultData> results = new ArrayList<>();
	/**
	 * Used only for highlighting; when null or empty, rows show plain text.
	 */
	private String keyword;

	public CitySearchAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Holds the caller's list as is, without copying it, and does not redraw the list itself.
	 */
	public void setResults(List<CitySearchResultData> results) {
		this.results = results;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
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
			// A new row is inflated only when none is recycled; the holder stored as its tag lets
			// recycled rows skip the findViewById lookups.
			convertView = View.inflate(context, R.layout.liveview_search_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (RoundImageView) convertView.findViewById(R.id.riv_user_icon);
			viewHolder.localName = (TextView) convertView.findViewById(R.id.tv_search_result_local_name);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_search_result_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// SearchUserAdapter shows this icon in the same layout, so city rows hide it on every
		// bind, including recycled views.
		viewHolder.icon.setVisibility(View.GONE);
		if (results.size() > 0 && !results.isEmpty()) {
			bindItem(position, viewHolder, convertView);
		}

		return convertView;
	}

	private void bindItem(int position, ViewHolder viewHolder, View convertView) {
		final CitySearchResultData mItem = results.get(position);
		final List<CitySearchResultData.CityLable> lables = mItem.city_lable;
		final int id = mItem.id;
		final String name = mItem.name;
		// 文字部分
		String pName = mItem.pname;
		String counName = mItem.counname;

		// Joins name, pname and counname with ", " and skips empty parts, so a separator is added
		// only after text already exists. Example: name empty, pname "Ontario" and counname
		// "Canada" give "Ontario, Canada".
		StringBuilder liveViewTitle = new StringBuilder();
		liveViewTitle.append(TextUtils.isEmpty(name) ? "" : name);
		if (!TextUtils.isEmpty(liveViewTitle)) {
			liveViewTitle.append(TextUtils.isEmpty(pName) ? "" : ", " + pName);
		} else {
			liveViewTitle.append(TextUtils.isEmpty(pName) ? "" : pName);
		}
		if (!TextUtils.isEmpty(liveViewTitle)) {
			liveViewTitle.append(TextUtils.isEmpty(counName) ? "" : ", " + counName);
		} else {
			liveViewTitle.append(TextUtils.isEmpty(counName) ? "" : counName);
		}
		// An empty title hides the view and clears stale text left by a recycled row.
		if (!TextUtils.isEmpty(liveViewTitle)) {
			viewHolder.name.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(keyword)) {
				setHighlightedText(liveViewTitle.toString(), keyword, viewHolder.name, false, null, null);
			} else {
				viewHolder.name.setText(liveViewTitle.toString());
			}
		} else {
			viewHolder.name.setVisibility(View.GONE);
			viewHolder.name.setText("");
		}

		// Same join rule as the title, applied to the local-name fields.
		StringBuilder localName = new StringBuilder();
		// 本地名称
		String localCity = mItem.localName;
		String localPName = mItem.localPname;
		String localCounName = mItem.localCounname;

		localName.append(TextUtils.isEmpty(localCity) ? "" : localCity);
		if (!TextUtils.isEmpty(localName)) {
			localName.append(TextUtils.isEmpty(localPName) ? "" : ", " + localPName);
		} else {
			localName.append(TextUtils.isEmpty(localPName) ? "" : localPName);
		}
		if (!TextUtils.isEmpty(localName)) {
			localName.append(TextUtils.isEmpty(localCounName) ? "" : ", " + localCounName);
		} else {
			localName.append(TextUtils.isEmpty(localCounName) ? "" : localCounName);
		}

		// The second line is hidden only when there is no local text and no labels, so it may
		// still show just a label.
		if (TextUtils.isEmpty(localName) && (lables == null || lables.size() <= 0)) {
			viewHolder.localName.setVisibility(View.GONE);
		} else {
			String local = localName.toString();
			if (local == null) {
				local = "";
			}

			// Only the first label is used, and only if it has a name.
			if (lables != null && lables.size() > 0) {
				CitySearchResultData.CityLable cityLable = lables.get(0);
				if (cityLable != null && !TextUtils.isEmpty(cityLable.name)) {
					// A new label view is built on every bind and kept in the holder, so
					// setHighlightedText can render the same view into an image span.
					viewHolder.label = new CircleBoundTextView(context);
					viewHolder.label.setTextSize(11);
					viewHolder.label.setTextColor(context.getResources().getColor(R.color.white));
					viewHolder.label.setPadding((int) context.getResources().getDimension(R.dimen.city_search_result_lable_pading), 0, (int) context.getResources().getDimension(R.dimen.city_search_result_lable_pading), 0);
					viewHolder.label.setGravity(Gravity.CENTER);
					viewHolder.label.setIncludeFontPadding(false);
					viewHolder.label.setText(cityLable.name);
					CommonUtils.setCircleColor(0xFF0097E0, cityLable.color, viewHolder.label);
					// This bitmap only decides whether the label can be drawn, since
					// setHighlightedText renders the view again for the span. If it is null, the
					// row shows the local text alone.
					Bitmap bitmap = CommonUtils.viewToBitmap(viewHolder.label);
					if (bitmap != null) {
						viewHolder.localName.setVisibility(View.VISIBLE);
						// Without a keyword, only the local text is set and the label is not
						// appended.
						if (!TextUtils.isEmpty(keyword)) {
							setHighlightedText(local, keyword, viewHolder.localName, true, viewHolder.label, cityLable);
						} else {
							viewHolder.localName.setText(local);
						}
					} else {
						if (!TextUtils.isEmpty(local)) {
							viewHolder.localName.setVisibility(View.VISIBLE);
							if (!TextUtils.isEmpty(keyword)) {
								setHighlightedText(local, keyword, viewHolder.localName, false, null, null);
							} else {
								viewHolder.localName.setText(local);
							}
						} else {
							viewHolder.localName.setVisibility(View.GONE);
							viewHolder.localName.setText("");
						}
					}
				} else {
					if (!TextUtils.isEmpty(local)) {
						viewHolder.localName.setVisibility(View.VISIBLE);
						if (!TextUtils.isEmpty(keyword)) {
							setHighlightedText(local, keyword, viewHolder.localName, false, null, null);
						} else {
							viewHolder.localName.setText(local);
						}
					} else {
						viewHolder.localName.setVisibility(View.GONE);
						viewHolder.localName.setText("");
					}
				}
			} else {
				viewHolder.localName.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(keyword)) {
					setHighlightedText(local, keyword, viewHolder.localName, false, null, null);
				} else {
					viewHolder.localName.setText(local);
				}
			}

		}

		// The listener is set again on each bind so a recycled row opens the city it now shows. It
		// passes the raw name, not the joined title.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtils.isClickAllowed()) {
					EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_SEARCH_RESULT, "2");
					Intent intent = new Intent(context, SearchCityLiveActivity.class);
					intent.putExtra(SearchCityLiveActivity.CITY_NAME, name);
					intent.putExtra(SearchCityLiveActivity.CITY_ID, id);
					context.startActivity(intent);
				}
			}
		});
	}

	/**
	 * Colors every case-insensitive occurrence of keyword in sourceString blue and, when isBound
	 * is true, appends the label as an inline image. Any exception falls back to the plain
	 * sourceString. Callers pass a non-empty keyword.
	 */
	public void setHighlightedText(String sourceString, String keyword, TextView mInput, boolean isBound, CircleBoundTextView label, CitySearchResultData.CityLable cityLable) {
		List<Integer> indexs = new ArrayList<>();

		try {
			int length = keyword.length();
			String copy = sourceString.toLowerCase();
			int index;
			int baseIndex = 0;
			// Each pass searches only the text after the last match and adds baseIndex back to get
			// an index into sourceString, so matches never overlap. Example: "Paris, Paris" with
			// "par" finds 0, then finds 4 in "is, paris" and records 7, then finds nothing in
			// "is".
			do {
				index = copy.indexOf(keyword.toLowerCase());
				if (index != -1) {
					index += baseIndex;
					indexs.add(index);
					baseIndex = index + length;
					copy = sourceString.substring(baseIndex).toLowerCase();
				}
			} while (index != -1);

			SpannableStringBuilder builder = new SpannableStringBuilder(sourceString);
			for (Integer sub : indexs) {
				builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue)), sub, sub + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			if (isBound) {
				// Two spaces separate the text from the label. The image span covers exactly the
				// label name's characters, which the image replaces. Example: source "Lyon" with
				// label "Hot" puts the image over characters 6 to 9.
				builder.append("  " + cityLable.name);
				builder.setSpan(new CenteredImageSpan(context, CommonUtils.viewToBitmap(label)), (sourceString + "  ").length(), (sourceString + "  ").length() + cityLable.name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			mInput.setText(builder);
		} catch (Exception e) {
			mInput.setText(sourceString);
		}
	}

	public class ViewHolder {
		public RoundImageView icon;
		public TextView name;
		public TextView localName;
		public CircleBoundTextView label;
	}

}
