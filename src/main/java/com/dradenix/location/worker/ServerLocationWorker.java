/*
 * Resolves the device's city by asking the Amap worker for a fix and sending its coordinates to
 * the location query service. When Amap fails or gives no usable coordinates, a CDMA or GSM worker
 * supplies cell data, which is sent instead. Control passes through nested callbacks, from Amap to
 * the cell worker, then to the HTTP request, then to handleServerResponse, which gives the result
 * to the caller's callback. The volatile flags cancelled, finished and amapReturned are shared by
 * all these callbacks and by onTimeout. Failed attempts hand back the stored Amap location when
 * there is one.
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
import com.dradenix.location.util.LocationUtil;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.FileLog;
import com.dradenix.tool.log.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 先用高德定位，失败时改用基站数据，再由服务端解析城市。
 */
public class ServerLocationWorker extends AbsLocationWorker<MJLocationOptions, MJLocation> {

	private AbsLocationWorker amapWorker;
	/**
	 * Set only by onTimeout; each callback and request step checks it first, so nothing is
	 * reported after a timeout.
	 */
	private volatile boolean cancelled = false;
	private GsmWorker systemWorker;
	private CdmaWorker cellWorker;
	/**
	 * Set just before a result is delivered; onTimeout logs a timeout event only while this is
	 * still false.
	 */
	private volatile boolean finished = false;
	/**
	 * Gates logResult, so nothing is logged until an Amap callback has fired in this run.
	 */
	private volatile boolean amapReturned = false;
	private Map<String, Object> requestParams;
	/**
	 * Amap's failed result, kept so that later server or cell failures can return it instead of
	 * the cell-only location.
	 */
	private MJLocation lastAmapLocation;
	/**
	 * Stays 0 until requestServer first runs; logResult adds a duration only when this is
	 * positive.
	 */
	private long startTime = 0;
	private volatile boolean serverQueried;

	@Override
	public void doLocate(final Context context, final ResultCallback<MJLocation> callback, MJLocationOptions options) {
		// Reset so that flags left by an earlier run on this instance do not suppress this run's
		// callbacks.
		serverQueried = false;
		cancelled = false;
		finished = false;
		amapWorker = new AmapLocationWorker();
		amapWorker.startLocating(context, new LocationCallback() {
			@Override
			public void onLocateSuccess(final MJLocation amapLocation) {
				amapReturned = true;
				if (!cancelled) {// 超时后无需回调
					// A fix counts only when neither coordinate is exactly 0.0. Such a fix goes
					// straight to the server with error code 97, which handleServerResponse
					// replaces with 0 on success.
					if (amapLocation != null && hasLatLng(amapLocation)) {
						amapLocation.setErrorCode(97);
						serverQueried = true;
						requestServer(context, callback, amapLocation);
					} else {
						// Goes through this callback's onLocateFailed, so the CDMA/GSM fallback starts
						// with this location as the result to return on failure.
						onLocateFailed(amapLocation);
						logResult(false, false, "amap location error");
						EventManager.getInstance().logEvent(EVENT_TAG.AMAP_LOCATION_RESULT, "fail");
					}
				}
			}

			@Override
			public void onLocateFailed(final MJLocation amapLocation) {
				amapReturned = true;
				if (!cancelled) {// 超时后无需回调
					if (amapLocation != null) {
						Logger.d("MJServerLocationWorker", "amap location failed, ErrorCode:" + amapLocation.getErrorCode() + "  ErrorInfo:" + amapLocation.getErrorInfo());
					}
					lastAmapLocation = amapLocation;
					LocationCallback callback2 = new LocationCallback() {

						@Override
						public void onLocateSuccess(MJLocation location) {
							if (!cancelled) {// 超时后无需回调
								// requestServer still tries latitude/longitude first, then GSM
								// MCC/MNC, then CDMA coordinates, so this check only decides
								// whether there is any cell data worth sending.
								if (hasCdmaCoordinates(location) || hasCellInfo(location)) {
									requestServer(context, callback, location);
								} else {
									finished = true;
									callback.onResult(amapLocation);// 返回高德的错误定位
									logResult(false, false, "can get CDMA or GSM cell data");
									EventManager.getInstance().logEvent(EVENT_TAG.MOJI_LOCATION_RESULT, "fail");
								}
							}
						}

						@Override
						public void onLocateFailed(MJLocation location) {
							if (!cancelled) {
								finished = true;
								callback.onResult(amapLocation);// 返回高德的错误定位
								logResult(false, false, "ErrorCode:" + location.getErrorCode() + "  ,ErrorInfo:" + location.getErrorInfo());
								EventManager.getInstance().logEvent(EVENT_TAG.MOJI_LOCATION_RESULT, "fail");
							}
						}
					};
					// CDMA is used when LocationUtil reports that the device can use it, otherwise
					// GSM; both workers report to callback2.
					if (LocationUtil.isCdmaLocatable(context)) {
						retryLocation();
						cellWorker = new CdmaWorker();
						cellWorker.startLocating(context, callback2,options);
					} else {
						retryLocation();
						systemWorker = new GsmWorker();
						systemWorker.startLocating(context, callback2,options);
					}
				}
			}
		},options);
		amapReturned = false;
	}

	/**
	 * property1 is "0" on success and "1" on failure. property2 holds the reason, or the timeout
	 * text with timeoutMillis when cancel is true. property3 is "1" with the screen on and "2"
	 * with it off. With startTime > 0 the time since the server request began is also sent; for
	 * example, a request started 1200 ms ago logs a duration of 1200.
	 */
	private void logResult(boolean success, boolean cancel, String reason) {
		if (amapReturned) {
			try {
				JSONObject property = new JSONObject();
				property.put("property1", success ? "0" : "1");
				if (!success) {
					property.put("property2", cancel ? "location timeout over:" + timeoutMillis : reason);
				}
				boolean screenOn = DeviceUtil.isScreenOn();
				property.put("property3", screenOn ? "1" : "2");
				if (startTime <= 0) {
					EventManager.getInstance().logEvent(EVENT_TAG.LOCATION_UPDATE, "2", property);
					FileLog.logInfo("MJServerLocationWorker", "MJLocation success:" + success + "  cancel:" + cancel + "  reason:" + reason);
				} else {
					long duration = System.currentTimeMillis() - startTime;
					EventManager.getInstance().logEvent(EVENT_TAG.LOCATION_UPDATE, "2", duration, property);
					FileLog.logInfo("MJServerLocationWorker", "MJLocation success:" + success + "  timeout:" + cancel + "  errorInfo:" + (success ? "success" : reason) + " screenOn:" + screenOn + "  duration:" + duration);
				}
			} catch (Exception e) {
				Logger.logException("MJServerLocationWorker", e);
			}
		}
	}

	@Override
	public void onTimeout() {
		// The timer is cancelled and the cancelled flag set before the sub-workers are stopped, so
		// any callback they fire during shutdown sees cancelled and returns.
		cancelTimeout();
		cancelled = true;
		if (amapWorker != null) {
			amapWorker.onTimeout();
		}
		amapWorker = null;
		// Clearing the sub-worker references means the next doLocate creates new workers.
		if (systemWorker != null) {
			systemWorker.onTimeout();
		}
		systemWorker = null;
		if (cellWorker != null) {
			cellWorker.onTimeout();
		}
		cellWorker = null;
		if (!finished) {
			logResult(false, true, "");
			EventManager.getInstance().logEvent(EVENT_TAG.MOJI_LOCATION_RESULT, "fail");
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
	 * Builds one query from the first kind of data present. That is Amap latitude/longitude with
	 * the address and coordinate_system 2, else GSM mcc/mnc/cid/lac, else CDMA latitude/longitude
	 * with coordinate_system 5. With none of these, the location is returned with error code 6 and
	 * no request is made.
	 */
	private void requestServer(final Context context, final AbsLocationWorker.ResultCallback<MJLocation> callback, final MJLocation location) {
		if (!cancelled) {
			retryLocation();
			// logResult measures its duration from here.
			startTime = System.currentTimeMillis();
			try {
				requestParams = new HashMap<String, Object>();
				if (hasLatLng(location)) {
					requestParams.put("latitude", location.getLatitude());
					requestParams.put("longitude", location.getLongitude());
					requestParams.put("location", location.getAddress());
					requestParams.put("coordinate_system", 2);
				} else if (hasCellInfo(location)) {
					requestParams.put("mcc", location.getGsmMCC());
					requestParams.put("mnc", location.getGsmMNC());
					requestParams.put("cid", location.getGsmCID());
					requestParams.put("lac", location.getGsmLAC());
				} else if (hasCdmaCoordinates(location)) {
					requestParams.put("cdma_latitude", location.getCDMALAT());
					requestParams.put("cdma_longitude", location.getCDMALNG());
					requestParams.put("coordinate_system", 5);
				} else {
					location.setErrorCode(6);
					callback.onResult(location);
					logResult(false, false, "can get CDMA or GSM cell data");
					EventManager.getInstance().logEvent(EVENT_TAG.MOJI_LOCATION_RESULT, "fail");
					return;
				}
				new LocationQueryRequest(requestParams).enqueueWithCallback(new MJHttpCallback<ServerLocationResp>() {
					@Override
					public void onSuccess(ServerLocationResp resp) {
						if (!cancelled) {
							retryLocation();
							handleServerResponse(context, resp, callback, location);
						}
					}

					@Override
					public void onFailed(Exception e) {
						if (!cancelled) {
							retryLocation();
							finished = true;
							// On HTTP failure the stored Amap result is preferred over the
							// cell-based location.
							callback.onResult(lastAmapLocation != null ? lastAmapLocation : location);
							Logger.logException("server Location failed", e);
							logResult(false, false, "server Location failed :" + e.getMessage());
							EventManager.getInstance().logEvent(EVENT_TAG.MOJI_LOCATION_RESULT, "fail");
						}
					}
				});
			} catch (Exception e) {
				callback.onResult(lastAmapLocation != null ? lastAmapLocation : location);
				Logger.logException("server Location failed", e);
				logResult(false, false, "exception occurred: " + e.getMessage());
				EventManager.getInstance().logEvent(EVENT_TAG.MOJI_LOCATION_RESULT, "fail");
			}
		}
	}

	/**
	 * A response counts as a city only when resp.OK(), result is present, city_id >= 0, and
	 * city_name is neither empty nor the text "null". For example, city_id 0 with a name succeeds,
	 * while city_id -1 does not. On success the location gets error code 0 plus the city ID and
	 * name, is returned, and is saved to the history asynchronously.
	 */
	private void handleServerResponse(Context context, ServerLocationResp resp, AbsLocationWorker.ResultCallback<MJLocation> callback, MJLocation finalLocation) {
		if (!cancelled) {
			if (finalLocation == null) {
				finished = true;
				callback.onResult(lastAmapLocation != null ? lastAmapLocation : finalLocation);
			} else {
				if (callback != null) {
					if (resp != null && resp.OK() && resp.result != null) {
						ServerLocationResp.CityEntity result = resp.result;
						if (result.city_id >= 0 && !isInvalidText(result.city_name)) {
							finalLocation.setErrorCode(0);
							finalLocation.setMJCityID(result.city_id);
							finalLocation.setMJCityName(result.city_name);
							finished = true;
							callback.onResult(finalLocation);
							LocationHistoryHelper.saveLocationAsync(context, MJLocationSource.MOJI_LOCATION, finalLocation);
							logResult(true, false, "");
							EventManager.getInstance().logEvent(EVENT_TAG.MOJI_LOCATION_RESULT, "success");
						} else {
							Logger.e("MJServerLocationWorker", " server Location error  cityID: " + result.city_id + " city_name:" + result.city_name);
							finished = true;
							callback.onResult(lastAmapLocation != null ? lastAmapLocation : finalLocation);
							logResult(false, false, " server return Location info error  cityID: " + result.city_id + " city_name:" + result.city_name);
							// Invalid city data is logged under a different event tag from the
							// other failures.
							EventManager.getInstance().logEvent(EVENT_TAG.MOJI_OTHER_LOCATION_RESULT, "fail");
						}
					} else {
						finished = true;
						callback.onResult(lastAmapLocation != null ? lastAmapLocation : finalLocation);
						if (resp != null) {
							Logger.e("MJServerLocationWorker", " server Location error " + (resp.rc == null ? "null" : (" c:" + resp.rc.c + " p:" + resp.rc.p)));
							EventManager.getInstance().logEvent(EVENT_TAG.MOJI_LOCATION_RESULT, "fail");
							logResult(false, false, " server Location error  rc:" + (resp.rc == null ? "null" : (" c:" + resp.rc.c + " p:" + resp.rc.p)));
						} else {
							Logger.e("MJServerLocationWorker", " server Location error  resp: null");
							EventManager.getInstance().logEvent(EVENT_TAG.MOJI_LOCATION_RESULT, "fail");
							logResult(false, false, " server Location error  resp: null");
						}
					}
				}
			}
		}
	}

	/**
	 * Values are compared as text, so only an exact 0.0 counts as missing: a latitude of 0.0 gives
	 * false, while -0.0 prints as "-0.0" and counts as present. Any exception from the getters is
	 * logged and gives false.
	 */
	private boolean hasCdmaCoordinates(MJLocation finalLocation) {
		boolean hasCdmaCoordinates = false;
		try {
			double cdmaLat = finalLocation.getCDMALAT();
			double cdmaLng = finalLocation.getCDMALNG();
			if (!"0.0".equals(String.valueOf(cdmaLat)) && !"0.0".equals(String.valueOf(cdmaLng))) {
				hasCdmaCoordinates = true;
			}
		} catch (Exception e) {
			Logger.logMessage("MJServerLocationWorker", e.getMessage());
		}
		return hasCdmaCoordinates;
	}


	/**
	 * Same text test as hasCdmaCoordinates, applied to the plain coordinates; a null location
	 * throws inside the try and so returns false.
	 */
	private boolean hasLatLng(MJLocation amapLocation) {
		try {
			double latitude = amapLocation.getLatitude();
			double longitude = amapLocation.getLongitude();
			if (!"0.0".equals(String.valueOf(latitude)) && !"0.0".equals(String.valueOf(longitude))) {
				return true;
			}
		} catch (Exception e) {
			Logger.logMessage("MJServerLocationWorker", e.getMessage());
		}
		return false;
	}

	/**
	 * True when either MCC or MNC is usable; CID and LAC are not checked.
	 */
	private boolean hasCellInfo(MJLocation finalLocation) {
		return !isInvalidText(finalLocation.getGsmMCC()) || !isInvalidText(finalLocation.getGsmMNC());
	}

	/**
	 * The literal text "null" is rejected the same as null or empty.
	 */
	private boolean isInvalidText(String text) {
		return TextUtils.isEmpty(text) || "null".equals(text);
	}

}
