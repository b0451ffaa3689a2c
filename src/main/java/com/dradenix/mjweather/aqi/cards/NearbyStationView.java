/*
 * Lists nearby monitoring stations as 49dp rows. Each row shows the station name, an optional
 * distance, the AQI value and a rounded level badge colored by the station's colour level.
 * setShowDistance must be called before setData, because the header distance column and each row's
 * distance read the flag at bind time. Rows are built by createPointView, which reads the host
 * AQIActivity's first city AQI bean to mark stations named in its nearby text. A null list hides
 * the whole card.
 */
package com.dradenix.mjweather.aqi.cards;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.dradenix.base.LevelResources;
import com.dradenix.domain.entity.AqiDetailEntity.ResultBean;
import com.dradenix.domain.entity.AqiDetailEntity.ResultBean.CityAqiBean;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.aqi.AQIActivity;
import com.dradenix.mjweather.aqi.view.AqiView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.CommonUtils;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.viewcontrol.ViewControl;

import java.util.List;

public class NearbyStationView extends ViewControl<List<ResultBean.PointListBean>> {
	private LinearLayout container;
	private TextView distanceView;
	private boolean showDistance;

	public NearbyStationView(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.aqi_near_layout;
	}

	@Override
	protected void onViewCreated(View v) {
		container = (LinearLayout) v.findViewById(R.id.ll_container);
		distanceView = (TextView) v.findViewById(R.id.tv_distance);
	}

	@Override
	public void setData(List<ResultBean.PointListBean> pointList) {
		// Only null hides the card. An empty list still shows it, logs the show event and adds no
		// rows.
		if (pointList == null) {
			hide();
		} else {
			show();
			EventManager.getInstance().logEvent(EVENT_TAG.AQI_STATION_NEARBY_SHOW);
			distanceView.setVisibility(showDistance ? View.VISIBLE : View.GONE);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.dp2px(49));
			layoutParams.gravity = Gravity.CENTER;
			// Each call appends one row per station to the container, in list order.
			for (final ResultBean.PointListBean point : pointList) {
				View pointInfo = createPointView(point, showDistance);
				container.addView(pointInfo, layoutParams);
				pointInfo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						AqiView ctrl = (AqiView) getContext();
						LatLng location = new LatLng(point.lat, point.lng);
					}
				});
			}
		}
	}

	private View createPointView(ResultBean.PointListBean point, boolean showDistance) {
		View pointInfo = getInflater().inflate(R.layout.module_aqi_point_info, null);
		TextView ptName = (TextView) pointInfo.findViewById(R.id.tv_name);
		TextView ptDistance = (TextView) pointInfo.findViewById(R.id.tv_distance);
		ImageView ivDistance = (ImageView) pointInfo.findViewById(R.id.iv_distance);
		TextView ptAqi = (TextView) pointInfo.findViewById(R.id.tv_aqi);
		TextView ptLevel = (TextView) pointInfo.findViewById(R.id.tv_level);

		ptName.setText(point.name);
		// An empty or null distance string falls back to "--".
		if (!TextUtils.isEmpty(point.distance)) {
			ptDistance.setText(point.distance);
		} else {
			ptDistance.setText("--");
		}
		// Requires the context to be an AQIActivity; any other context makes this cast throw
		// ClassCastException.
		AQIActivity aqiActivity = (AQIActivity) getContext();
		CityAqiBean cityAqi = aqiActivity.getFirstAqiBean();
		// A plain substring test: the marker shows when the station name appears anywhere in the
		// city's nearby text.
		if (cityAqi != null && !TextUtils.isEmpty(cityAqi.nearby) && cityAqi.nearby.contains(point.name)) {
			ivDistance.setVisibility(View.VISIBLE);
		} else {
			ivDistance.setVisibility(View.GONE);
		}
		ptDistance.setVisibility(showDistance ? View.VISIBLE : View.GONE);
		ptAqi.setText("" + point.value);
		ptLevel.setText(LevelResources.getPmDescribeString(point.colour_level));
		ptLevel.setBackgroundDrawable(createLevelBackground(point.colour_level));
		return pointInfo;
	}

	/**
	 * Builds a new rounded rectangle with 4dp corners, filled with the AQI color for the given
	 * level, so no two rows share a background drawable.
	 */
	private Drawable createLevelBackground(int colourLevel) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadius(DeviceUtil.dp2px(4));
		drawable.setColor(CommonUtils.getColorById(LevelResources.getAqiColor(colourLevel)));
		return drawable;
	}

	public void setShowDistance(boolean showDistance) {
		this.showDistance = showDistance;
	}
}
