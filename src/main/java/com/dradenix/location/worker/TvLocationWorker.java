/*
 * Resolves the city by asking Amap for a fix. When that fix lacks coordinates or a street, it
 * falls back to an IP-based worker, whose province and city are sent as a fuzzy query. Control
 * passes from the Amap callback, to the IP callback when needed, then to requestServer and
 * handleServerResponse, which delivers the result. The volatile cancelled flag, set by onTimeout,
 * makes later callbacks return without reporting, and finished tells onTimeout whether a result
 * has already gone out. Each outcome is written to the file log with its duration since doLocate
 * began.
 */
package com.dradenix.location.worker;

import android.content.Context;
import android.text.TextUtils;

import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.lbs.LocationQueryRequest;
import com.dradenix.http.lbs.ServerLocationResp;
import com.dradenix.location.LocationCallback;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.LocationParser;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.entity.MJLocationParser;
import com.dradenix.location.options.IdentityOptionsParser;
import com.dradenix.location.options.MJLocationOptions;
import com.dradenix.location.options.OptionsParser;
import com.dradenix.location.provider.LocationHistoryHelper;
import com.dradenix.tool.log.FileLog;
import com.dradenix.tool.log.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 先用高德定位，失败时改用IP定位，再由服务端解析城市。
 */
public class TvLocationWorker extends AbsLocationWorker<MJLocationOptions, MJLocation> {

	private AbsLocationWorker amapWorker;
	/**
	 * Set only by onTimeout; the callbacks check it before reporting.
	 */
	private volatile boolean cancelled = false;
	private long startTime = 0;
	/**
	 * Lets onTimeout tell whether a result was already delivered before it logs a cancel.
	 */
	private volatile boolean finished = false;
	private IpWorker ipWorker;

	@Override
	public void doLocate(final Context context, final ResultCallback<MJLocation> callback, MJLocationOptions options) {
		cancelled = false;
		finished = false;
		amapWorker = new AmapLocationWorker();
		// Set here, so every logResult call in this run includes a duration measured from the
		// start of doLocate.
		startTime = System.currentTimeMillis();
		amapWorker.startLocating(context, new LocationCallback() {
			@Override
			public void onLocateSuccess(final MJLocation amapLocation) {
				if (!cancelled) {// 超时后无需回调
					// A usable Amap fix needs non-zero latitude and longitude and a non-empty
					// street. Otherwise this callback's own onLocateFailed starts the IP fallback,
					// keeping the Amap result to return if the fallback fails.
					if (amapLocation == null || !hasLatLngAndStreet(amapLocation)) {
						onLocateFailed(amapLocation);
						logResult(false, false, "amap location error");
					} else {
						requestServer(context, callback, amapLocation);
					}
				}
			}

			@Override
			public void onLocateFailed(final MJLocation amapLocation) {
				LocationCallback callback2 = new LocationCallback() {

					@Override
					public void onLocateSuccess(MJLocation location) {
						if (!cancelled) {// 超时后无需回调
							// The IP result needs error code 0 plus a non-empty city and province
							// before it is sent.
							if (hasCityAndProvince(location)) {
								requestServer(context, callback, location);
							} else {
								finished = true;
								callback.onResult(amapLocation);// 返回高德的错误定位
								logResult(false, false, "can get IP location data");
							}
						}
					}

					@Override
					public void onLocateFailed(MJLocation location) {
						if (!cancelled) {
							finished = true;
							callback.onResult(amapLocation);// 返回高德的错误定位
							logResult(false, false, "ErrorCode:" + location.getErrorCode() + "  ,ErrorInfo:" + location.getErrorInfo());
						}
					}
				};
				ipWorker = new IpWorker();
				ipWorker.startLocating(context, callback2, options);
			}
		},options);
	}

	@Override
	public void onTimeout() {
		cancelTimeout();
		cancelled = true;
		if (amapWorker != null) {
			amapWorker.onTimeout();
		}
		if (ipWorker != null) {
			ipWorker.onTimeout();
		}
		if (!finished) {
			logResult(false, true, "");
		}
	}

	@Override
	protected OptionsParser<MJLocationOptions> createOptionParser() {
		return new IdentityOptionsParser();
	}

	@Override
	protected LocationParser<MJLocation> createLocationParser() {
		return new MJLocationParser();
	}

	/**
	 * Coordinates with a street are sent with the address and coordinate_system 2. Otherwise
	 * province and city are joined with no separator, so province "A" and city "B" give location
	 * "AB", and this is sent with is_fuzzy 1. With neither, the location is returned with error
	 * code 6 and no request is made.
	 */
	private void requestServer(final Context context, final AbsLocationWorker.ResultCallback<MJLocation> callback, final MJLocation location) {
		if (!cancelled) {
			retryLocation();
			try {
				Map<String, Object> requestParams = new HashMap<String, Object>();
				if (hasLatLngAndStreet(location)) {
					requestParams.put("latitude", location.getLatitude());
					requestParams.put("longitude", location.getLongitude());
					requestParams.put("location", location.getAddress());
					requestParams.put("coordinate_system", 2);
				} else if (hasCityAndProvince(location)) {
					requestParams.put("location", location.getProvince() + location.getCity());
					requestParams.put("is_fuzzy", 1);
				} else {
					location.setErrorCode(6);
					callback.onResult(location);
					logResult(false, false, "can get IP location data");
					return;
				}
				new LocationQueryRequest(requestParams).enqueueWithCallback(new MJHttpCallback<ServerLocationResp>() {
					@Override
					public void onSuccess(ServerLocationResp resp) {
						if (!cancelled) {
							handleServerResponse(context, resp, callback, location);
						}
					}

					@Override
					public void onFailed(Exception e) {
						if (!cancelled) {
							Logger.logException("server Location failed", e);
							finished = true;
							// On HTTP failure the location that was sent is returned as it is,
							// without a city ID.
							if (callback != null && location != null) {
								callback.onResult(location);
							}
							logResult(false, false, "http request failed:" + e.getMessage());
						}
					}
				});
			} catch (Exception e) {
				Logger.logException("server Location failed", e);
				logResult(false, false, "exception occurred:" + e.getMessage());
			}
		}
	}

	/**
	 * A city is accepted when resp.OK(), result is present, city_id >= 0 and city_name is
	 * non-empty. An accepted location gets the city ID and name, is returned, and is saved to the
	 * history asynchronously; its error code is left unchanged. Every other case returns
	 * finalLocation without a city, after logging the server's rc codes when a response exists.
	 */
	private void handleServerResponse(Context context, ServerLocationResp resp, AbsLocationWorker.ResultCallback<MJLocation> callback, MJLocation finalLocation) {
		if (!cancelled) {
			if (finalLocation == null) {
				finished = true;
				callback.onResult(finalLocation);
			} else {
				if (callback != null) {
					if (resp != null && resp.OK() && resp.result != null) {
						ServerLocationResp.CityEntity result = resp.result;
						if (result.city_id >= 0 && !TextUtils.isEmpty(result.city_name)) {
							finalLocation.setMJCityID(result.city_id);
							finalLocation.setMJCityName(result.city_name);
							finished = true;
							callback.onResult(finalLocation);
							LocationHistoryHelper.saveLocationAsync(context, MJLocationSource.MOJI_LOCATION, finalLocation);
							logResult(true, false, "");
						} else {
							Logger.e("TVLocationWorker", " server Location error cityID: " + result.city_id + " city_name:" + result.city_name);
							finished = true;
							callback.onResult(finalLocation);
							logResult(false, false, " server return Location info error cityID: " + result.city_id + " city_name:" + result.city_name);
						}
					} else {
						if (resp != null) {
							Logger.e("TVLocationWorker", " server Location error rc:" + (resp.rc == null ? "null" : (" c:" + resp.rc.c + " p:" + resp.rc.p)));
							logResult(false, false, " server Location error rc:" + (resp.rc == null ? "null" : (" c:" + resp.rc.c + " p:" + resp.rc.p)));
						} else {
							Logger.e("TVLocationWorker", " server Location error resp: null");
							logResult(false, false, " server Location error resp: null");
						}
						finished = true;
						callback.onResult(finalLocation);
					}
				}
			}
		}
	}

	/**
	 * The numbers are compared as text, so only an exact 0.0 counts as missing; a null location or
	 * a getter exception is caught and gives false.
	 */
	private boolean hasLatLngAndStreet(MJLocation amapLocation) {
		try {
			double latitude = amapLocation.getLatitude();
			double longitude = amapLocation.getLongitude();
			if (!"0.0".equals(String.valueOf(latitude)) && !"0.0".equals(String.valueOf(longitude)) && !TextUtils.isEmpty(amapLocation.getStreet())) {
				return true;
			}
		} catch (Exception e) {
			Logger.logMessage("TVLocationWorker", e.getMessage());
		}
		return false;
	}
	
	private boolean hasCityAndProvince(final MJLocation amapLocation){
		return (amapLocation != null && amapLocation.getErrorCode() == 0 && !TextUtils.isEmpty(amapLocation.getCity()) && !TextUtils.isEmpty(amapLocation.getProvince()));
	}
	

	/**
	 * Writes success, cancel and reason to the file log, adding the milliseconds since startTime
	 * when it is positive. A timeout logs only the cancel flag, because onTimeout passes an empty
	 * reason.
	 */
	private void logResult(boolean success, boolean cancel, String reason) {
		try {
			JSONObject property = new JSONObject();
			property.put("property1", success ? "0" : "1");
			if (!success) {
				property.put("property2", cancel ? "location canceled" : reason);
			}
			if (startTime <= 0) {
				FileLog.logInfo("TVLocationWorker", "TVLocation success:" + success + "  cancel:" + cancel + "  reason:" + reason);
			} else {
				FileLog.logInfo("TVLocationWorker", "TVLocation success:" + success + "  cancel:" + cancel + "  reason:" + reason + "  duration:" + (System.currentTimeMillis() - startTime));
			}
		} catch (Exception e) {
			Logger.logException("TVLocationWorker", e);
		}
	}

}
