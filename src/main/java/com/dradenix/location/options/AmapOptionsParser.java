/*
 * Builds an AMap AMapLocationClientOption from the SDK's MJLocationOptions, copying the flags and
 * mapping the location mode. When LocationUtil reports debug location, the requested mode and mock
 * flag are replaced by device sensors with mocking enabled.
 */
package com.dradenix.location.options;

import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.tool.log.Logger;

public class AmapOptionsParser implements OptionsParser<AMapLocationClientOption>
{
	@Override
	public AMapLocationClientOption parse(MJLocationOptions options)
	{
		return parseOptions(options);
	}

	public AMapLocationClientOption parseOptions(MJLocationOptions options)
	{
		// Created before the try, so null options or a thrown exception still return an option,
		// one that holds whatever was set before the failure.
		AMapLocationClientOption option = new AMapLocationClientOption();
		try
		{
			if (options != null)
			{
				final boolean isDebugLocation = LocationUtil.isDebugLocation();
				if (!isDebugLocation)
				{
					option.setLocationMode(toLocationMode(options));
				} else
				{
					option.setLocationMode(AMapLocationMode.Device_Sensors);
				}
				option.setNeedAddress(options.needAddress);
				option.setOnceLocation(options.onceLocation);
				option.setWifiActiveScan(options.wifiActiveScan);
				if (!isDebugLocation)
				{
					option.setMockEnable(options.mockEnable);
				}else
				{
					option.setMockEnable(true);
				}
				// Non-positive values fall back to defaults: an interval of 0 or -1 becomes 2000,
				// and an httpTimeOut of 0 becomes 15000.
				option.setInterval(options.interval > 0 ? options.interval : 2000);
				option.setHttpTimeOut(options.httpTimeOut > 0 ? options.httpTimeOut : 15000);
				option.setKillProcess(options.killProcess);
			}
		}catch (Exception e)
		{
			Logger.warn("AmapOptionsParser",e);
		}
		return option;
	}

	private AMapLocationMode toLocationMode(MJLocationOptions options)
	{
		// Battery_Saving is returned for null options and for any mode the switch does not list.
		AMapLocationMode mode = AMapLocationMode.Battery_Saving;
		if (options != null)
		{
			switch (options.locationMode)
			{
				case Device_Sensors:
					mode = AMapLocationMode.Device_Sensors;
					break;

				case Battery_Saving:
					mode = AMapLocationMode.Battery_Saving;
					break;

				case High_Accuracy:
					mode = AMapLocationMode.Hight_Accuracy;
					break;

				default:
					break;
			}
		}
		return mode;
	}
}
