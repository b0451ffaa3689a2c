/*
 * Wraps a software-rendered Hour24View as the hourly AQI trend control, returning that view
 * directly instead of inflating a layout; bindData hands the view a copy of a non-empty hour list
 * and logs a show event.
 */
package com.dradenix.mjweather.aqi.cards;

import android.content.Context;
import android.view.View;

import com.dradenix.domain.entity.AqiDetailEntity;
import com.dradenix.mjweather.weather.view.Hour24View;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.viewcontrol.ViewControl;

import java.util.ArrayList;
import java.util.List;

public class AqiHourTrendControl extends ViewControl<List<AqiDetailEntity.ResultBean.TrendHourBean>>
{

	Hour24View hourView ;

	public AqiHourTrendControl(Context context) {
		super(context);
		hourView = new Hour24View(context);
		hourView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	@Override public View getView() {
		return hourView ;
	}

	@Override protected int getLayoutId() {
		return 0;
	}

	@Override protected void onViewCreated(View view) {

	}

	public void clearData2() {
		hourView.refresh();
	}

	@Override public void bindData(List<AqiDetailEntity.ResultBean.TrendHourBean> hourBeans) {
		// Null or empty input leaves the view untouched and logs nothing, so whatever was shown
		// before stays on screen.
		if(hourBeans != null && !hourBeans.isEmpty()){
			List<AqiDetailEntity.ResultBean.TrendHourBean> hourBeanList = new ArrayList<>();
			hourBeanList.addAll(hourBeans);
			hourView.setWeatherData(hourBeanList);
			EventManager.getInstance().logEvent(EVENT_TAG.AQI_24_SHOW);
		}
	}
}
