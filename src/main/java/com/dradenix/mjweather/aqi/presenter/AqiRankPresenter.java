/*
 * Loads a city's AQI ranking in pages and shares a rendered image of it. handleIntent must run
 * first, since every load reads the area it stores. loadFirstPage then seeds both cursors from one
 * response, after which loadPrevious and loadMore page outward in opposite directions, each with
 * its own cursor and end flag. Sharing renders the visible rows to bitmaps and hands them to a
 * background task that writes the image file. It then fills ShareData with text built from the
 * view's current list.
 */
package com.dradenix.mjweather.aqi.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.domain.api.AqiApi;
import com.dradenix.domain.entity.CityRankEntity;
import com.dradenix.httpmodule.error.MJIOException;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.aqi.AqiRankActivity;
import com.dradenix.mjweather.aqi.view.AqiRankView;
import com.dradenix.mjweather.me.PresenterRequestCallback;
import com.dradenix.mvpframe.loading.LoadingDismissListener;
import com.dradenix.sharemanager.ShareFromType;
import com.dradenix.sharemanager.ShareManager;
import com.dradenix.sharemanager.ShareUtils.ShareImageUtils;
import com.dradenix.sharemanager.sharedata.ShareData;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.CommonUtils;
import com.dradenix.tool.DateUtil;
import com.dradenix.tool.FileUtils;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.thread.ThreadType;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AqiRankPresenter extends BaseAqiPresenter<AqiRankView> {

	/**
	 * Both cursors hold the same value after the first page. The up cursor feeds type 1 and the
	 * first-page request, and the down cursor feeds type 2.
	 */
	private String downPageCursor = "";
	private String upPageCursor = "";
	private int pageSize = 20;
	/**
	 * Once set, a direction stays closed for this presenter, and later responses for it are
	 * dropped without reaching the view.
	 */
	private boolean upReachedEnd = false;
	private boolean downReachedEnd = false;
	private AreaInfo areaInfo;
	private long publishTime;

	public AqiRankPresenter(AqiRankView view) {
		super(view);
	}

	/**
	 * The intent must carry an "AREA" extra, because isLocation is read without a null check,
	 * while a missing publish time defaults to 0. The title becomes the time of day, a space, then
	 * the publish string.
	 */
	public void handleIntent(Intent intent) {
		areaInfo = (AreaInfo) intent.getSerializableExtra("AREA");
		publishTime = intent.getLongExtra("PUBLISH_TIME", 0);

		boolean isLocation = areaInfo.isLocation;

		String publishItem = CommonUtils.getStringById(R.string.publish);
		String dateHHmm = DateUtil.formatTimeOfDay(publishTime);
		String text = dateHHmm.concat(" ").concat(publishItem);

		((AqiRankView) view).fillTitleView(text, isLocation);
	}

	/**
	 * Requests type 0 with the up cursor, which is still empty unless a page has loaded before.
	 */
	public void loadFirstPage() {
		if (!isAreaNull()) {
			view.showLoading(1000);
			try {
				((AqiApi) api).getCityRank(areaInfo.cityId, 0, pageSize, upPageCursor, new
						PresenterRequestCallback<CityRankEntity>(this) {
					@Override
					protected void sendSuccess(final CityRankEntity entity) {
						// The response is processed only after the loading indicator has been
						// dismissed, so the list fills once it is gone.
						view.hideLoading(new LoadingDismissListener() {
							@Override
							public void onDismiss() {
								if (handleResult(entity)) {
									upPageCursor = entity.page_cursor;
									downPageCursor = entity.page_cursor;

									List<CityRankEntity.ResultBean> result = entity.result;

									// Only when the area is the located one is the first entry
									// flagged as the current city marked located and its index
									// passed on; otherwise -1 is passed.
									int position = -1;
									for (int i = 0, len = result.size(); i < len; i++) {
										CityRankEntity.ResultBean resultBean = result.get(i);
										if (resultBean.is_currentCity == 1 && areaInfo.isLocation) {
											resultBean.is_located = true;
											position = i;
											break;
										}
									}
									((AqiRankView) view).fillRankList(result, position);
								}
							}
						});
					}
				});
			} catch (MJIOException e) {
				handleError(e);
			}
		}
	}

	public void loadMore() {
		loadRankPage(2);
	}

	public void loadPrevious() {
		loadRankPage(1);
	}

	private boolean isAreaNull() {
		if (areaInfo == null) {
			ToastUtils.showShortToast("请传递城市");
			return true;
		}
		return false;
	}

	public void shareRankList(ListView listView, MJTitleBar titleBar) {
		shareManager = new ShareManager((AqiRankActivity) getContext(), null);

		ShareData data = buildShareData(listView, titleBar);

		shareCallback = shareManager.setDeferred();
		shareManager.share(data);
	}

	// type 1 loads the previous page, type 2 the next page
	private void loadRankPage(final int type) {
		if (!isAreaNull()) {
			try {
				((AqiApi) api).getCityRank(areaInfo.cityId, type, pageSize, getPageCursor(type), new
						PresenterRequestCallback<CityRankEntity>(this) {
					@Override
					protected void sendSuccess(CityRankEntity entity) {
						List<CityRankEntity.ResultBean> result = entity.result;

						// Type 1 moves the up cursor and type 2 the down cursor. If that direction
						// has already ended, the method returns before appendRankList. Other type
						// values skip the cursor work and still append.
						if (handleResult(entity)) {
							switch (type) {
								case 1:
									if (!upReachedEnd) {
										// A non-null empty list ends the direction and keeps the
										// old cursor, yet that empty list is still appended. A
										// null list instead takes the new cursor.
										if (entity.result != null && entity.result.isEmpty()) {
											upReachedEnd = true;
										} else {
											upPageCursor = entity.page_cursor;
										}
									} else {
										return;
									}
									break;
								case 2:
									if (!downReachedEnd) {
										if (entity.result != null && entity.result.isEmpty()) {
											downReachedEnd = true;
										} else {
											downPageCursor = entity.page_cursor;
										}
									} else {
										return;
									}
									break;
								default:
									break;
							}

							((AqiRankView) view).appendRankList(result, type);
						}
					}
				});
			} catch (MJIOException e) {
				handleError(e);
			}
		}
	}

	/**
	 * Any type other than 1 or 2 falls back to the up cursor.
	 */
	private String getPageCursor(int type) {
		String pageCursor = null;
		switch (type) {
			case 1:
				pageCursor = upPageCursor;
				break;
			case 2:
				pageCursor = downPageCursor;
				break;
			default:
				pageCursor = upPageCursor;
				break;
		}
		return pageCursor;
	}

	/**
	 * Measures the row at exactly the list's width with unbounded height, lays it out at that size
	 * and returns its drawing cache, so each bitmap is as tall as the row's content.
	 */
	private Bitmap captureView(ListView listView, View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View
						.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();

		return bitmap;
	}

	private ShareData buildShareData(final ListView listView, final MJTitleBar titleBar) {
		ListAdapter listAdapter = listView.getAdapter();

		// Rows from the first visible position up to, but not including, the last visible one are
		// rebuilt through the adapter without a recycled view and then captured.
		int listCountToProcess = listView.getLastVisiblePosition();

		int i = listView.getFirstVisiblePosition();
		List<ShareImageUtils.ImageSlice> bitmapCollector = new ArrayList<>();
		for (; i < listCountToProcess; i++) {
			View child = listAdapter.getView(i, null, listView);
			Bitmap bitmapMarker = captureView(listView, child);

			bitmapCollector.add(ShareImageUtils.ImageSlice.of(bitmapMarker));
			Logger.debug("BaseAqiPresenter", "add  " + i + " bitmapMarker height" + bitmapMarker.getHeight());
		}

		String shareImageName = "picture_weather_aqi_rank.png";

		ShareData shareData = new ShareData();

		File shareFolder = FileUtils.getAppFilesDir(getContext(), "share");

		String shareImagePath = shareFolder.getAbsolutePath() + "/" + shareImageName;

		// The task runs on a CPU thread and writes to shareImagePath, the same path set below as
		// the picture for the blog and QQ entries. Its completion releases the drawing caches.
		ShareImageTask shareImageTask = new ShareImageTask(shareImagePath, titleBar, bitmapCollector);
		shareImageTask.setCallback(new DrawCallback() {
			@Override
			public void onComplete() {
				releaseDrawingCache(listView, titleBar);
			}
		});
		shareImageTask.execute(ThreadType.CPU_THREAD);

		shareData.setHaveQRCode(true);

		String shareContent = null;

		// Any exception while building the text is logged, and the content keeps whatever was
		// appended before the failure.
		try {
			shareContent = CommonUtils.getStringById(R.string.aqi_sort_share_head);

			// With an empty adapter only the head string is kept and a toast is shown. The city
			// lists and publish time are added only when rows exist.
			if (listView.getAdapter().getCount() > 0) {

				shareContent += CommonUtils.getStringById(R.string.aqi_sort_share_worst);
				shareContent += buildWorstCitiesText();
				shareContent += CommonUtils.getStringById(R.string.aqi_sort_share_best);
				shareContent += buildBestCitiesText();
				shareContent += DateUtil.formatDate(new Date(publishTime), "M月d日 HH:mm") + CommonUtils
						.getStringById
								(R.string.publish) + "。   ";
			} else {
				ToastUtils.showShortToast(CommonUtils.getStringById(R.string.aqi_sort_share_noinfo));
			}

		} catch (Exception e) {
			Logger.error("BaseAqiPresenter", e);
		}

		shareData.setWx_title(CommonUtils.getStringById(R.string.aqi_sort));
		shareData.setWx_content(shareContent);
		String tartget_url = "http://share.example/pm25/rank/html/index.php";
		shareData.setWx_link_url(tartget_url);
		shareData.setWx_timeline_title(shareContent);
		shareData.setWx_friend_only_pic(0);
		shareData.setWx_timeline_only_pic(1);
		shareData.setBlog_content(shareContent);
		shareData.blog_sina_link = tartget_url;
		shareData.setBlog_need_share_pic(true);
		shareData.setShare_act_type(ShareFromType.DailyDetail.ordinal());
		shareData.setBlog_pic_url(shareImagePath);
		shareData.setHaveQRCode(true);
		shareData.setQq_imageUrl(shareImagePath);

		return shareData;
	}

	/**
	 * Destroys the caches of the title bar, the root view, and adapter views for the same row
	 * range that buildShareData captured.
	 */
	public void releaseDrawingCache(ListView listView, MJTitleBar titleBar) {
		titleBar.destroyDrawingCache();

		listView.getRootView().destroyDrawingCache();
		ListAdapter adapter = listView.getAdapter();

		int i = listView.getFirstVisiblePosition();
		int lastVisiblePosition = listView.getLastVisiblePosition();
		for (; i < lastVisiblePosition; i++) {
			View view = adapter.getView(i, null, listView);

			releaseViewCache(view);
		}
	}

	public void releaseViewCache(View view) {
		if (view != null) {
			view.destroyDrawingCache();
		}
	}

	private List<CityRankEntity.ResultBean> getSortList() {
		return ((AqiRankView) view).getAqiSortList();
	}

	/**
	 * Names are taken from the tail of the view's list, so which cities count as worst depends on
	 * the order the view keeps.
	 */
	private String buildWorstCitiesText() {
		StringBuffer worstCitiesBuffer = new StringBuffer("");
		List<CityRankEntity.ResultBean> worstCityList = getSortList();
		if (worstCityList != null) {
			// This walks up to the last 10 entries from the end and puts "；" after the final one.
			// For example, a size of 25 gives indices 24 down to 15, and a size of 4 gives 3 down
			// to 0.
			int last = Math.max(worstCityList.size() - 10, 0);
			for (int i = (worstCityList.size() - 1); i >= last; i--) {
				if (i == last) {
					worstCitiesBuffer.append(worstCityList.get(i).city_name + "；");
				} else {
					worstCitiesBuffer.append(worstCityList.get(i).city_name + "、");
				}
			}
		}
		return worstCitiesBuffer.toString();
	}

	private String buildBestCitiesText() {
		List<CityRankEntity.ResultBean> bestCityList = getSortList();
		StringBuffer bestCitiesBuffer = new StringBuffer("");
		if (bestCityList != null) {
			// Up to the first three entries are joined, ending with "；".
			int count = Math.min(bestCityList.size(), 3);
			for (int i = 0; i < count; i++) {
				if (i == count - 1) {
					bestCitiesBuffer.append(bestCityList.get(i).city_name + "；");
				} else {
					bestCitiesBuffer.append(bestCityList.get(i).city_name + "、");
				}
			}
		}
		return bestCitiesBuffer.toString();
	}

	/**
	 * Caps the count at one page: 35 entries give 20, and 7 entries give 7.
	 */
	public int calcDisplayCount(List<CityRankEntity.ResultBean> cityRankList) {
		return cityRankList.size() < pageSize ? cityRankList.size() : pageSize;
	}
}
