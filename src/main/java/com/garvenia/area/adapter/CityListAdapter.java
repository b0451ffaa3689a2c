/*
 * Binds a list of saved cities to rows that show the city name, a weather icon, a temperature and
 * any weather alert. The `weathers` and `areaInfos` lists are read by the same position, so a
 * row's weather and its area come from the same index. Rows are recycled through a `ViewHolder`
 * stored under a keyed tag, and the plain tag of each row carries its `AreaItem`. In edit mode a
 * handle on each row opens or closes a delete button with rotate and fade animations. Open or
 * closed state lives in `deleteStates`, the last opened row is kept in `openedItem`, and opening a
 * second row sends a `what = 1` message for the first row to the activity handler.
 */
package com.garvenia.area.adapter;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.areamanagement.entity.ITEM_TYPE;
import com.dradenix.base.AlertInfo;
import com.dradenix.base.WeatherIconMapper;
import com.dradenix.imageview.RoundImageView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.units.ELanguage;
import com.dradenix.tool.preferences.units.UNIT_TEMP;
import com.dradenix.tool.preferences.units.UnitPreferences;
import com.dradenix.weatherprovider.data.AlertList;
import com.dradenix.weatherprovider.data.Condition;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;
import com.garvenia.area.AreaManageActivity;
import com.garvenia.area.R;
import com.garvenia.area.view.AreaItem;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;

public class CityListAdapter extends BaseAdapter {
	private Context context;
	private List<Weather> weathers;
	private List<AreaInfo> areaInfos;
	/**
	 * Item whose delete button was last opened through its handle. It is null when none is open,
	 * after the open row is closed again, or after `clearOpenedItem`.
	 */
	public AreaItem openedItem;
	private WeatherIconMapper iconHelper;
	/**
	 * Static, so the 500 ms click debounce is shared by every adapter instance, not kept per list.
	 */
	private static long lastClickTime;
	private String logTag = CityListAdapter.class.getSimpleName();
	/**
	 * True for any language other than `CN`. It is read once in the constructor, so a later
	 * language change is not seen by this instance.
	 */
	private boolean isForeignLanguage;
	private int selectedCityId;
	/**
	 * Set while binding the row whose `cityId` equals `selectedCityId`, so it only reflects rows
	 * bound so far.
	 */
	private int selectedPosition;
	private boolean editMode;
	private AreaManageActivity.ActivityHandler handler;

	/**
	 * Animation objects shared by all rows. `initAnimations` builds them once, and each show or
	 * hide replaces their listeners before starting them.
	 */
	private RotateAnimation rotateToOpen = null;
	private RotateAnimation rotateToClosed = null;
	private RotateAnimation rotateToNormal = null;
	private AlphaAnimation fadeIn = null;
	private AlphaAnimation fadeOut = null;

	/**
	 * Delete-button state per item. The key is the item's id followed by its name, e.g. id 12 and
	 * name "Beijing" give "12Beijing". A missing key means the row was never opened.
	 */
	private final Hashtable<String, Boolean> deleteStates = new Hashtable<String, Boolean>();

	/**
	 * Builds only the animations. The context, both lists and the handler stay null.
	 */
	public CityListAdapter() {
		initAnimations();
	}

	public CityListAdapter(Context context, List<Weather> weathers,
			List<AreaInfo> areaInfos, AreaManageActivity.ActivityHandler handler) {
		this.context = context;
		this.weathers = weathers;
		this.areaInfos = areaInfos;
		this.handler = handler;
		initAnimations();

		isForeignLanguage = UnitPreferences.getInstance().getLanguage() != ELanguage.CN;
	}

	public void setSelectedCityId(int selectedCityId) {
		this.selectedCityId = selectedCityId;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	/**
	 * Positions above `weathers.size()` are shifted down by size + 1, e.g. size 5 and position 8
	 * give 2. Positions up to and including the size are returned unchanged.
	 */
	public int toDataPosition(int position) {
		if (position > weathers.size()) {
			return position - 1 - weathers.size();
		}

		return position;
	}

	@Override
	public int getCount() {
		// Count comes from `weathers` alone. `areaInfos` must hold at least as many entries,
		// because binding indexes both lists with the same position.
		return weathers.size();
	}

	@Override
	public Object getItem(int position) {
		return weathers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
			// Every position reports `SECTION_CITY`, so the 3 types declared below never differ
			// and any recycled view has the city layout.
			return ITEM_TYPE.SECTION_CITY.ordinal();
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {

		ITEM_TYPE type;
		try {
			// Maps the ordinal back to the enum. An out-of-range ordinal falls back to
			// `SECTION_CITY`.
			type = ITEM_TYPE.values()[getItemViewType(position)];
		} catch (Exception e) {
			type = ITEM_TYPE.SECTION_CITY;
		}

		View view = getOrCreateItemView(position, convertView, type);

		return view;
	}

	/**
	 * Only the first alert sets the background colour. Its `mIcon` must be a numeric string for
	 * `parseInt`, and this call sits outside the catch in `bindItemView`.
	 */
	private void showWeatherAlert(Weather mWeather,ViewHolder mHolder){
		List<AlertList.Alert> mAlert = mWeather.mDetail.mAlertList.mAlert;
		int mAlertSize = mAlert.size();
		if(mAlertSize!=0){
			mHolder.alertBackground.setVisibility(View.VISIBLE);
			AlertList.Alert tempAlert = mAlert.get(0);
			AlertInfo alert = new AlertInfo(Integer.parseInt(tempAlert.mIcon),tempAlert.mName);
			mHolder.alertBackground.setBackgroundResource(alert.alertColor);
			if(mAlertSize == 1){
				mHolder.alarmIcon.setImageResource(alert.alertIcon);
			}else{
				// 多个预警时显示通用图标
				mHolder.alarmIcon.setImageResource(R.drawable.dw00);
			}
		
			// Logged every time a row with alerts is bound, including when scrolling rebinds it.
			EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_DISASTER_SHOW);
		}else{
			mHolder.alertBackground.setVisibility(View.GONE);
		}
	}
	private View getOrCreateItemView(final int position, View convertView,
			ITEM_TYPE type) {
		ViewHolder holder;
		View item;

		if (convertView != null) {
			holder = (ViewHolder) convertView
					.getTag(R.id.item_city_name_handle);
			item = convertView;

			if (holder.faceImage != null) {
				holder.faceImage.setImageResource(R.drawable.city_mgr_default_face);
			}

		} else {
			holder = new ViewHolder();
			// Inflated with no parent, so the layout root gets no parent layout params here.
			item = View.inflate(context, R.layout.list_item_city, null);

			holder.itemLayout = (RelativeLayout) item;
			//天气预警信息界面控件
			holder.alertBackground = (RelativeLayout) item.findViewById(R.id.rl_alert_bg);
			holder.alarmIcon = (ImageView) item.findViewById(R.id.iv_alarm_icon);
			
			holder.nameLayout = (LinearLayout) item.findViewById(R.id.item_city_name_layout);
			holder.handleView = (ImageView) item.findViewById(R.id.item_city_name_handle);
			holder.deleteButton = (TextView) item.findViewById(R.id.item_delete_button);

			holder.cityNameText = (TextView) item.findViewById(R.id.item_city_name);
			holder.tempRangeText = (TextView) item.findViewById(R.id.item_temp_range);

			holder.weatherIcon = (ImageView) item.findViewById(R.id.item_weather_icon);
			holder.weatherIconInner = (ImageView) item.findViewById(R.id.item_weather_icon_in);
			holder.dragFeedView = (ImageView) item.findViewById(R.id.btn_drag_feed);
			holder.subNameText = (TextView) item.findViewById(R.id.item_sub_name);
			// The holder is stored under an id key because the row's plain tag is taken by the
			// `AreaItem` in `bindItemView`.
			item.setTag(R.id.item_city_name_handle, holder);
		}

		bindItemView(position, item, type, holder);

		return item;
	}

	/**
	 * 添加天气面板
	 * 
	 * @param position
	 *            数据的position
	 * @param rowView
	 *            row view
	 * @param holder
	 *            视图
	 */
	private void bindItemView(final int position, View rowView, ITEM_TYPE type,
			ViewHolder holder) {
		String cityName = null;
		AreaItem item = buildItemModel(type, position);
		// The handle's click listener reads this `AreaItem` back from the row to look up the row's
		// delete state.
		rowView.setTag(item);
		// Links the handle to its row, so a click on a recycled handle reaches the row it is
		// currently bound to.
		holder.handleView.setTag(R.id.item_delete_button, rowView);

		// Runs before `updateItemState`, which reads the delete button visibility set here to
		// decide whether the drag view is shown.
		bindDeleteButton(item, holder);

		Weather weather = weathers.get(position);
		AreaInfo areaInfo = areaInfos.get(position);

		// A missing `Weather` or missing detail takes the placeholder branch below: icon code 999
		// in daytime form and the no-data text.
		if (weather != null && weather.mDetail != null) {
			//天气灾害
			showWeatherAlert(weather, holder);
			
			// 重置
			holder.cityNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					0, 0);

			// A located city with a street name shows the street as the main name and the city as
			// a subtitle. In a non-Chinese language it shows only the city, and both cases add the
			// location icon.
			if (weather.isLocation()
					&& !TextUtils.isEmpty(areaInfo.streetName)) {

				if (isForeignLanguage) {
					// 非中文时不显示街道名称
					cityName = areaInfo.cityName;
					holder.cityNameText.setVisibility(View.VISIBLE);
					holder.subNameText.setVisibility(View.GONE);
					holder.cityNameText.setText(cityName);

					holder.cityNameText.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.city_item_location, 0, 0, 0);

				} else {

					cityName = areaInfo.streetName;

					holder.cityNameText.setText(cityName);

					holder.subNameText.setVisibility(View.VISIBLE);
					holder.subNameText.setText(areaInfo.cityName);

					holder.cityNameText.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.city_item_location, 0, 0, 0);
				}

			} else {
				holder.subNameText.setVisibility(View.GONE);
				cityName = areaInfo.cityName;

				holder.cityNameText.setText(cityName);
			}
			// Any exception from icon or temperature binding falls back to the placeholder icon
			// and no-data text. It also resets the name to `cityName`, replacing a street name
			// shown above.
			try {

				bindWeatherIcon(position, holder, weather);

				bindTemperature(holder, weather);
			} catch (Exception e) {
				e.printStackTrace();
				iconHelper = new WeatherIconMapper(999);
				holder.weatherIconInner.setImageResource(iconHelper
						.getWeatherIconRes(true));
				holder.tempRangeText.setText(context.getResources().getString(
						R.string.no_data));
				holder.cityNameText.setText(areaInfo.cityName);
			}

		} else {
			cityName = areaInfo.cityName;
			holder.alertBackground.setVisibility(View.GONE);
			holder.subNameText.setVisibility(View.GONE);
			holder.cityNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					0, 0);
			iconHelper = new WeatherIconMapper(999);
			holder.weatherIconInner.setImageResource(iconHelper
					.getWeatherIconRes(true));
			holder.cityNameText.setText(cityName);
			holder.tempRangeText.setText(context.getResources().getString(
					R.string.no_data));
		}

		updateItemState(position, holder, areaInfo);
	}

	/**
	 * 根据状态更新内容，如：选中。
	 */
	private void updateItemState(int position, ViewHolder holder,
			AreaInfo areaInfo) {
		// Padding is given in dp and converted with the density, e.g. at density 2.0 the normal 16
		// becomes 32 px and the edit-mode 6 becomes 12 px.
		if (selectedCityId == areaInfo.cityId) {
			selectedPosition = position;
		}

		if (!editMode) {
			holder.nameLayout.setPadding(Math.round(16 * DeviceUtil.getDensity()), 0, 0, 0);

			if (selectedCityId == areaInfo.cityId) {
				holder.itemLayout
						.setBackgroundResource(R.drawable.city_selected_bkg);
			} else {
				holder.itemLayout
						.setBackgroundResource(R.drawable.city_normal_bkg);
			}

			holder.dragFeedView.setVisibility(View.GONE);

			// Normal mode always shows the temperature, overriding any hiding done in
			// `bindDeleteButton`.
			holder.tempRangeText.setVisibility(View.VISIBLE);
		} else {

			if (selectedCityId == areaInfo.cityId) {
				holder.itemLayout
						.setBackgroundResource(R.drawable.city_selected_bkg);
			} else {
				holder.itemLayout
						.setBackgroundResource(R.drawable.city_normal_bkg);
			}

			holder.tempRangeText.setVisibility(View.GONE);

			// The drag view shows only while the delete button is hidden, so the two never appear
			// on a row together.
			if (holder.deleteButton.getVisibility() == View.VISIBLE) {
				holder.dragFeedView.setVisibility(View.GONE);
			} else {
				holder.dragFeedView.setVisibility(View.VISIBLE);
			}

			holder.nameLayout
					.setPadding(Math.round(6 * DeviceUtil.getDensity()), 0, 0, 0);
		}
	}

	private void bindTemperature(ViewHolder holder, Weather weather) {
		// Uses the second forecast entry (index 1), so a list with fewer than two days leaves both
		// sentinels in place.
		List<ForecastDayList.ForecastDay> days = weather.mDetail.mForecastDayList.mForecastDay;
		ForecastDayList.ForecastDay day = null;
		if (days.size() > 1) {
			day = days.get(1);
		}

		// Sentinels meaning "missing" are -274 for the low, 100 for the high and -100 for the
		// current temperature. A real value equal to its sentinel is also treated as missing.
		int temperatureLow = -274;
		int temperatureHigh = 100;

		if (day != null) {
			// 取到最高、最低气温。
			temperatureLow = getLowTemperature(day);
			temperatureHigh = getHighTemperature(day);
		}

		String lowTemp = "--";
		String hightTemp = "--";
		String currentTemp = "--";

		if (temperatureLow != -274) {
			lowTemp = UNIT_TEMP
					.getValueStringByCurrentUnitTemp(temperatureLow, true);
		}

		if (temperatureHigh != 100) {
			hightTemp = UNIT_TEMP
					.getValueStringByCurrentUnitTemp(temperatureHigh, false);
		}

		if (weather.mDetail.mCondition.mTemperature != -100) {
			currentTemp = UNIT_TEMP.getValueStringByCurrentUnitTemp(
					weather.mDetail.mCondition.mTemperature, true);
		}

		// The range wins when both ends are known, e.g. high "30" and low "20" give "30/20".
		// Otherwise the current temperature is shown, and failing that the no-data text.
		if (!lowTemp.equals("--") && !hightTemp.equals("--")) {
			holder.tempRangeText.setText(hightTemp + "/" + lowTemp);
		} else if (!currentTemp.equals("--")) {
			holder.tempRangeText.setText(currentTemp);
		} else
			holder.tempRangeText.setText(context.getResources().getString(
					R.string.no_data));

	}

	/**
	 * Returns the day's low, or the -274 sentinel if reading it throws.
	 */
	private int getLowTemperature(ForecastDayList.ForecastDay day) {
		int temperatureLow = -274;
		try {
			temperatureLow = day.mTemperatureLow;
		} catch (Exception e) {
			Logger.error(logTag, e);
		}
		return temperatureLow;
	}

	/**
	 * Returns the day's high, or the 100 sentinel if reading it throws.
	 */
	private int getHighTemperature(ForecastDayList.ForecastDay day) {
		int temperatureHigh = 100;
		try {
			temperatureHigh = day.mTemperatureHigh;
		} catch (Exception e) {
			Logger.error(logTag, e);
		}
		return temperatureHigh;
	}

	private void bindWeatherIcon(int position, ViewHolder holder, Weather weather) {
		// Reads the same `Weather` that the caller passed in, fetched again by position.
		Condition mCondition = weathers.get(position).mDetail.mCondition;
		boolean daytime = isDaytime(mCondition.mSunRise, mCondition.mSunSet,
				weathers.get(position).mDetail.getTimeZone());
		iconHelper = new WeatherIconMapper(weather.mDetail.mCondition.mIcon);

		holder.weatherIconInner.setImageResource(iconHelper
				.getWeatherIconRes(daytime));

	}

	/**
	 * Compares instants, so the time zone does not change the result. Now must be strictly after
	 * sunrise and before sunset; e.g. 06:00 to 18:00 gives true at 12:00 and false at 20:00. Any
	 * exception leaves the default, true.
	 */
	public boolean isDaytime(long sunrise, long sunset, TimeZone timeZone) {
		boolean daytime = true;

		try {
			Calendar currentTime = Calendar.getInstance();
			currentTime.setTimeZone(timeZone);
			// 日出时间
			Calendar sunriseCal = Calendar.getInstance();
			sunriseCal.setTimeZone(timeZone);
			sunriseCal.setTimeInMillis(sunrise);
			// 日落时间
			Calendar sunsetCal = Calendar.getInstance();
			sunsetCal.setTimeZone(timeZone);
			sunsetCal.setTimeInMillis(sunset);

			if (currentTime.after(sunriseCal) && currentTime.before(sunsetCal)) {
				daytime = true;
			} else {
				daytime = false;
			}
		} catch (Exception e) {
			Logger.error(logTag, e);
		}

		return daytime;
	}

	/**
	 * Returns null for a null type or a null `AreaInfo`. Otherwise the item carries the city's id
	 * and name, which also form the `deleteStates` key.
	 */
	public AreaItem buildItemModel(ITEM_TYPE type, int position) {

		AreaItem item = null;

		if (type == null) {
			return item;
		}

		switch (type) {
		case SECTION_CITY:

			AreaInfo mAreaInfo = areaInfos.get(position);
			if(mAreaInfo!=null){
				item = new AreaItem(type,mAreaInfo.cityId,mAreaInfo.cityName);

			}

			break;
		}
		;

		return item;
	}
	/***
	 * 控制管理按钮操作
	 * @param item
	 * @param holder
	 */
	protected void bindDeleteButton(AreaItem item, final ViewHolder holder) 
	{
		// Null means the state was never set and is treated as closed.
		Boolean isOpen=getDeleteState(item);
		if (isOpen != null && isOpen)
		{
			RotateAnimation rotateAnimation = new RotateAnimation(0,90,RotateAnimation.RELATIVE_TO_SELF, 0.5f,RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			
			rotateAnimation.setFillEnabled(true);
			rotateAnimation.setFillAfter(true);
			rotateAnimation.setDuration(0);
			holder.deleteButton.setVisibility(View.VISIBLE);
			holder.handleView.setVisibility(View.VISIBLE);

			if (holder.tempRangeText != null) 
			{
				holder.tempRangeText.setVisibility(View.GONE);
			}
			holder.handleView.setImageResource(R.drawable.city_delete_rotate);
		} else 
		{
			if (holder.tempRangeText != null) 
			{
				holder.tempRangeText.setVisibility(View.VISIBLE);
			}
			holder.deleteButton.setVisibility(View.GONE);
			holder.handleView.setVisibility(View.GONE);
			holder.handleView.setImageResource(R.drawable.city_delete_normal_selector);
		}
		// A new listener is set on every bind. It finds its row through the handle's tag at click
		// time, not from this bind's `item`.
		holder.handleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Goes ahead only when more than 500 ms have passed since the last accepted click;
				// faster clicks are dropped.
				if (CityListAdapter.isQuickClick())
				{
					View item = (View) v.getTag(R.id.item_delete_button);
					if (item != null) 
					{
						AreaItem deleteItem = (AreaItem) item.getTag();
						Boolean isOpen = getDeleteState(deleteItem);
						if (isOpen != null && isOpen) 
						{
							hideDeleteButton(item);
							openedItem = null;
						} else 
						{
							// Opening a row first calls `requestDelete` on the previously opened
							// item, which marks it closed and sends it to the handler, then opens
							// this row.
							requestDelete(openedItem);
							showDeleteButton(item);
							openedItem = deleteItem;
						}
					}
				}
			}
		});
		
		// Clears animations left on a recycled view so its fill state does not override the
		// visibility just set.
		holder.handleView.clearAnimation();
		holder.deleteButton.clearAnimation();
		// Leaving edit mode forces each row bound afterwards back to closed in `deleteStates`.
		if (!editMode) 
		{
			holder.handleView.setVisibility(View.GONE);
			holder.deleteButton.setVisibility(View.GONE);
			if (holder.tempRangeText != null)
			{
				holder.tempRangeText.setVisibility(View.VISIBLE);
			}
			setDeleteState(item, false);
		} else {
			holder.handleView.setVisibility(View.VISIBLE);
		}
		
	}
	
	public static boolean isQuickClick() 
	{
		return isQuickClickWithin(500L);
	}

	public static boolean isQuickClickWithin(long millis) 
	{
		boolean isQuicklyClick = false;

		// `Math.abs` also lets a clock that moved backwards count as elapsed time. E.g. last click
		// 1000, now 1400 gives false; now 1600 gives true and stores 1600.
		if (Math.abs(System.currentTimeMillis() - lastClickTime) > millis) 
		{
			lastClickTime = System.currentTimeMillis();
			isQuicklyClick = true;
		}

		return isQuicklyClick;
	}
	
	public void clearOpenedItem() {
		openedItem = null;
	}
	
	/**
	 * Ignores null. It marks the item closed, then sends it as `obj` with `what = 1` to the
	 * activity handler.
	 */
	protected void requestDelete(AreaItem deleteItem) {
		if (deleteItem != null) {
			CityListAdapter.this.setDeleteState(deleteItem, false);
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = deleteItem;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Acts only while the delete button is visible. The drag view shows at once, the button fades
	 * out and becomes `GONE` at the end, and the handle rotates back then swaps to the normal
	 * image. The state is set closed immediately, not when the animation ends.
	 */
	public void hideDeleteButton(final View item) {
		final AreaItem deleteItem = (AreaItem) item.getTag();

		final View labelView = item.findViewById(R.id.btn_drag_feed);
		final ImageView handleView = (ImageView) item
				.findViewById(R.id.item_city_name_handle);
		final View deleteButton = item.findViewById(R.id.item_delete_button);
		if (deleteButton != null && deleteButton.getVisibility() == View.VISIBLE) {
			labelView.setVisibility(View.VISIBLE);
			fadeOut.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					deleteButton.setVisibility(View.GONE);
					deleteButton.clearAnimation();
				}
			});
			rotateToNormal.setAnimationListener(new RotateAnimation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					handleView.clearAnimation();
					handleView
							.setImageResource(R.drawable.city_delete_normal_selector);
				}
			});
			handleView.startAnimation(rotateToNormal);
			deleteButton.startAnimation(fadeOut);

			setDeleteState(deleteItem, false);
		}
	}
	/**
	 * Acts only while the delete button is `GONE`. The button is made visible before its fade-in
	 * so the animation is drawn. When the rotation ends it is cleared and the rotated drawable
	 * alone keeps the open look.
	 */
	protected void showDeleteButton(final View item) {
		final AreaItem deleteItem = (AreaItem) item.getTag();
		final View temperatureRange = item.findViewById(R.id.item_temp_range);
		final View labelView = item.findViewById(R.id.btn_drag_feed);
		final ImageView handleView = (ImageView) item.findViewById(R.id.item_city_name_handle);
		final View deleteButton = item.findViewById(R.id.item_delete_button);
		if (null != deleteButton && deleteButton.getVisibility() == View.GONE)
		{

			temperatureRange.setVisibility(View.GONE);
			deleteButton.setVisibility(View.VISIBLE);
			labelView.setVisibility(View.GONE);

			fadeIn.setAnimationListener(new Animation.AnimationListener() 
			{
				@Override
				public void onAnimationStart(Animation animation) 
				{
				}
				@Override
				public void onAnimationRepeat(Animation animation) 
				{
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					deleteButton.clearAnimation();
				}
			});
			
			rotateToOpen.setAnimationListener(new RotateAnimation.AnimationListener() 
			{
				@Override
				public void onAnimationStart(Animation animation) 
				{
				}
				@Override
				public void onAnimationRepeat(Animation animation) 
				{
				}
				@Override
				public void onAnimationEnd(Animation animation) 
				{
					handleView.clearAnimation();
					handleView.setImageResource(R.drawable.city_delete_rotate);
				}
			});
			
			handleView.startAnimation(rotateToOpen);
			deleteButton.startAnimation(fadeIn);
			setDeleteState(deleteItem, true);
		}
	}
	
	/**
	 * Null items are ignored.
	 */
	protected void setDeleteState(AreaItem item, boolean enabled) {
		if (item != null)
			deleteStates.put(item.getId() + item.getName(), enabled);
	}

	/**
	 * Returns false for a null item, and null for an item that has no stored state.
	 */
	protected Boolean getDeleteState(AreaItem item) {
		if (item != null)
			return deleteStates.get(item.getId() + item.getName());
		else
			return false;
	}
	
	/**
	 * Each animation runs 300 ms around the view's centre. `fillAfter` holds the end frame until
	 * the end listeners call `clearAnimation`.
	 */
	private void initAnimations() {
		rotateToOpen = new RotateAnimation(0, 90f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateToOpen.setFillEnabled(true);
		rotateToOpen.setFillAfter(true);
		rotateToOpen.setDuration(300l);

		fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeIn.setFillEnabled(true);
		fadeIn.setFillAfter(true);
		fadeIn.setDuration(300l);

		rotateToClosed = new RotateAnimation(90f, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateToClosed.setFillEnabled(true);
		rotateToClosed.setFillBefore(true);
		rotateToClosed.setFillAfter(true);
		rotateToClosed.setDuration(300l);

		rotateToNormal = new RotateAnimation(0, -90f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateToNormal.setFillEnabled(true);
		rotateToNormal.setFillBefore(true);
		rotateToNormal.setFillAfter(true);
		rotateToNormal.setDuration(300l);

		fadeOut = new AlphaAnimation(1.0f, 0.0f);
		fadeOut.setFillEnabled(true);
		fadeOut.setFillAfter(true);
		fadeOut.setDuration(300l);
	}

	/**
	 * Caches a row's child views so a recycled row skips `findViewById`.
	 */
	private static class ViewHolder {
		public RoundImageView faceImage;
		public RelativeLayout itemLayout;
		public LinearLayout nameLayout;
		public TextView subNameText;
		public TextView cityNameText;
		public ImageView weatherIcon;
		public ImageView weatherIconInner;
		public TextView tempRangeText;

		public ImageView handleView;
		public TextView deleteButton;
		public ImageView dragFeedView;
		public RelativeLayout alertBackground;
		public ImageView alarmIcon;
		
	}
}
