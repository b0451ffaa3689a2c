/*
 * Methods the AQI detail screen offers its presenter: toggling the location action, loading the
 * map for a chosen or the located area, and showing city info. They also fill the circle,
 * parameter, point list, ranking, forecast, banner and live tip sections. The interface also
 * exposes the title bar and provides hide calls for the banner and live tip views.
 */
package com.dradenix.mjweather.aqi.view;

import com.amap.api.maps2d.model.LatLng;
import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.domain.entity.AqiBean;
import com.dradenix.domain.entity.AqiDetailEntity;
import com.dradenix.domain.entity.MeServiceEntity;
import com.dradenix.mvpframe.MVPView;
import com.dradenix.titlebar.MJTitleBar;

import java.util.List;

public interface AqiView extends MVPView {
	void showLocationAction();

	void hideLocationAction();

	MJTitleBar getTitleBar();

	void loadCityMap(AreaInfo areaInfo, final LatLng target);

	void showCityInfo(AreaInfo areaInfo);

	void loadLocatedMap(AreaInfo areaInfo);

	void showLocationedCityInfo(AreaInfo areaInfo);

	void loadCurrentLocation();

	void fillTopCircleView(List<AqiDetailEntity.ResultBean.CityAqiBean> cityAqiBeanList);

	void fillAqiParamView(AqiBean detailBean);

	void fillPointListView(List<AqiDetailEntity.ResultBean.PointListBean> pointListBeanList, boolean
			isLocatedCity);

	void fillAqiRankView(AqiDetailEntity.ResultBean.CityAqiBean cityInfo, final AreaInfo
			areaInfo, final long forecastTime);

	void fillBannerView(MeServiceEntity.EntranceRegionResListBean.EntranceResListBean entrance);

	void fillForecast(List<AqiDetailEntity.ResultBean.TrendForecastBean> trendForecastBeanList, List<AqiDetailEntity.ResultBean.TrendHourBean>
			trendHourBeanList);

	void hideBannerView();

	void showAllControlLayout();

	void fillLiveTipView(List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> entranceResBeanList);

	void hideLiveTipView();
}
