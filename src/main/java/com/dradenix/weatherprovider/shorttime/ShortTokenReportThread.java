/*
 * Sends the push client ID with the current coordinates to the server on its own thread, but only
 * when the device has moved or enough time has passed since the last successful report. run reads
 * the previous "lat@lon" and time from ReportTokenPrefer and compares the new fix with them by
 * great-circle distance. It then sends a TokenRequest and stores the new values only after an HTTP
 * 200 reply, so a failed send is compared against the old values next time.
 */
package com.dradenix.weatherprovider.shorttime;

import android.content.Context;
import android.text.TextUtils;

import com.dradenix.http.sfc.TokenRequest;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.ProcessPrefer;

import java.net.HttpURLConnection;

import okhttp3.Response;

/**
 * 
 * 用户位置变化时上传个推token到服务器<br><br>
 * 
 * 距上次上报的位置不足15千米且上次上报不足一天时不上传
 * 
 */
public class ShortTokenReportThread extends Thread {
	private double longitude, latitude;
	private int sourceType;
	private static final String LOG_TAG = ShortTokenReportThread.class.getSimpleName();
	private Context context;
	public ShortTokenReportThread(Context context,double latitude, double longitude, int sourceType) {
		super("ShortTokenReport");
		this.latitude = latitude;
		this.longitude = longitude;
		this.sourceType = sourceType;
		this.context = context;
	}
	@Override
	public void run() {
		reportToken();
	}
	
	
	
	private void reportToken() {
		// -1 means no usable previous coordinates; a stored value that does not split into exactly
		// two parts on "@" leaves both at -1, so the distance check is skipped and the report goes
		// ahead.
		double compLat = -1;
		double compLon = -1;
		ReportTokenPrefer prefer = new ReportTokenPrefer(context);
		StringBuilder latlonBuilder = new StringBuilder();
		try {
			String latlon = prefer.getString(ReportTokenPrefer.KeyConstant.SHORT_FORECAST_REPORT_LATLON, "");
			if (!TextUtils.isEmpty(latlon)) {
				String[] val = latlon.split("@");
				if (val.length == 2) {
					compLat = Double.valueOf(val[0]);
					compLon = Double.valueOf(val[1]);
				}
			}
			if(latitude < 0 || longitude < 0){
				return;
			}
			latlonBuilder.append(latitude);
			latlonBuilder.append("@").append(longitude);
			if (compLat != -1 && compLon != -1) {// 有记录的上次token的经纬度
				double distance = calculateDistanceKm(latitude, longitude, compLat, compLon);
				long time = System.currentTimeMillis();
				long lastUpdateTime = prefer.getLong(ReportTokenPrefer.KeyConstant.UPDATE_TIME, 0l);
				// time becomes the age of the last report; with no stored time it is the full
				// epoch time, far above one day, so the report is sent.
				time -= lastUpdateTime;
				// 距离小于15千米且与上次上传token不足一天，不用上传
				if (distance < 15 && time < 86400000) {
					return;
				}
			}
			// Source types 0 and -99 are never reported, and the stored values stay untouched for
			// them.
			if (sourceType != 0 && sourceType != -99) {
				String gexinToken = new ProcessPrefer().getClientId();
				if (TextUtils.isEmpty(gexinToken)) {
					Logger.warn(LOG_TAG, "can not get Gexin Token");
					return;
				}
				TokenRequest request = new TokenRequest(sourceType, longitude, latitude, gexinToken, "");
				Response response = request.execute();
				if (response.code() != HttpURLConnection.HTTP_OK) {
					Logger.warn(LOG_TAG, "upload shortForecast token response code=" + response.code());
				} else {
					prefer.putNumber(ReportTokenPrefer.KeyConstant.UPDATE_TIME, System.currentTimeMillis());
					prefer.putObject(ReportTokenPrefer.KeyConstant.SHORT_FORECAST_REPORT_LATLON, latlonBuilder.toString());
				}
			}
		} catch (Exception e) {
			// Any failure, including a stored number that does not parse, is only logged; nothing
			// is stored, so the next run compares against the old values.
			Logger.error(LOG_TAG, e);
		}
	}
	
	/**
	 * 通过经纬度获取距离(单位：千米，取整)
	 * 
	 * @param lat1
	 *            纬度1
	 * @param lon1
	 *            经度1
	 * @param lat2
	 *            纬度2
	 * @param lon2
	 *            经度2
	 */
	private static double calculateDistanceKm(double lat1, double lon1, double lat2, double lon2) {
		double radLat1 = toRadians(lat1);
		double radLat2 = toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = toRadians(lon1) - toRadians(lon2);
		double value = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		// 6378.137是指地球的半径（千米）
		value = Math.round(value * 6378.137 * 10000) / 10000;
		return value;
	}
	
	private static double toRadians(double degree) {
		return degree * Math.PI / 180.0;
	}
}
