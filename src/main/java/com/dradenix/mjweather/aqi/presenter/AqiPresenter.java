/*
 * Drives the AQI detail screen: parseIntent resolves the city from the intent and, for the located
 * city, the current city id and the last stored coordinates; loadAqiDetail then requests details
 * with those values and fills each section of the view once the loading indicator is dismissed.
 * The first result also triggers a fetch of operation entries for the banner and living-tip areas.
 * Sharing builds text from the cached cityAqi and renders a screenshot in a ShareImageTask, whose
 * completion resolves the deferred share callback.
 */
package com.dradenix.mjweather.aqi.presenter;

import android.content.Intent;

import com.amap.api.maps2d.model.LatLng;
import com.dradenix.areamanagement.AreaManager;
import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.domain.api.AqiApi;
import com.dradenix.domain.entity.AqiDetailEntity;
import com.dradenix.domain.entity.MeServiceEntity;
import com.dradenix.httpmodule.error.MJIOException;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.LocationHistoryHelper;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.aqi.AQIActivity;
import com.dradenix.mjweather.aqi.view.AqiView;
import com.dradenix.mjweather.event.OperationEventCallback;
import com.dradenix.mjweather.event.OperationEventKey;
import com.dradenix.mjweather.event.OperationEventManager;
import com.dradenix.mjweather.event.model.OperationEventPage;
import com.dradenix.mjweather.event.model.OperationEventRegion;
import com.dradenix.mjweather.me.PresenterRequestCallback;
import com.dradenix.mvpframe.loading.LoadingDismissListener;
import com.dradenix.sharemanager.ShareFromType;
import com.dradenix.sharemanager.ShareManager;
import com.dradenix.sharemanager.ShareUtils.ShareImageUtils;
import com.dradenix.sharemanager.callback.ShareResultListener;
import com.dradenix.sharemanager.sharedata.ShareData;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.CommonUtils;
import com.dradenix.tool.DateUtil;
import com.dradenix.tool.FileUtils;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.viewcontrol.ViewControl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AqiPresenter extends BaseAqiPresenter<AqiView> {
	private AqiDetailEntity.ResultBean.CityAqiBean cityAqi;
	private AreaInfo areaInfo;
	/**
	 * cityId stays -1 and the coordinates stay empty strings until parseIntent sets them; the
	 * empty strings are sent as they are when no stored location exists.
	 */
	int cityId = -1;
	String latitude = "";
	String longitude = "";
public AqiPresenter(AqiView view){
	super(view);
}


	public void parseIntent(Intent intent){
		cityId = intent.getIntExtra("CITY_ID" , 0);
		areaInfo  = AreaManager.getArea(getContext() , cityId);
		if(areaInfo == null){
			ToastUtils.showShortToast("\u4f60\u6ca1\u6709\u6dfb\u52a0\u8be5\u57ce\u5e02\u3002");
			return ;
		}

		// For the located entry the stored id is replaced by the resolved current city id, and
		// areaInfo is updated so later share links use it too.
		if(areaInfo.isLocation){
			cityId = AreaManager.resolveCurrentCityId(getContext());
			areaInfo.cityId = cityId;
		}

		Logger.info("AqiPresenter" , "areaInfo " + areaInfo.toString());
		if(areaInfo.isLocation){
			((AqiView) view).showLocationedCityInfo(areaInfo);
			((AqiView) view).showLocationAction();
			// Coordinates come from the location history rather than a fresh fix, so they may be
			// stale or absent.
			MJLocation location = LocationHistoryHelper.getHistoryLocation(getContext() , MJLocationSource.MOJI_LOCATION);
			if(location != null){
				latitude = String.valueOf(location.getLatitude());
				longitude = String.valueOf(location.getLongitude());
			}
			((AqiView) view).loadLocatedMap(areaInfo);

		}else{
			((AqiView) view).showCityInfo(areaInfo);
			((AqiView) view).hideLocationAction();
		}

	}

	public void loadAqiDetail(){
		((AqiView) view).showLoading(1000L);
		requestAqiDetail(cityId , latitude , longitude);
	}


	private void requestAqiDetail(final int cityId , String latitude, String longitude){
		try {
			((AqiApi) api).getAqiDetail(cityId, latitude, longitude, new PresenterRequestCallback<AqiDetailEntity>(this) {

				@Override protected void sendSuccess(final AqiDetailEntity entity) {
					((AqiView) view).hideLoading(new LoadingDismissListener() {
						// View updates run only after the loading indicator has been dismissed, so
						// sections never fill behind it.
						@Override public void onDismiss() {
							((AqiView) view).showAllControlLayout();
							// The control layout is shown even when the result is empty; in that
							// case nothing else is filled and no operation events are fetched.
							if(entity.result == null || entity.result.isEmpty()) return;
							List<AqiDetailEntity.ResultBean.CityAqiBean> beanList = new ArrayList<>();
							int size = entity.result.size();
							// One city_aqi per result feeds the top circle view, in server order.
							for(int i = 0 ; i < size ; i++){
								beanList.add(entity.result.get(i).city_aqi);
							}

							((AqiView) view).fillTopCircleView(beanList);
							if(!beanList.isEmpty()){
								// Only the first result drives the rank, forecast, point list and
								// map; it is also cached in cityAqi, which share() needs.
								AqiDetailEntity.ResultBean resultBean = entity.result.get(0);
								cityAqi = resultBean.city_aqi;
								resultBean.city_aqi.isLocation = areaInfo.isLocation;
								((AqiView) view).fillAqiRankView(resultBean.city_aqi , areaInfo , resultBean.city_aqi.public_time);
								((AqiView) view).fillForecast(resultBean.trend_forecast , resultBean.trend_hour);
								((AqiView) view).fillPointListView(resultBean.point_list , areaInfo.isLocation);
								// The located city recentres on the device position, while a
								// chosen city centres on the coordinates sent with its AQI data.
								if(areaInfo.isLocation){
									((AqiView) view).loadCurrentLocation();
								}else{
									LatLng latLng = new LatLng(resultBean.city_aqi.latitude , resultBean.city_aqi.longitude);
									Logger.info("====" , "lat " + resultBean.city_aqi.latitude +" -- " + resultBean.city_aqi.longitude);
									((AqiView) view).loadCityMap(areaInfo, latLng);
								}
							}

							if(!beanList.isEmpty()){
								fillAqiParam(0 , beanList.get(0));
								// The first entry's colour level is passed as aqi_level, so the
								// operation entries can depend on the current air quality.
								loadOperationEvents(cityId , beanList.get(0).colour_level);
							}
						}
					});
				}

			});
		} catch (MJIOException e) {
			handleError(e);
		}
	}


	/**
	 * 入口信息获取
	 * @param cityId
	 * @param aqiLevel
	 */
	private void loadOperationEvents(final int cityId, int aqiLevel) {
		Map<String,Object> paramsMap = new HashMap<>();
		paramsMap.put("aqi_level", aqiLevel + "");
		OperationEventManager.getInstance().fetchEvents(cityId, OperationEventPage.P_AQI.getPageStr(), paramsMap, new OperationEventCallback() {
			@Override public void onSuccess() {
				OperationEventKey bannerKey = new OperationEventKey(cityId, OperationEventPage.P_AQI, OperationEventRegion.R_AQI_BANNER);
				// Only the first banner entry is shown, while the living-tip area gets the whole
				// list; an absent or empty region hides its view.
				MeServiceEntity.EntranceRegionResListBean regionBean = OperationEventManager.getInstance().findRegionBean(bannerKey);
				// 填充Operation 后台的数据
				if(regionBean != null && regionBean.entrance_res_list != null && !regionBean.entrance_res_list.isEmpty()){
					((AqiView) view).fillBannerView(regionBean.entrance_res_list.get(0));
					//横幅
					EventManager.getInstance().logEvent(EVENT_TAG.AQI_BANNER_SHOW);
				}else {
					((AqiView) view).hideBannerView();
				}
				// 生活建议
				OperationEventKey tipKey = new OperationEventKey(cityId, OperationEventPage.P_AQI, OperationEventRegion.R_AQI_LIVE_TIP);
				MeServiceEntity.EntranceRegionResListBean tipBean = OperationEventManager.getInstance().findRegionBean(tipKey);
				// 填充生活建议
				if(tipBean  != null && tipBean.entrance_res_list != null && !tipBean.entrance_res_list.isEmpty()){
					((AqiView) view).fillLiveTipView(tipBean.entrance_res_list);
					EventManager.getInstance().logEvent(EVENT_TAG.AQI_SUGGESTION_SHOW);
				}else{
					((AqiView) view).hideLiveTipView();
				}
			}

			@Override public void onFailure() {
				// 获取失败时，默认隐藏Operation布局
				((AqiView) view).hideBannerView();
				((AqiView) view).hideLiveTipView();
			}
		});
	}

	public void fillAqiParam(int pos , AqiDetailEntity.ResultBean.CityAqiBean cityAqiBean){
		((AqiView) view).fillAqiParamView(cityAqiBean.aqi);
	}

	private MJTitleBar getTitleBar() {
		return ((AqiView) view).getTitleBar();
	}

	private ShareManager shareManager3;

	/**
	 * The share result is reported through a deferred callback: with no cached cityAqi it fails at
	 * once, otherwise it is resolved when the screenshot task finishes.
	 */
	public void share(final List<ViewControl> views) {
		shareManager3 = new ShareManager((AQIActivity) getContext(), new ShareResultListener() {
			@Override
			public void onShareResult(boolean success, String error_info) {

			}

			@Override
			public void onShareResultWithType(boolean success, String error_info, ShareManager.ShareType type) {

			}
		});

		ShareData shareData = buildShareData(views);
		// setDeferred runs before share() so that shareCallback exists when ShareImageTask
		// finishes and reports success.
		shareCallback = shareManager3.setDeferred();

		if (shareData != null && cityAqi != null) {
			shareManager3.share(shareData);
		} else {
			shareCallback.onResult(false);
		}
	}


	/**
	 * When cityAqi is null an empty ShareData comes back and no screenshot is made.
	 */
	private ShareData buildShareData(final List<ViewControl> views) {
		ShareData shareData = new ShareData();
		if (cityAqi != null) {
			ShareImageTask task;
			// The same path is used for the WeChat, blog and QQ images, so each share overwrites
			// the previous screenshot file.
			final String mImgPath = FileUtils.getAppFilesDir(getContext(), "share").getAbsolutePath() + "/picture_weather_aqi.png";
			String content = buildDescription(cityAqi);
			final String url = "http://m.weather.example/param/aqi?internal_id="+ areaInfo.cityId +"&channelno=8888&form=weather";
			shareData.setWx_title(cityAqi.name + CommonUtils.getStringById(R.string.notification_air_index));
			shareData.setWx_content(content);

			shareData.setWx_link_url(url);
			shareData.setWx_image_url(mImgPath);
			/*朋友圈分享不需要title*/
			shareData.setWx_timeline_title(content);
			/*朋友圈分享只分享图片*/
			shareData.setWx_friend_only_pic(0);
			// WeChat friend shares are not limited to the picture, while timeline shares carry
			// only the image, with the description as title.
			shareData.setWx_timeline_only_pic(1);
			shareData.setBlog_content(content);
			shareData.blog_sina_link = url;
			shareData.setBlog_need_share_pic(true);
			shareData.setShare_act_type(ShareFromType.DailyDetail.ordinal());
			shareData.setBlog_pic_url(mImgPath);
			List<ShareImageUtils.ImageSlice> slices = new ArrayList<>();
			// A view whose drawing cache can't be read is logged and left out, so the image may
			// have fewer slices than there are views.
			for (ViewControl viewControl : views) {
				try {
					slices.add(ShareImageUtils.ImageSlice.of(viewControl.getDrawingCache()));
				} catch (Exception e) {
					Logger.error("AqiPresenter", e.getMessage());
				}
			}
			// The task adds the title bar as the top slice itself; once it completes, the callback
			// frees the drawing caches of these views and of the title bar.
			task = new ShareImageTask(mImgPath, getTitleBar(), slices);
			task.setCallback(new DrawCallback() {
				@Override
				public void onComplete() {
					// 生成截图之后释放资源
					for (ViewControl viewControl : views) {
						viewControl.clearDrawingCache();
					}
					getTitleBar().destroyDrawingCache();
				}
			});

			task.execute(ThreadType.CPU_THREAD, new Void[0]);
			shareData.setHaveQRCode(true);
			shareData.setQq_imageUrl(mImgPath);
		}
		return shareData;
	}


	/**
	 * Returns the level text, then the publish date as yyyy-MM-dd, the publish string and a full
	 * stop; e.g. colour level 2 starts with the aqi_share_text1 text. Because the date is
	 * formatted first, a failure there returns an empty string.
	 */
	public static String buildDescription(AqiDetailEntity.ResultBean.CityAqiBean cityAqi) {
		String desc = "";
		try {
			String date = DateUtil.formatDate(new Date(cityAqi.public_time), "yyyy-MM-dd");
			desc += BaseAqiPresenter.getAqiLevelText(cityAqi.colour_level);
			desc += date + CommonUtils.getStringById(R.string.publish) + "\u3002 ";
		} catch (Exception e) {
			Logger.exception("AqiPresenter", e);
		}

		return desc;
	}

}
