/*
 * Turns one city's protobuf response into a Weather held by this updater rather than read from the
 * cache, and hands that object to the listener when cached weather is announced. Parsing sets the
 * shared result status to 0, 1 or 6.
 */
package com.dradenix.weatherprovider.update;

import com.dradenix.weather.bean.protobuf.GarveNia;
import com.dradenix.weatherprovider.convert.WeatherConverter;
import com.dradenix.weatherprovider.data.Weather;

import java.io.IOException;
import java.io.InputStream;

public class ProtobufWeatherUpdater extends SingleCityUpdater {
    private Weather weatherResult;
    
    ProtobufWeatherUpdater(UpdateCallback listener, int cityId) {
        super(listener, cityId);
    }
    
    @Override
    protected void parseWeather(InputStream inputStream, UpdateResult result, int cityId) {
        if (inputStream == null) {
            // A null stream counts as a failure with status 1.
            result.status = 1;
        } else {
            try {
                GarveNia.Weather garveNia = GarveNia.Weather.parseFrom(inputStream);
                int retry;
                if (garveNia != null && garveNia.getDetailCount() > 0) {
                    // Only the first detail's retry flag is read; with no detail the flag is
                    // treated as 0.
                    retry = garveNia.getDetail(0).getRetry();
                } else {
                    retry = 0;
                }
                if (retry == 1) {
                    // Status 6 skips conversion entirely so the caller can ask again.
                    result.status = 6;
                } else {
                    Weather weather = new Weather();
                    if (WeatherConverter.convertWeather(garveNia, weather)) {
                        result.status = 0;
                        // Stored only on a successful conversion, so notifyCachedWeather passes
                        // null if no parse has succeeded.
                        weatherResult = weather;
                    } else {
                        result.status = 1;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Any read or parse IOException is reported as status 1.
                result.status = 1;
            }
        }
    }

    @Override
    protected void notifyCachedWeather() {
        if (listener != null) {
            listener.onWeatherLoaded(cityId, weatherResult);
        }
    }
}
