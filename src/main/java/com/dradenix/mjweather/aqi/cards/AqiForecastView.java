/*
 * Renders a horizontal strip of AQI forecast days in a GridView, one column per entry. Each cell
 * shows a weekday label, a date, shortened level text and a level icon. setData sizes the grid and
 * hands the list to an inner adapter, whose getView builds each cell from scratch. The view is
 * inflated once and reused until onRefresh clears the cached copy. Dates follow the current area's
 * time zone when the weather cache has details for that area.
 */
package com.dradenix.mjweather.aqi.cards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.base.LevelResources;
import com.dradenix.domain.entity.AqiDetailEntity.ResultBean;
import com.dradenix.domain.entity.AqiDetailEntity.ResultBean.TrendForecastBean;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.adapter.BaseListAdapter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.CommonUtils;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.viewcontrol.ViewControl;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class AqiForecastView extends ViewControl<List<ResultBean.TrendForecastBean>> {
	private static final String TAG = AqiForecastView.class.getSimpleName();
	GridView grid;
	ForecastAdapter adapter;
	private View cachedView;

	public AqiForecastView(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.gird_view;
	}

	@Override
	public View getView() {
		// Later calls return the same inflated view, so the grid and adapter set up in
		// onViewCreated persist. onRefresh resets this field so the next call inflates afresh.
		if (cachedView == null) {
			cachedView = super.getView();
		} else {
			Logger.i(TAG, "使用缓存的 view ");
		}
		return cachedView;
	}

	@Override
	public void setData(List<ResultBean.TrendForecastBean> result) {
		if (result != null) {
			// The column count equals the list size, so every day fits in one row; for example,
			// five entries give five columns.
			grid.setNumColumns(result.size());
			adapter.setItems(result);
			EventManager.getInstance().logEvent(EVENT_TAG.AQI_FORECAST_SHOW);
		}
	}

	@Override
	protected void onViewCreated(View v) {
		grid = (GridView) v.findViewById(R.id.grid_view);
		grid.setPadding(0, DeviceUtil.dp2px(25), 0, DeviceUtil.dp2px(25));
		adapter = new ForecastAdapter(getContext());
		grid.setAdapter(adapter);
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		cachedView = null;
	}

	private class ForecastAdapter extends BaseListAdapter<ResultBean.TrendForecastBean> {

		public ForecastAdapter(Context context) {
			super(context);
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new cell on every call and ignores convertView, hence the suppressed
			// ViewHolder lint warning.
			View v = inflater.inflate(R.layout.item_aqi_forecast_five_days, null);
			TextView tvWeek = (TextView) v.findViewById(R.id.tv_aqi_forecast_week);
			ImageView ivIcon = (ImageView) v.findViewById(R.id.iv_aqi_forecast_icon);
			TextView tvContent = (TextView) v.findViewById(R.id.tv_aqi_forecast_content);
			TextView tvDate = (TextView) v.findViewById(R.id.tv_aqi_forecast_date);
			TrendForecastBean item = (TrendForecastBean) getItem(position);

			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd", Locale.getDefault());
			// 处理时区
			ProcessPrefer processPrefer = new ProcessPrefer();
			Weather weather = WeatherCache.getInstance().getWeather(processPrefer.getCurrentAreaId());
			// When the cache has no weather or no detail for the current area, both the Calendar
			// and the formatter keep the device default time zone.
			if (weather != null && weather.mDetail != null) {
				TimeZone timeZone = weather.mDetail.getTimeZone();
				calendar.setTimeZone(timeZone);
				dateFormat.setTimeZone(timeZone);
			}
			calendar.setTimeInMillis(item.time);
			// 1=周一 ... 6=周六 7=周日
			int week = calendar.get(Calendar.DAY_OF_WEEK) - 1 == 0 ? 7 : calendar.get(Calendar.DAY_OF_WEEK) - 1;
			tvDate.setText(dateFormat.format(calendar.getTime()));
			// 处理level
			if (item.level != null && item.level.contains("污染")) {
				tvContent.setText(item.level.replace("污染", ""));
			} else if (item.level != null && item.level.equals("非常不良")) {
				tvContent.setText("很差");
			} else {
				tvContent.setText(item.level);
			}

			// Today's weekday comes from a fresh Calendar in the default time zone, not the area
			// time zone applied above.
			int currentWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1 == 0 ? 7 : Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
			if (week == currentWeek) {
				tvWeek.setText("今天");
			} else if (week == 1) {
				tvWeek.setText("周一");
			} else if (week == 2) {
				tvWeek.setText("周二");
			} else if (week == 3) {
				tvWeek.setText("周三");
			} else if (week == 4) {
				tvWeek.setText("周四");
			} else if (week == 5) {
				tvWeek.setText("周五");
			} else if (week == 6) {
				tvWeek.setText("周六");
			} else {
				tvWeek.setText("周日");
			}

			// These position checks run after the weekday label and override it. The first cell is
			// always labelled 昨天 and drawn disabled with a translucent icon tint. The third cell
			// is labelled 明天.
			if (position == 0) {
				tvWeek.setText("昨天");
				tvWeek.setEnabled(false);
				tvContent.setEnabled(false);
				tvDate.setEnabled(false);
				CommonUtils.applyImageTintFeedback(ivIcon, 0x33ffffff);
			} else if (position == 2) {
				tvWeek.setText("明天");
			}

			ivIcon.setImageDrawable(CommonUtils.getDrawableById(LevelResources.getNotifDrawable(item.colour_level)));
			return v;
		}
	}
}
