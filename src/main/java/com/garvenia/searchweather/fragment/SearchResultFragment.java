/*
 * Shows one searched city's results as a list of four cards: current weather with a four-day
 * forecast, up to ten hot-spot tags, a live picture strip and a keyword-search entry. refreshView
 * starts three independent requests: weather through WeatherUpdater, pictures through
 * SideTimelineRequest and hot spots through ScenicCityRequest. Their callbacks store data in
 * fields and either post a message to ResultHandler or call notifyDataSetChanged, and the handler
 * rebinds only the list rows that are on screen. setCityData must run before refreshView, and the
 * host activity must be a SearchWeatherActivity that implements HotSpotClickListener.
 */
package com.garvenia.searchweather.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dradenix.areamanagement.AreaManager;
import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.base.BaseFragment;
import com.dradenix.base.LevelResources;
import com.dradenix.base.WeatherIconMapper;
import com.dradenix.bus.BusManager;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.MJHttpCallback2;
import com.dradenix.http.sch.SearchResultEntity;
import com.dradenix.http.ugc.ScenicCityRequest;
import com.dradenix.http.ugc.SideTimelineRequest;
import com.dradenix.http.ugc.bean.CitySearchResultData;
import com.dradenix.http.ugc.bean.OnePicture;
import com.dradenix.http.ugc.bean.WaterfallResp;
import com.dradenix.mjliewview.data.EmotionManager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.units.UNIT_TEMP;
import com.dradenix.weatherprovider.data.Aqi;
import com.dradenix.weatherprovider.data.Condition;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.update.UpdateCallback;
import com.dradenix.weatherprovider.update.UpdateResult;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import com.garvenia.searchweather.CityRemoveEvent;
import com.garvenia.searchweather.ClickUtils;
import com.garvenia.searchweather.FeedCardBase;
import com.garvenia.searchweather.HotSpotCard;
import com.garvenia.searchweather.LiveViewCard;
import com.garvenia.searchweather.R;
import com.garvenia.searchweather.SearchType;
import com.garvenia.searchweather.activity.SearchBaiduResultActivity;
import com.garvenia.searchweather.activity.SearchWeatherActivity;
import com.garvenia.searchweather.entity.SearchWeatherInfo;
import com.garvenia.searchweather.model.TextRange;
import com.garvenia.searchweather.tagview.Tag;
import com.garvenia.searchweather.tagview.TagListView;
import com.garvenia.searchweather.tagview.TagView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives tag clicks from the hot-spot card through TagListViewListener.
 */
public class SearchResultFragment extends BaseFragment implements TagListView.TagListViewListener {

	/**
	 * Set from getActivity in onCreate and later cast to SearchWeatherActivity when the adapter is
	 * built.
	 */
	private Context context;

	/**
	 * These three fields are filled only by setCityData; categoryName is copied into the hot-spot
	 * card and passed to the keyword search when the weather update reports a status change.
	 */
	public String keyword;
	public CitySearchResultData cityData;
	public String categoryName;

	/**
	 * onAttach casts the host activity to this interface, so every host must implement it.
	 */
	public interface HotSpotClickListener {
		void onHotSpotClicked(CitySearchResultData data);
	}

	private HotSpotClickListener listener;
	private ListView contentListView;
	private RelativeLayout progressLayout;

	/**
	 * Tag
	 */
	private HotSpotCard hotSpotCard;
	/**
	 * Snapshot of the saved areas, read once in initCards; findCityIndex and the nine-area limit
	 * both read this list, and addCity does not update it.
	 */
	private List<AreaInfo> areaInfos;

	/**
	 * 天气
	 */
	public SearchWeatherInfo searchInfo = new SearchWeatherInfo();
	public SearchWeatherInfo cityWeatherInfo = null;


	private RelativeLayout cityButtonLayout;
	private LinearLayout temperatureLayout;
	private RelativeLayout aqiLayout;
	/**
	 * Digit images for the current temperature: ones, tens and hundreds positions plus a minus
	 * sign, shown or hidden per digit.
	 */
	private ImageView oneIcon, decadeIcon, hundredIcon, minusIcon, unitIcon, todayIcon;
	private TextView cityNameText, descText, windText, aqiText, temperatureRangeText, checkDetailText;
	private RelativeLayout currentLayout;
	private SearchResultAdapter adapter;
	private SimpleDateFormat dateFormat;
	/**
	 * Position in the base forecast list whose date matches today in the city's time zone; keeps
	 * its previous value, 0 at first, when no date matches.
	 */
	private int todayIndex;
	/**
	 * Maps the keys "t0" to "t9" to digit drawables; updateTemperatureDigits looks up "t" plus the
	 * digit character.
	 */
	public Map<String, Integer> iconResMap;
	private LinearLayout addCityLayout;
	private ImageView addOrCheckIcon;
	/**
	 * Set to true by the handler after weather arrives so that a recycled weather row is rebound;
	 * showWeather clears it.
	 */
	private boolean refreshPending;
	private LayoutInflater inflater;
	/**
	 * A quarter of the screen width, so four forecast columns fill one row.
	 */
	private int columnWidth;
	private LinearLayout dayViewContainer;
	/**
	 * Backing list of the adapter; the order set in initCards fixes the positions that
	 * refreshCardAt and fetchPictures rely on.
	 */
	private ArrayList<FeedCardBase> cards = new ArrayList<>();
	private int cityId;
	/**
	 * Last picture list received; fetchPictures copies it into the live-view card.
	 */
	private ArrayList<OnePicture> pictures = new ArrayList<>();
	/**
	 * 实况
	 **/
	private LiveViewCard liveViewCard;

	/**
	 * Handles codes 100 (weather loaded), 101 (update status change) and 115 (pictures ready). It
	 * runs on the looper of the thread that constructs the fragment.
	 */
	private Handler handler = new ResultHandler(this);

	/**
	 * A null data throws here when data.name is read; refreshView later dereferences cityData, so
	 * this call must come first.
	 */
	public void setCityData(CitySearchResultData data, String keyword) {
		this.categoryName = data.name;
		this.keyword = keyword;
		this.cityData = data;

	}

	@Override
	public void onTagClick(TagView view, Tag tag) {
		listener.onHotSpotClicked(tag.getCityData());
		reportAreaClick(tag.getKeyword());
	}

	/********
	 * 百度搜索
	 ******************/
	private void startBaiduSearch(String name) {
		// Opens the keyword-search activity with the name in the "keyword" extra; the handler
		// calls this on message 101.
		Intent intent = new Intent(getActivity(), SearchBaiduResultActivity.class);
		intent.putExtra("keyword", name);
		startActivity(intent);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (HotSpotClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + "must implement OnHotSpotClickedListener");
		}
	}

	@Override
	public void onDestroy() {
		// Clears the shared search picture list and drops every pending handler message so no
		// queued refresh touches views after destruction.
		super.onDestroy();
		clearPictureCache();
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// Starts from an empty shared search picture list.
		clearPictureCache();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Order matters: initListView binds the adapter to the still-empty cards list, initIconMap
		// must exist before any temperature is bound, and initCards then fills the cards.
		View view = inflater.inflate(R.layout.layout_search_result_fragment, container, false);

		initListView(view);
		initIconMap();
		initCards();

		return view;
	}

	private void initListView(View view) {
		progressLayout = (RelativeLayout) view.findViewById(R.id.progress);

		contentListView = (ListView) view.findViewById(R.id.weather_content_lv);
		contentListView.setVisibility(View.INVISIBLE);

		// The cast throws if the host activity is not a SearchWeatherActivity.
		adapter = new SearchResultAdapter<>((SearchWeatherActivity) context, cards, this, this);
		//adapter中的第一项，加载天气，第二项加载热门城市，
		contentListView.setAdapter(adapter);

	}

	private void initCards() {

		// Both values are read once per view creation; cityId is the user's current city and is
		// only used in analytics payloads.
		areaInfos = AreaManager.getAllAreas(getContext().getApplicationContext());
		cityId = AreaManager.resolveCurrentCityId(getContext().getApplicationContext());

		// These calls add cards in order, so weather is 0, hot spots 1, live view 2 and keyword
		// search 3.
		addWeatherCard();
		addHotSpotCard();
		addLiveViewCard();
		addBaiduCard();

	}

	/**************
	 * 天气
	 ***********************************/
	public void addWeatherCard() {

		// Carries only its type; createWeatherItemView builds the row content from searchInfo.
		FeedCardBase weather = new FeedCardBase();
		weather.card_type = SearchType.WEATHER.flag;
		cards.add(weather);
	}

	/**
	 * A loaded, non-null Weather is processed on the callback's thread before message 100 is
	 * posted. A status change posts 101 instead. A null Weather posts nothing, so the progress
	 * view stays visible.
	 */
	public void loadWeatherData(final CitySearchResultData data) {
		WeatherUpdater weatherUpdater = new WeatherUpdater();

		Logger.debug("doRefreshWeatherData", " mCurrentCityId = " + data.id);
		weatherUpdater.refreshCityData(data.id, new UpdateCallback() {
			@Override
			public void onWeatherLoaded(final int cityId, final Weather weather) {

				if (weather != null) {
					Logger.debug("SearchTest", "Success Weather : " + weather.mDetail.mCityName);

					SearchResultFragment.this.onWeatherLoaded(weather);

					handler.sendEmptyMessage(100);

				}
			}

			@Override
			public void onStatusChanged(int cityId, final UpdateResult result) {

				Logger.debug("SearchTest", "Failed result : " + result.toString());
				handler.sendEmptyMessage(101);

			}
		});
	}

	/**
	 * The order is required: computeTodayIndex needs dateFormat, and buildForecastDays needs
	 * todayIndex.
	 */
	public void onWeatherLoaded(final Weather weather) {
		if (weather != null) {
			searchInfo.weather = weather;
			initDateFormat(searchInfo);
			computeTodayIndex(searchInfo);
			buildForecastDays(searchInfo);
		}
	}

	/**
	 * Does nothing before onCreateView has set progressLayout. The list is hidden until message
	 * 100 shows it, while message 101 only hides the progress view.
	 */
	public void refreshView() {
		if (progressLayout != null) {
			progressLayout.setVisibility(View.VISIBLE);
			contentListView.setVisibility(View.INVISIBLE);
			loadWeatherData(cityData);
			fetchPictures(cityData);
			fetchHotSpots(cityData);
		}
	}

	/**
	 * A new row looks up its views into the fields and binds at once if weather is already loaded.
	 * A recycled row reuses those fields and rebinds only when refreshPending is set.
	 */
	public View createWeatherItemView(int position, View convertView) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_result_weather, null);
			initCurrentViews(convertView);
			bindDayContainer(convertView);

			if (searchInfo.weather != null) {

				showWeather(searchInfo);
				renderForecastDays(forecastList);

			}
		} else {

			if (refreshPending) {
				showWeather(searchInfo);
				renderForecastDays(forecastList);
			}

		}
		return convertView;
	}

	private void bindDayContainer(View view) {

		inflater = LayoutInflater.from(getContext());
		// Example: a 1080-pixel-wide screen gives 270-pixel forecast columns.
		columnWidth = DeviceUtil.getScreenWidth() / 4;

		dayViewContainer = (LinearLayout) view.findViewById(R.id.ll_day_view_container);
	}

	private ForecastDayList forecastList = new ForecastDayList();

	/**
	 * Concatenates the base and extra forecast lists, then copies at most four days after today
	 * into forecastList. Example: with todayIndex 1 and seven combined days, indices 2 to 5 are
	 * copied. With only four combined days, only indices 2 and 3 are copied.
	 */
	private void buildForecastDays(final SearchWeatherInfo weatherDetails) {
		ForecastDayList forecastDay = new ForecastDayList();
		forecastDay.mForecastDay.addAll(weatherDetails.weather.mDetail.mForecastDayList.mForecastDay);
		forecastDay.mForecastDay.addAll(weatherDetails.weather.mDetail.mForecastDayExtraList.mForecastDay);
		// Clears and refills the same object that renderForecastDays reads, so the row always sees
		// the latest days.
		ForecastDayList tempForecast = forecastList;
		tempForecast.mForecastDay.clear();
		for (int i = todayIndex + 1; i < todayIndex + 5; i++) {

			if (i < forecastDay.mForecastDay.size()) {
				tempForecast.mForecastDay.add(forecastDay.mForecastDay.get(i));
			}
		}

	}

	/**
	 * Rebuilds every column on each call, so repeated binds never stack old views.
	 */
	private void renderForecastDays(final ForecastDayList forecast) {
		dayViewContainer.removeAllViews();

		for (int i = 0; i < forecast.mForecastDay.size(); i++) {

			RelativeLayout itemView = (RelativeLayout) inflater.inflate(R.layout.item_forecast_view, null);
			// 15日天气界面的view控件
			ImageView mWeatherIconDay = (ImageView) itemView.findViewById(R.id.weather_icon_day_15);
			TextView mWeatherDate = (TextView) itemView.findViewById(R.id.tv_weather_date_15);
			TextView mWeatherDescDay = (TextView) itemView.findViewById(R.id.tv_weather_desc_day_15);
			TextView mTemperatureRange = (TextView) itemView.findViewById(R.id.tv_weather_temperature_range_15);
			TextView mWindDir = (TextView) itemView.findViewById(R.id.tv_weather_wind_dir_15);
			TextView mWindLevel = (TextView) itemView.findViewById(R.id.tv_weather_wind_level_15);

			RelativeLayout.LayoutParams itemLayoutParams = new RelativeLayout.LayoutParams(columnWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
			itemView.setLayoutParams(itemLayoutParams);
			final ForecastDayList.ForecastDay day = forecast.mForecastDay.get(i);
			// The first column is always labelled with the tomorrow string, because
			// buildForecastDays starts at todayIndex + 1.
			if (0 == i) {
				mWeatherDate.setText(DeviceUtil.getString(R.string.tomorrow));
			} else {
				mWeatherDate.setText(getWeekdayName(day.mPredictDate));
			}
			mWeatherDescDay.setText(day.mConditionDay);
			WeatherIconMapper weatherIconDay = new WeatherIconMapper(day.mIconDay);
			mWeatherIconDay.setImageResource(weatherIconDay.getWeatherIconRes(true));
			mWindDir.setText(day.mWindDirDay);
			mWindLevel.setText(day.mWindLevelDay + DeviceUtil.getString(R.string.ji));
			// Columns read low/high, while the header range in updateTemperatureRange reads
			// high/low.
			mTemperatureRange.setText(day.mTemperatureLow + "/" + day.mTemperatureHigh + DeviceUtil.getString(R.string.tempurature_unit_short));

			dayViewContainer.addView(itemView);
		}
	}

	/**
	 * DAY_OF_WEEK runs from 1 for Sunday to 7, so the array is indexed 0 to 6 and needs at least
	 * seven entries. Example: a Wednesday gives 4, which becomes index 3. The device's default
	 * time zone is used here.
	 */
	public String getWeekdayName(long day) {
		String[] weekdayName = getContext().getResources().getStringArray(R.array.week_array_search_weather);
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(day));
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (dayOfWeek < 0) {
			dayOfWeek = 0;
		}
		return weekdayName[dayOfWeek];
	}

	/**
	 * Must run on a new row before any bind, since every bind method writes through these fields.
	 */
	private void initCurrentViews(final View container) {

		currentLayout = (RelativeLayout) container.findViewById(R.id.rl_current);

		initCityViews(container);
		initWindAqiViews(container);
		initTemperatureViews(container);
	}

	private void initTemperatureViews(View container) {

		descText = (TextView) container.findViewById(R.id.weather_desc);
		temperatureLayout = (LinearLayout) container.findViewById(R.id.temp_layout);
		minusIcon = (ImageView) container.findViewById(R.id.temp_minus);
		hundredIcon = (ImageView) container.findViewById(R.id.temp_hundred);
		decadeIcon = (ImageView) container.findViewById(R.id.temp_decade);
		oneIcon = (ImageView) container.findViewById(R.id.temp_one);
		unitIcon = (ImageView) container.findViewById(R.id.temperature_unit);
	}

	private void initCityViews(View view) {

		cityButtonLayout = (RelativeLayout) view.findViewById(R.id.ll_city_btn);
		addCityLayout = (LinearLayout) view.findViewById(R.id.ll_add_city);
		cityNameText = (TextView) view.findViewById(R.id.search_city_name);
		addOrCheckIcon = (ImageView) view.findViewById(R.id.iv_add_or_check_city);
		checkDetailText = (TextView) view.findViewById(R.id.search_check_detail);

		// If the city is already saved, this posts a removal event, finishes and logs flag 1.
		// Otherwise it refuses at nine saved areas; else it saves the city, finishes and logs flag
		// 0 plus ADD_CITY with 5.
		addCityLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				int index = findCityIndex();
				if (index >= 0) {
					removeCity(index);
					getActivity().finish();

					reportEvent(EVENT_TAG.WEATHER_SEARCH_ADDCITY_CLICK, 1);
					return;
				} else {
					// Compares to exactly nine against the snapshot taken in initCards.
					if (areaInfos.size() == 9) {
						Toast.makeText(getActivity().getApplicationContext(), R.string.add_city_over_9, Toast.LENGTH_SHORT).show();
						return;
					}
				}

				// Prefers the trimmed name shown in the header and falls back to the search
				// result's name.
				if (cityNameText != null && !cityNameText.getText().equals("")) {
					addCity(cityData.id, cityNameText.getText().toString().trim());
				} else {
					addCity(cityData.id, cityData.name);
				}

				getActivity().finish();

				reportEvent(EVENT_TAG.WEATHER_SEARCH_ADDCITY_CLICK, 0);
				reportEvent(EVENT_TAG.ADD_CITY, 5);

			}
		});
	}

	private void initWindAqiViews(View container) {

		// Inflates the wind and AQI block and appends it to the row's container; this runs once
		// per newly created row.
		View windAqiView = LayoutInflater.from(context).inflate(R.layout.layout_search_result_weather_under_temperature, null);

		RelativeLayout rl = (RelativeLayout) container.findViewById(R.id.rl_weather_now_wind);
		rl.addView(windAqiView);

		todayIcon = (ImageView) container.findViewById(R.id.weather_today_icon);
		windText = (TextView) windAqiView.findViewById(R.id.weather_now_wind);
		temperatureRangeText = (TextView) windAqiView.findViewById(R.id.main_temperature_range);

		aqiLayout = (RelativeLayout) windAqiView.findViewById(R.id.weather_today_aqi);
		aqiText = (TextView) windAqiView.findViewById(R.id.tv_today_aqi);
	}


	/**
	 * Only marks this city as current and posts a CityRemoveEvent carrying its list index, id and
	 * name on the default EventBus; no area is deleted here.
	 */
	private void removeCity(int index) {
		AreaManager.setCurrentCityId(cityData.id);
		CityRemoveEvent event = new CityRemoveEvent(index, cityData.id, cityData.name);
		EventBus.getDefault().post(event);

	}

	/**
	 * Linear search of the area snapshot; returns the first match, or -1 when the city is not
	 * saved.
	 */
	private int findCityIndex() {
		int index = -1;
		for (int i = 0; i < areaInfos.size(); i++) {
			if (areaInfos.get(i).cityId == cityData.id) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Persists the city through AreaManager, then posts a TextRange built from 0, the id and the
	 * name on BusManager.
	 */
	protected void addCity(int cityId, String cityName) {

		Weather weather = new Weather();

		weather.mDetail.mCityId = cityId;
		weather.mDetail.mCityName = cityName;

		saveCity(cityId, cityName);

		TextRange range = new TextRange(0, cityId, cityName);
		BusManager.getInstance().post(range);

	}

	private void saveCity(int cityId, String cityName) {

		AreaManager.addCity(getContext().getApplicationContext(), cityId, cityName);

	}

	/**
	 * Clears refreshPending before binding so a later recycled bind does not repeat the work.
	 */
	private void showWeather(final SearchWeatherInfo weatherInfo) {
		if (weatherInfo != null && weatherInfo.weather != null) {
			refreshPending = false;

			bindWeatherInfo(weatherInfo);

			renderForecastDays(forecastList);

		}
	}

	/**
	 * The header, digits and range are bound first; currentLayout becomes visible only after every
	 * part is filled.
	 */
	private void bindWeatherInfo(final SearchWeatherInfo weatherInfo) {
		if (weatherInfo.weather != null) {
			updateCityHeader(weatherInfo.weather);
			updateTemperatureDigits(weatherInfo.weather);
			updateTemperatureRange(weatherInfo);

			Condition condition = weatherInfo.weather.mDetail.mCondition;

			String desc = condition.mCondition;
			// When the condition text fails ClickUtils.isValid, descText keeps whatever it showed
			// before.
			if (ClickUtils.isValid(desc)) {
				descText.setText(desc);
			}

			// Direction and level are concatenated with the 级 unit, for example a direction string
			// followed by "3级".
			String wind = condition.mWindDir + condition.mWindLevel + "级";
			windText.setText(wind);

			updateAqi(weatherInfo);
			updateSunIcon(weatherInfo);
			currentLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * getTimeInMillis is the same instant in any zone, so this compares absolute times. The day
	 * icon is used only strictly between sunrise and sunset; otherwise the night icon is used.
	 */
	private void updateSunIcon(final SearchWeatherInfo weatherInfo) {
		Condition condition = weatherInfo.weather.mDetail.mCondition;
		Date sunRiseDate = new Date(condition.mSunRise);
		Date sunSetDate = new Date(condition.mSunSet);
		Calendar normal = Calendar.getInstance(getTimeZoneOf(weatherInfo));
		WeatherIconMapper todayIconMapper = new WeatherIconMapper(condition.mIcon);
		if (normal.getTimeInMillis() > sunRiseDate.getTime() && normal.getTimeInMillis() < sunSetDate.getTime()) {
			todayIcon.setImageResource(todayIconMapper.getWeatherIconRes(true));

		} else {
			todayIcon.setImageResource(todayIconMapper.getWeatherIconRes(false));
		}
	}

	/**
	 * Falls back to the device default zone when the weather or its detail is missing.
	 */
	private TimeZone getTimeZoneOf(final SearchWeatherInfo weatherDetails) {
		TimeZone tz = TimeZone.getDefault();
		if (weatherDetails != null && weatherDetails.weather != null && weatherDetails.weather.mDetail != null) {
			tz = weatherDetails.weather.mDetail.getTimeZone();
		}
		return tz;
	}

	/**
	 * A value of 0 or less hides the block. An empty description returns without changing
	 * visibility. Example: "轻度污染" with 85 shows "轻度 85", and "非常不良" becomes "很差". The background
	 * comes from the AQI level.
	 */
	private void updateAqi(final SearchWeatherInfo weatherDetails) {
		Aqi aqi = weatherDetails.weather.mDetail.mAqi;
		int mAqiInteger = aqi.mValue;
		if (mAqiInteger > 0) {
			String mAqiDescript = aqi.mDescription;
			if (mAqiDescript == null || mAqiDescript.length() == 0) {
				return;
			}
			aqiLayout.setVisibility(View.VISIBLE);
			if (mAqiDescript.contains("污染")) {
				mAqiDescript = mAqiDescript.replace("污染", "");
				aqiText.setText(mAqiDescript + " " + mAqiInteger);
			} else if (mAqiDescript.equals("非常不良")) {
				aqiText.setText("很差" + " " + mAqiInteger);

			} else {
				aqiText.setText(mAqiDescript + " " + mAqiInteger);
			}
			int aqiDrawableId = LevelResources.getAqiDrawable(aqi.mLevel);
			aqiText.setBackgroundResource(aqiDrawableId);
		} else {
			aqiLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Takes entry 1 of the base forecast list as today, not todayIndex. With one entry or fewer,
	 * the previous temHigh and temLow stay in weatherInfo. A low of -274 or a high of 100 is shown
	 * as "--".
	 */
	private void updateTemperatureRange(SearchWeatherInfo weatherInfo) {
		ForecastDayList forecastList = weatherInfo.weather.mDetail.mForecastDayList;
		ForecastDayList.ForecastDay todayForecast = null;
		if (forecastList.mForecastDay.size() > 1) {
			todayForecast = forecastList.mForecastDay.get(1);
		}

		if (todayForecast != null) {
			weatherInfo.temHigh = todayForecast.mTemperatureHigh;
			weatherInfo.temLow = todayForecast.mTemperatureLow;
		}

		String low, high;
		if (weatherInfo.temLow != -274) {
			low = UNIT_TEMP.getValueStringByCurrentUnitTemp(weatherInfo.temLow, false);
		} else {
			low = "--";
		}

		if (weatherInfo.temHigh != 100) {
			high = UNIT_TEMP.getValueStringByCurrentUnitTemp(weatherInfo.temHigh, false);
		} else {
			high = "--";
		}


		String rangeString = high.trim() + "/" + low.trim() + DeviceUtil.getString(R.string.tempurature_unit_short);
		temperatureRangeText.setVisibility(View.VISIBLE);
		temperatureRangeText.setText(rangeString);
	}


	/**
	 * Runs once per view creation, before initCards and before any weather row is bound.
	 */
	private void initIconMap() {
		iconResMap = new HashMap<>();

		iconResMap.put("t0", R.drawable.t0);
		iconResMap.put("t1", R.drawable.t1);
		iconResMap.put("t2", R.drawable.t2);
		iconResMap.put("t3", R.drawable.t3);
		iconResMap.put("t4", R.drawable.t4);
		iconResMap.put("t5", R.drawable.t5);
		iconResMap.put("t6", R.drawable.t6);
		iconResMap.put("t7", R.drawable.t7);
		iconResMap.put("t8", R.drawable.t8);
		iconResMap.put("t9", R.drawable.t9);
		Collections.unmodifiableMap(iconResMap);
	}

	/**
	 * Scans the formatted string from its last character backwards and places digits into the
	 * ones, tens and hundreds images; any minus shows the minus image. Example: "-12" shows 2 in
	 * ones, 1 in tens and the minus sign. A fourth digit has no image. A value of -100 shows the
	 * minus image plus a minus drawable in the ones position.
	 */
	private void updateTemperatureDigits(Weather weather) {
		if (weather.mDetail.mCondition.mTemperature != -100) {
			String temperatureString = UNIT_TEMP.getValueStringByCurrentUnitTemp(weather.mDetail.mCondition.mTemperature, false);
			temperatureLayout.setContentDescription(temperatureString + DeviceUtil.getString(R.string.talkback_tempretrue));
			oneIcon.setVisibility(View.GONE);
			decadeIcon.setVisibility(View.GONE);
			hundredIcon.setVisibility(View.GONE);

			minusIcon.setVisibility(View.GONE);

			for (int i = temperatureString.length() - 1; i >= 0; i--) {
				char digit = temperatureString.charAt(i);

				if (digit >= '0' && digit <= '9') {
					if (i == temperatureString.length() - 1) {
						oneIcon.setVisibility(View.VISIBLE);
						// Unboxes the mapped Integer; any digit character '0' to '9' has a key.
						int iconResId = iconResMap.get("t" + digit);
						oneIcon.setImageResource(iconResId);

					} else if (i == temperatureString.length() - 2) {
						decadeIcon.setVisibility(View.VISIBLE);
						int iconResId = iconResMap.get("t" + digit);
						decadeIcon.setImageResource(iconResId);

					} else if (i == temperatureString.length() - 3) {
						hundredIcon.setVisibility(View.VISIBLE);
						int iconResId = iconResMap.get("t" + digit);
						hundredIcon.setImageResource(iconResId);

					}
				}
				if (digit == '-') {
					minusIcon.setVisibility(View.VISIBLE);

				}
			}
		} else {
			minusIcon.setVisibility(View.VISIBLE);

			oneIcon.setVisibility(View.VISIBLE);
			oneIcon.setImageResource(R.drawable.minus);

		}

		unitIcon.setVisibility(View.VISIBLE);

		unitIcon.setImageResource(R.drawable.centigrade);

	}

	/**
	 * Shows the check-detail arrow when the city is already among the saved areas, otherwise the
	 * add-city icon and text.
	 */
	private void updateCityHeader(final Weather weather) {

		cityButtonLayout.setVisibility(View.VISIBLE);

		if (weather != null) {
			cityNameText.setText(weather.mDetail.mCityName);

			if (findCityIndex() >= 0) {//已添加过该城市
				checkDetailText.setText(R.string.check_detail);
				addOrCheckIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_arrow_right_detail));
			} else {
				checkDetailText.setText(R.string.add_city);
				addOrCheckIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_add_city));
			}
		}
	}

	/**
	 * Compares each forecast date with today, both formatted in the city's zone. The last matching
	 * index wins, and with no match todayIndex is left unchanged.
	 */
	private void computeTodayIndex(final SearchWeatherInfo weatherInfo) {
		ForecastDayList forecast = weatherInfo.weather.mDetail.mForecastDayList;
		String todayDate = dateFormat.format(new Date());
		if (forecast != null && forecast.mForecastDay != null) {
			for (int i = 0; i < forecast.mForecastDay.size(); i++) {
				String forecastDate = formatDate(forecast.mForecastDay.get(i).mPredictDate);
				if (todayDate.equals(forecastDate)) {
					todayIndex = i;
				}
			}
		}
	}

	/**
	 * Day precision in the city's zone makes "today" follow the city's calendar day, not the
	 * device's.
	 */
	private void initDateFormat(final SearchWeatherInfo weatherInfo) {
		dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
		TimeZone tz = getTimeZoneOf(weatherInfo);
		dateFormat.setTimeZone(tz);
	}

	/**
	 * Returns "" when dateFormat is unset, which never equals a formatted date.
	 */
	private String formatDate(final long value) {
		java.util.Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(value);
		return (dateFormat != null) ? dateFormat.format(calendar.getTime()) : "";
	}

	/*************** Tag 城市 **********************/

	private void addHotSpotCard() {

		// Starts with an empty tag list and the fixed title; parseHotSpots fills it and sets the
		// category name.
		hotSpotCard = new HotSpotCard();
		ArrayList<Tag> tags = new ArrayList<>();

		hotSpotCard.category_name = "";
		hotSpotCard.recommend_title = "热门景点";

		hotSpotCard.feed_list = tags;
		hotSpotCard.card_type = SearchType.HOT_SPOT.flag;

		cards.add(hotSpotCard);
	}

	/**
	 * The body is read as a string off the UI thread in onConvertNotUI. A parse error is printed,
	 * and a request failure is ignored, so the card keeps its previous tags.
	 */
	public void fetchHotSpots(CitySearchResultData cityData) {
		new ScenicCityRequest(String.valueOf(cityData.id)).enqueueWithCallback2(new MJHttpCallback2<String>() {

			@Override
			public String onConvertNotUI(Response response) throws IOException {
				return response.body().string();
			}

			@Override
			public void onSuccess(String responseStr) {

				CityListJson(responseStr);
			}

			@Override
			public void onFailed(Exception e) {
			}

			public void CityListJson(String responseStr) {
				try {
					JSONObject body = new JSONObject(responseStr); //转成json格式
					parseHotSpots(body);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Replaces the card's tags with up to ten entries from city_list and then notifies the
	 * adapter. A missing list leaves the card empty. A JSONException midway keeps the tags added
	 * so far and skips the notify.
	 */
	private void parseHotSpots(JSONObject body) {
		try {
			Gson gson = new Gson();
			if (body.has("city_list") && body.get("city_list") != null) {

				JSONArray cityList = body.getJSONArray("city_list");

				hotSpotCard.feed_list.clear();
				hotSpotCard.category_name = categoryName;

				// Example: 14 entries give 10 tags, 6 entries give 6.
				int size = 10;
				if (cityList.length() <= 10) {
					size = cityList.length();
				}

				for (int i = 0; i < size; i++) {
					// Each entry is parsed by Gson, then name is overwritten with the entry's
					// localName field; the tag title and keyword use data.localName.
					CitySearchResultData data = gson.fromJson(cityList.getString(i), CitySearchResultData.class);
					data.name = cityList.getJSONObject(i).getString("localName");

					Tag tag = new Tag();
					tag.setId(i);
					tag.setChecked(true);
					tag.setTitle(data.localName);
					tag.setCityData(data);
					tag.setParentName(hotSpotCard.recommend_title);

					SearchResultEntity.ListBean keyword = new SearchResultEntity.ListBean();
					keyword.city_id = data.id;
					keyword.id = data.id;
					keyword.key_word_name = data.localName;
					tag.setKeyword(keyword);

					hotSpotCard.feed_list.add(tag);
				}

			} else {
				hotSpotCard.feed_list.clear();
			}
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/************* 时光槽 **************/
	public void fetchPictures(CitySearchResultData city) {
		// Prefixes each picture path with a thumbnail base path chosen by the .webp extension. Ids
		// go into the shared homeNearNowList, and nameMapping keeps the first path seen per id.
		// The pictures are then copied into card 2 and message 115 is posted, even when the result
		// is null, in which case the previous pictures are reused.
		new SideTimelineRequest(city.id + "", "0").enqueueWithCallback(new MJHttpCallback<WaterfallResp>() {
			@Override
			public void onSuccess(WaterfallResp result) {
				if (result != null && result.picture_list != null) {
					EmotionManager.getInstance().homeNearNowList.clear();
					for (OnePicture picture : result.picture_list) {
						if (picture.path.endsWith(".webp")) {
							picture.path = "http://cdn.weather.example/images/webp/sthumb/" + picture.path;
						} else {
							picture.path = "http://cdn.weather.example/images/sthumb/" + picture.path;
						}

						EmotionManager.getInstance().homeNearNowList.add(picture.id);

						if (!EmotionManager.getInstance().nameMapping.containsKey(picture.id)) {
							EmotionManager.getInstance().nameMapping.put(picture.id, picture.path);

						}

					}

					pictures.clear();
					pictures.addAll(result.picture_list);

				}

				FeedCardBase card = cards.get(2);
				if (card instanceof LiveViewCard) {
					LiveViewCard c = (LiveViewCard) card;
					c.feed_list.clear();
					c.feed_list.addAll(pictures);

				}

				handler.sendEmptyMessage(115);

			}

			@Override
			public void onFailed(Exception e) {
				Logger.e("alex","onFailed:");
			}
		});


	}

	/**
	 * Clears the shared list held by EmotionManager when it exists.
	 */
	public void clearPictureCache() {
		if (EmotionManager.getInstance().searchResultList != null) {
			EmotionManager.getInstance().searchResultList.clear();
		}

	}


	private void addBaiduCard() {

		FeedCardBase baiduCard = new FeedCardBase();
		baiduCard.card_type = SearchType.BAIDU_RESULT.flag;

		cards.add(baiduCard);
	}

	private void addLiveViewCard() {

		liveViewCard = new LiveViewCard();
		liveViewCard.recommend_title = " 此时此刻";
		liveViewCard.card_type = SearchType.LIVE_VIEW.flag;
		liveViewCard.feed_list = new ArrayList<>();
		cards.add(liveViewCard);

	}

	/**
	 * Converts an adapter position to a child index among the visible rows. Example: first visible
	 * 1 and index 2 give child 1. Rows off screen give null and are skipped. Only positions 0 and
	 * 2 are rebound.
	 */
	public void refreshCardAt(int index) {
		int firstVisible = contentListView.getFirstVisiblePosition();
		int itemIndex = index - firstVisible;
		View itemView = contentListView.getChildAt(itemIndex);

		if (itemView != null) {

			if (index == 0) {
				createWeatherItemView(index, itemView);
			} else if (index == 2) {
				adapter.getLiveViewItem(index, itemView);
			}
		}
	}


	/**
	 * Logs the bean's id as the event value, with the user's current city id, not the searched
	 * city, in the payload.
	 */
	private void reportAreaClick(SearchResultEntity.ListBean listBean) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("city_id", cityId);
			EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_SEARCH_AREA_CLICK, listBean.id + "", obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Sends the flag as a string value together with the current city id.
	 */
	private void reportEvent(EVENT_TAG tag, int flag) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("city_id", cityId);
			EventManager.getInstance().logEvent(tag, flag + "", obj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Holds the fragment weakly so queued messages do not keep a destroyed fragment alive; a
	 * cleared reference drops the message.
	 */
	private static class ResultHandler extends Handler {

		private final WeakReference<SearchResultFragment> fragmentRef;

		public ResultHandler(SearchResultFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				SearchResultFragment fragment = fragmentRef.get();
				if (fragment != null) {
					switch (msg.what) {
						// Pictures are ready: rebinds the live-view row while the fragment is
						// attached.
						case 115:
							if (fragment.getActivity() != null) {
								fragment.refreshCardAt(2);
							}
							break;
						// Weather is loaded: shows the list at its top, then marks refreshPending
						// so that the already-created weather row is rebound.
						case 100:
							fragment.progressLayout.setVisibility(View.GONE);
							fragment.contentListView.setVisibility(View.VISIBLE);
							fragment.contentListView.setSelection(0);
							if (fragment.searchInfo.weather != null && fragment.getActivity() != null) {
								fragment.refreshPending = true;
								fragment.refreshCardAt(0);
							}

							break;
						// The update status changed: hides the progress view and opens the keyword
						// search for the category name; the list stays invisible.
						case 101:
							fragment.progressLayout.setVisibility(View.GONE);
							fragment.startBaiduSearch(fragment.categoryName);
							break;
					}
				}
			} catch (Exception e) {
				Logger.logException("SearchException", "SearchWeatherException", e);
			}
		}
	}
}
