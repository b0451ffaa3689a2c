/*
 * Stores one Weather per city by Java-serializing it into the Weather blob column, going through
 * the app's weather content provider so each write triggers its change notification. Saving tries
 * an update and inserts only when no row changed; loading deserializes the first matching row;
 * deleting removes the city's row. Errors are printed and reported as false or null instead of
 * being thrown.
 */
package com.dradenix.weatherprovider.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dradenix.weatherprovider.data.Weather;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class WeatherDbStore {

    private Context context;

    WeatherDbStore(Context context) {
        this.context = context;
    }

    /**
     * Returns true when the update changed a row or the insert returned a URI; a failed insert
     * throws SQLException inside the provider, which lands in the catch and yields false.
     */
    public boolean saveWeather(int cityId, Weather weather) {
        ByteArrayOutputStream bos = null;
        ObjectOutputStream oos = null;
        try {
            int updateCount = 0;
            bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            oos.writeObject(weather);
            // Flushing pushes the object stream's buffered bytes into bos; without it toByteArray
            // could miss the tail of the object.
            oos.flush();
            byte[] weatherBytes = bos.toByteArray();
            ContentValues values = new ContentValues();
            values.put("Weather", weatherBytes);
            // CityId is needed for the insert path, since the provider's insert does not take the
            // id from the URI.
            values.put("CityId", cityId);
            updateCount = context.getContentResolver().update(
                    WeatherDataProvider.buildCityWeatherUri(
                            context.getPackageName(), cityId), values, null,
                    null);
            if (updateCount == 0) {
                Uri s = context.getContentResolver().insert(
                        WeatherDataProvider
                                .buildCityWeatherUri(context
                                        .getPackageName(), cityId),
                        values);
                if (s != null) {
                    updateCount++;
                }
            }
            if (updateCount != 0) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    public Weather loadWeather(int cityId) {
        ObjectInputStream ois = null;
        ByteArrayInputStream bis = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    WeatherDataProvider
                            .buildCityWeatherUri(context
                                    .getPackageName(), cityId), null, null,
                    null, null);
            // A missing cursor or no row means nothing is stored; only the first row is read.
            if (cursor == null || !cursor.moveToNext()) {
                return null;
            }
            byte[] bytes = cursor.getBlob(cursor.getColumnIndex("Weather"));
            bis = new ByteArrayInputStream(bytes);
            ois = new ObjectInputStream(bis);
            // A stored object of another class fails the cast with ClassCastException, which the
            // general catch turns into null.
            return (Weather) ois.readObject();
        } catch (IllegalArgumentException e) {
            //数据解析错误时，删除此条历史数据
            context.getContentResolver().delete(WeatherDataProvider
                    .buildCityWeatherUri(context
                            .getPackageName(), cityId), null, null);
            // The row is gone afterwards, so later loads find no row and return null at once.
            return null;
        } catch (Exception e) {
            // Other failures, such as a corrupt stream or an unknown class, leave the row in
            // place.
            e.printStackTrace();
            return null;
        } finally {
            // Closed on every path, including the early returns.
            if (cursor != null) {
                cursor.close();
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * True only when at least one row was removed; failures are printed and give false.
     */
    public boolean deleteWeather(int cityId) {
        try {
            int count = context.getContentResolver().delete(WeatherDataProvider.buildCityWeatherUri(
                    context.getPackageName(), cityId), null, null);
            if (count != 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
