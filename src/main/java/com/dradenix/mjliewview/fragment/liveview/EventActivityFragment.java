/*
 * Shows one activity's detail screen: a header with banner, time left, join count, description and
 * publisher, above a picture waterfall that loads page by page. loadData sends the id held by
 * activity2 to ActivityDetailRequest. On success, bindActivityInfo fills the header and
 * SharedConfig, and appendPictures merges the page into the inherited pictures list and copies its
 * ids into EmotionManager.shareList. Tapping the activity bar opens a browser page with request
 * code 2100, and onActivityResult logs how long the user stayed there.
 */
package com.dradenix.mjliewview.fragment.liveview;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.ugc.ActivityDetailRequest;
import com.dradenix.http.ugc.bean.OnePicture;
import com.dradenix.http.ugc.bean.WaterfallResp;
import com.dradenix.imageview.RemoteImageView;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.activity.EventIntroduceActivity;
import com.dradenix.mjliewview.data.EmotionManager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.SharedConfig;
import com.dradenix.webview.BrowserActivity;

import java.util.ArrayList;
import java.util.Date;

public class EventActivityFragment extends FullBannerFragment {
	/**
	 * Set in onCreateView from the host activity; loadData does nothing while this is null.
	 */
	private EventIntroduceActivity activity2;
	private LinearLayout activityBar;
	private RemoteImageView bannerImage;
	private TextView timeText;
	private TextView peopleNumText;
	private TextView contentText;
	private TextView ownerText;
	private LinearLayout prizeLayout;
	/**
	 * Filled from the latest successful response and passed to the browser page on a bar tap;
	 * stays null until a load succeeds.
	 */
	private String wapUrl;
	private int pageIndex = 1;
	private String activityTitle;
	// 用于记录活动详情的停留时间
	private long clickTime;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Casting assumes the host is an EventIntroduceActivity; any other host throws
		// ClassCastException here.
		activity2 = (EventIntroduceActivity) getActivity();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected View createHeaderView() {
		LinearLayout view = (LinearLayout) View.inflate(activity, R.layout.layout_liveview_activity_header, null);
		activityBar = (LinearLayout) view.findViewById(R.id.activity_bar);
		bannerImage = (RemoteImageView) view.findViewById(R.id.activity_banner);
		bannerImage.setBorder(true);
		bannerImage.setBkgFrameResID(R.drawable.singlepic_and_banner_back);
		timeText = (TextView) view.findViewById(R.id.activity_time);
		prizeLayout = (LinearLayout) view.findViewById(R.id.prize);
		peopleNumText = (TextView) view.findViewById(R.id.people_num);
		contentText = (TextView) view.findViewById(R.id.activity_content);
		ownerText = (TextView) view.findViewById(R.id.activity_owner);
		return view;
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		activityBar.setOnClickListener(this);
	}

	@Override
	protected void loadData(final boolean isRefresh) {
		super.loadData(isRefresh);
		if (activity2 != null) {
			if (isRefresh) {
				EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_FLOW_UPDATE, "6");
			} else {
				EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_FLOW_LOAD, "6");
			}
			// The request carries the current cursor pageTitle, which appendPictures replaces with
			// the response's page_cursor so the next load continues from there.
			new ActivityDetailRequest(activity2.getActivityId(), pageIndex, pageTitle, pageSize, isRefresh)
				.enqueueWithCallback(new MJHttpCallback<WaterfallResp>() {
					@Override
					public void onSuccess(WaterfallResp value) {
						statusLayout.showContentView();
						bindActivityInfo(value);
						appendPictures(value, isRefresh);
					}

					@Override
					public void onFailed(Exception e) {
						// On failure the pictures and header keep their old contents; only the
						// error view shows and the refresh indicator stops.
						showErrorStatus();
						bannerContainer.onRefreshComplete();
					}
				});
		}
	}

	private void bindActivityInfo(WaterfallResp value) {
		if (value != null) {
			if (value.is_prized) {
				prizeLayout.setVisibility(View.VISIBLE);
			} else {
				prizeLayout.setVisibility(View.GONE);
			}
			// Remaining days and join count are built by wrapping the number in a localized prefix
			// and suffix, e.g. left_day 3 gives prefix + "3" + suffix.
			String time = CommonUtils.getContext().getResources().getString(R.string.activity_have) +
					value.left_day + CommonUtils.getContext().getResources().getString(R.string.day_over);
			timeText.setText(time);
			contentText.setText(value.activity_describe);
			String people = CommonUtils.getContext().getResources().getString(R.string.already) + value.join_count
					+ CommonUtils.getContext().getResources().getString(R.string.activity_people_join);
			peopleNumText.setText(people);
			if (!TextUtils.isEmpty(value.start_time)) {
				try {
					// start_time is read as epoch milliseconds. It is formatted with a pattern and
					// turned into relative text using that same pattern. A non-numeric value
					// throws, is caught below, and leaves ownerText unchanged.
					Date date = new Date(Long.parseLong(value.start_time));
					String dateStr = CommonUtils.formatDate(date, "yyyy/MM/dd HH:mm");
					String result = CommonUtils.getRelativeTimeText(activity, dateStr, "yyyy/MM/dd HH:mm", true);
					if (TextUtils.isEmpty(value.publish_nick)) {
						ownerText.setText(result);
					} else {
						ownerText.setText(value.publish_nick + " " + result +
								CommonUtils.getContext().getResources().getString(R.string.activity_start));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			loadImage(activity, bannerImage, value.back_url);
			wapUrl = value.wap_url;
			activityTitle = value.title;
			try {
				SharedConfig.getInstance().enabled = true;
				SharedConfig.getInstance().setName(value.photo_describe);
				// A non-numeric activity id throws here after enabled and the name are already
				// set, so setKey is skipped and the error is only logged.
				SharedConfig.getInstance().setIndex(Integer.parseInt(activity2.getActivityId()));
				SharedConfig.getInstance().setKey(value.water_mark);
			} catch (Exception e) {
				Logger.error("kai", e);
			}
		}
	}

	private void appendPictures(WaterfallResp value, boolean isRefresh) {
		if (value != null) {
			pageTitle = value.page_cursor;
			for (OnePicture p : value.picture_list) {
				// Paths arrive relative. Paths ending in .webp get their own thumbnail prefix, and
				// each response picture's path is rewritten in place before merging.
				final String prefix = p.path.endsWith(".webp") ? "http://cdn.photo-cdn.example/images/webp/sthumb/"
						: "http://cdn.photo-cdn.example/images/sthumb/";
				String url = prefix + p.path;
				p.path = url;
			}
			bannerContainer.onRefreshComplete();
			ArrayList<OnePicture> duplicates = new ArrayList<>();
			// Merging matches by id. Pictures already shown only take the new praise fields; the
			// rest are collected. Example: pictures [A,B] and response [B,C] update B. A refresh
			// then gives [C,A,B], while a load-more gives [A,B,C].
			if (pictures.size() != 0) {
				for (OnePicture value1 : value.picture_list) {
					boolean duplicate = false;
					for (OnePicture p : pictures) {
						if (!p.id.equals(value1.id)) {
							continue;
						}
						p.praise_num = value1.praise_num;
						p.is_praise = value1.is_praise;
						duplicate = true;
						break;
					}
					if (!duplicate) {
						duplicates.add(value1);
					}
				}
				if (isRefresh) {
					if (duplicates.size() != 0) {
						pictures.addAll(0, duplicates);
					}
				} else {
					pictures.addAll(duplicates);
				}
			} else {
				pictures.addAll(value.picture_list);
			}
		}
		picAdapter.notifyDataSetChanged();
		// A short page ends paging: with a pageSize of 20, a response of 12 pictures sets
		// noMoreData.
		if (value != null && value.picture_list.size() < pageSize) {
			noMoreData = true;
		}
		canLoadMore = true;
		hasNextPage = true;
		// shareList is rebuilt from the whole merged list in display order. nameMapping keeps the
		// first path stored for an id and never overwrites it.
		EmotionManager.getInstance().shareList.clear();
		for (OnePicture picture : pictures) {
			EmotionManager.getInstance().shareList.add(picture.id);
			if (!EmotionManager.getInstance().nameMapping.containsKey(picture.id)) {
				EmotionManager.getInstance().nameMapping.put(picture.id, picture.path);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Taps rejected by isClickAllowed do nothing, so the browser does not open and clickTime
		// does not change.
		if (CommonUtils.isClickAllowed()) {
			if (v == activityBar) {
				Intent intent = new Intent(this.getActivity(), BrowserActivity.class);
				intent.putExtra("title", activityTitle);
				intent.putExtra("target_url", wapUrl);
				startActivityForResult(intent, 2100);
				clickTime = System.currentTimeMillis();
				EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_ACTIVITY_DETAIL_CLICK);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("kai", " NewestActivityFragment : " + requestCode);
		// Stay time is the gap since the last bar tap; it is logged only when clickTime has been
		// set, so a result before any tap is ignored.
		if (requestCode == 2100) {
			long endTime = System.currentTimeMillis();
			if (clickTime > 0) {
				long time = endTime - clickTime;
				EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_ACTIVITY_DETAIL_STAY_TIME, "", time);
			}
		}
	}

}
