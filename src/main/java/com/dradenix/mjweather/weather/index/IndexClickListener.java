/*
 * Handles a tap on one life-index item: it tallies the tap in preferences and logs an event, then
 * either hands the tap to the ad control for that item or opens a screen chosen from the item's
 * URL. Plain URLs open in the in-app browser after appendParams fills the placeholders and adds
 * language and unit query parameters. The city id and its cached weather are read once, when the
 * listener is built. fillTemplate, locationFlag and getNetworkType all work from that snapshot.
 */
package com.dradenix.mjweather.weather.index;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;

import com.dradenix.forum.ui.ForumMainActivity;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjweather.MJApplication;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.typhoon.TyphoonDetailActivity;
import com.dradenix.mjweather.weather.index.url.UrlBuilder;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.IndexPrefer;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.tool.preferences.units.UNIT_PRESSURE;
import com.dradenix.tool.preferences.units.UNIT_TEMP;
import com.dradenix.tool.preferences.units.UnitPreferences;
import com.dradenix.weatherprovider.data.IndexList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;
import com.dradenix.webview.BrowserActivity;

import java.text.SimpleDateFormat;
import java.util.HashMap;

public class IndexClickListener implements android.view.View.OnClickListener{
	/**
	 * This is the application-wide context rather than an activity, which is why the browser
	 * intent below needs FLAG_ACTIVITY_NEW_TASK.
	 */
	private Context context=MJApplication.sContext;
	private IndexList.Index indexItem;
	private ProcessPrefer processPrefer=new ProcessPrefer();
	/**
	 * These are read at construction, not at click time, so a listener built before the current
	 * city changes still fills templates with the old city and its weather.
	 */
	private int cityId  =  processPrefer.getCurrentAreaId();
	private Weather weather= WeatherCache.getInstance().getWeather(cityId);
	private IndexPrefer prefs=IndexPrefer.getInstance();
	/**
	 * Ad controls are keyed by the string form of an index id. The map may be null, in which case
	 * ad items fall through to the URL handling.
	 */
	private HashMap<String, CommonAdControl> adMap;
	
	public IndexClickListener(IndexList.Index indexItem,HashMap<String, CommonAdControl> adMap){
		this.indexItem=indexItem;
		this.adMap=adMap;
	}
	
	@Override
	public void onClick(View v) {
		if (indexItem != null){
			EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_INDEX_CLICK, indexItem.mCode+"");
			
			// Dates are compared as yyyy-MM-dd strings in the device's default time zone, so the
			// daily count resets on the first tap of a new calendar day.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			
			//记录格式：总点击次数##当天点击次数##日期
			String	preData = prefs.getIndex("IndexCode" + indexItem.mCode);
			String[]  preDataArray = preData.split("##"); 
			//当天
			if(preDataArray[2].equals(sdf.format(System.currentTimeMillis())) && Integer.valueOf(preDataArray[1]) < 3){
			
					// On the same day with fewer than 3 taps, both counters rise: '5##2##<today>'
					// becomes '6##3##<today>'. A fourth tap that day matches neither branch, so
					// the record stays '6##3##<today>' and the total stops growing too.
					preData = Integer.valueOf(preDataArray[0]) + 1 + "##" + (Integer.valueOf(preDataArray[1]) + 1) 
									+ "##" + sdf.format(System.currentTimeMillis());
					prefs.saveIndex("IndexCode" + indexItem.mCode, preData);
					
			}else if(!preDataArray[2].equals(sdf.format(System.currentTimeMillis()))){
					// A new day resets the daily count to 1 while the total keeps rising:
					// '6##3##<earlier day>' becomes '7##1##<today>'.
					preData = Integer.valueOf(preDataArray[0]) + 1 + "##1" + "##"
										+ sdf.format(System.currentTimeMillis());
					prefs.saveIndex("IndexCode" + indexItem.mCode, preData);
			}
			
			Logger.d("kai", "index-click-num----"+indexItem.mCode+"---"+ prefs.getIndex("IndexCode" + indexItem.mCode));

			 // An ad item goes to its CommonAdControl only when the map holds a control under the
			 // item id. Otherwise it is routed by mUrl like any other item.
			 if(indexItem.isAd && adMap!=null && String.valueOf(indexItem.id)!=null && adMap.get(String.valueOf(indexItem.id))!=null){
				 //广告相关的点击事件处理交给广告模块
				 adMap.get(String.valueOf(indexItem.id)).setClick(v);
				 
			 }else{
				 //优先处理特殊链接跳转（论坛、台风），其余交给浏览器打开
				if (indexItem.mUrl != null && indexItem.mUrl.equals("forum")) {
					// The url values 'forum' and 'typhoon' are keywords, not addresses; they open
					// native screens instead of the browser.
					EventManager.getInstance().logEvent(EVENT_TAG.FORUM_CLICK_CIRCLE);
					ForumMainActivity.startMe(context, 1);
				} else if (indexItem.mUrl != null && indexItem.mUrl.equals("typhoon")) //台风有特殊处理
				  {
					TyphoonDetailActivity.start(context, TyphoonDetailActivity.FROM_TYPE.FROM_INDEX, indexItem.mTyphoonNum); 
				}else if(indexItem.mUrl != null) //指数跳转相关指数H5
				{
					String url = indexItem.mUrl;
					Intent intent = new Intent(MJApplication.sContext,
							BrowserActivity.class);
					// Only index code 1 gets a fixed browser title from a string resource; other
					// codes pass no title extra.
					if(indexItem.mCode == 1)
					{
						intent.putExtra("title", R.string.life_item_car_limit);
					}
					intent.putExtra("index_code", indexItem.mCode);
					// The browser receives only the filled URL, under target_url, never the raw
					// item url.
					String requestUrl= appendParams(url);
					intent.putExtra("target_url", requestUrl);
					// Starting an activity from a non-activity context requires a new task.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			 }
		}
	}
	
	/**
	 * Adds a separator and then four query parameters: '?' when the url has no query yet, '&' when
	 * it has one. For example, 'page?id=2' becomes 'page?id=2&lang=...&tu=...&wu=...&au=...'. The
	 * separator is chosen before fillTemplate runs, so the check sees the unfilled template.
	 */
	private String appendParams(String requestUrl) {
    	    String newUrl = fillTemplate(requestUrl.contains("?") ? requestUrl + "&" : requestUrl + "?");
	    StringBuilder param=new StringBuilder();
	    param.append("lang=");
	    param.append(UnitPreferences.getInstance().getLanguage().name());
	    param.append("&tu=");
	    param.append(UNIT_TEMP.getSymbolByCurrentUnitTemp());
	    param.append("&wu=");
	    param.append(UnitPreferences.getInstance().getSpeedUnit().getHttpTag());
	    param.append("&au=");
	    param.append(UNIT_PRESSURE.getSymbolByCurrentUnitPressure());
	    newUrl = newUrl + param.toString();
	    return newUrl;
	}

	/**
	 * Replaces each {name} placeholder with a live value through UrlBuilder. With no current city
	 * (-1) or no cached weather, the url comes back untouched, placeholders included. The forecast
	 * values come from entry 1 of the forecast day list, so that list must hold at least two days
	 * whenever weather is present.
	 */
	private String fillTemplate(String url) {
		if (cityId == -1 || weather == null) {
			return url;
		}
	    return new UrlBuilder(url)
		.replaceParam("{cond}", String.valueOf(weather.mDetail.mCondition.mTemperature))
		.replaceParam("{forecastHigh}", String.valueOf(weather.mDetail.mForecastDayList.mForecastDay.get(1).mTemperatureHigh))
		.replaceParam("{forecastLow}", String.valueOf(weather.mDetail.mForecastDayList.mForecastDay.get(1).mTemperatureLow))
		.replaceParam("{aqi}", String.valueOf(weather.mDetail.mAqi))
		.replaceParam("{timestamp}", String.valueOf(System.currentTimeMillis()))
		.replaceParam("{cityId}", String.valueOf(cityId))
		.replaceParam("{platform}", "Android")
		.replaceParam("{identify}", DeviceUtil.getIdentifier())
		.replaceParam("{net}", getNetworkType())
		.replaceParam("{width}", String.valueOf(DeviceUtil.getScreenWidth()))
		.replaceParam("{height}", String.valueOf(DeviceUtil.getScreenHeight()))
		.replaceParam("{device}", Build.MODEL)
		.replaceParam("{isloc}", locationFlag())
		.build();
	}
	 
	/**
	 * Returns '1' or '0' depending on whether the snapshot weather is flagged as location-based.
	 * It is only called from fillTemplate after weather was checked for null.
	 */
	private String locationFlag() {
	  if (weather.isLocation()) {
	    return "1";
	  } else {
	    return "0";
	  }
	}

	/**
	 * Returns 'WIFI', '2G', '3G', '4G', or the raw mobile subtype name for unlisted subtypes. It
	 * returns an empty string when no network is connected or the network is neither Wi-Fi nor
	 * mobile.
	 */
	private String getNetworkType() {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		String netType = "";
		NetworkInfo info = connManager.getActiveNetworkInfo();
		if (null != info && info.isConnected()) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				netType = "WIFI";
			} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				String subType = info.getSubtypeName();
				// The subtype name is the fallback value, which the switch below overwrites for
				// recognised subtype codes.
				netType = subType;
				Logger.e("cocos2d-x", "Network getSubtypeName : " + subType);
				switch (info.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_IDEN:
					// 2G network
					netType = "2G";
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					// 3G network
					netType = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:
					// 4G network
					netType = "4G";
					break;
				// Unlisted subtype codes keep their name, except these three names, which are
				// matched ignoring case and mapped to 3G.
				default:
					// TD-SCDMA、WCDMA、CDMA2000 三种3G制式
					if (subType.equalsIgnoreCase("TD-SCDMA")
							|| subType.equalsIgnoreCase("WCDMA")
							|| subType.equalsIgnoreCase("CDMA2000")) {
						netType = "3G";
					}
					break;
				}
				Logger.e("cocos2d-x",
						"Network getSubtype : "
								+ Integer.valueOf(info.getSubtype()).toString());
			}
		}
		Logger.e("cocos2d-x", "Network Type : " + netType);
		return netType;
	}
}
