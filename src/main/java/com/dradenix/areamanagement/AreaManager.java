/*
 * Stores the app's saved cities in a content provider reached through AreaColumns.getContentUri,
 * and tracks which city is shown and which city ids the widgets follow. Every write goes through
 * toContentValues and every read through cursorToArea, so both must use the same column names. The
 * current city id and the widget id array are kept in ProcessPrefer, and setCurrentCityId also
 * posts a CityChangedEvent on the bus. The id -99 marks the location city and -1 means no city.
 * importCitys moves legacy preference data into the provider once, and a few methods queue their
 * work on ThreadScheduler IO threads instead of running on the caller's thread.
 */
package com.dradenix.areamanagement;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dradenix.areamanagement.data.CityChangedEvent;
import com.dradenix.areamanagement.database.LocalCityDatabase;
import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.areamanagement.provider.AreaContract.AreaColumns;
import com.dradenix.bus.BusManager;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.log.ReleaseLog;
import com.dradenix.tool.permission.PermissionUtil;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadScheduler;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import com.dradenix.zteweather.data.CityModel;
import com.dradenix.zteweather.data.DataModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 区域管理类。应用中的所有city数据，由此类提供增、删、改、查功能
 */
public class AreaManager {
    /**
     * Permissions that importCitys checks before it starts a weather update for the location city.
     */
    private static final String[] locationPermissions = {
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"
    };

    /**
     * Public array with the same two permissions as locationPermissions, readable from outside
     * this class.
     */
    public static final String[] publicLocationPermissions = {
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"
    };

    /**
     * 通过城市名+城市ID保存城市。
     * <p>
     * 如果要添加定位城市，请调用 {@link #addLocationArea(Context, String)} 方法
     *
     * @param context  上下文对象
     * @param cityId   城市ID
     * @param cityName 城市名
     */
    public static void addCity(Context context, int cityId, String cityName) {
        // saveArea inserts only when no row with this id exists. Re-adding a saved city keeps its
        // old row, but the city still becomes current.
        final AreaInfo areaInfo = new AreaInfo();
        areaInfo.cityId = cityId;
        areaInfo.cityName = cityName;
        // The timestamp is stored as a string of epoch milliseconds.
        areaInfo.timestamp = System.currentTimeMillis() + "";
        areaInfo.isLocation = false;
        areaInfo.streetName = "";

        saveArea(context, areaInfo);

        setCurrentCityId(areaInfo.cityId);
    }

    /**
     * 保存上一次的定位城市，即最后一次定位成功的城市。
     *
     * @param context    上下文对象
     * @param streetName 街道名称
     */
    public static void addLocationArea(Context context, String streetName) {
        final AreaInfo areaInfo = new AreaInfo();
        // -99 is the fixed id of the location city, so at most one location row can exist. Because
        // saveArea skips existing ids, a later call with a new street name does not change the
        // stored street; it only selects the location city again.
        areaInfo.cityId = -99;
        areaInfo.cityName = context.getString(R.string.location);
        areaInfo.isLocation = true;
        areaInfo.streetName = streetName;
        areaInfo.timestamp = System.currentTimeMillis() + "";

        saveArea(context, areaInfo);

        setCurrentCityId(areaInfo.cityId);
    }

    /**
     * 保存城市。城市不存在时插入，已存在则不做处理
     *
     * @param context  上下文
     * @param areaInfo 城市数据
     */
    public static void saveArea(Context context, AreaInfo areaInfo) {
        // A null context is ignored. Exceptions from addArea are logged and swallowed, so the
        // caller gets no sign that the save failed.
        if (context == null) {
            return;
        }

        try {
            AreaManager.addArea(context, areaInfo);
        } catch (Exception e) {
            Logger.error("MJAreaManager", "saveArea : ", e);
        }
    }

    /**
     * Updates the row addressed by the area's own cityId appended to the content URI. The
     * affected-row count is only logged.
     */
    private static void doUpdateArea(Context context, AreaInfo areaInfo) {
        Logger.debug("TmpTestTZ", "doUpdateArea --> timeZone = " + areaInfo.timeZone);
        final ContentValues contentValues = toContentValues(areaInfo);
        final Uri uri = ContentUris.withAppendedId(AreaColumns.getContentUri(context), areaInfo.cityId);
        final int updatedRowNum = context.getContentResolver().update(uri, contentValues, null, null);
        Logger.debug("MJAreaManager", "update OK updatedRowNum = " + updatedRowNum);
    }

    /**
     * Targets the row given by id rather than by areaInfo.cityId. That row is overwritten with all
     * of areaInfo's columns, including its city_id.
     */
    private static void doUpdateAreaById(Context context, AreaInfo areaInfo, int id) {
        Logger.debug("TmpTestTZ", "doUpdateArea --> timeZone = " + areaInfo.timeZone);
        final ContentValues contentValues = toContentValues(areaInfo);
        final Uri uri = ContentUris.withAppendedId(AreaColumns.getContentUri(context), id);
        final int updatedRowNum = context.getContentResolver().update(uri, contentValues, null, null);
        Logger.debug("MJAreaManager", "update OK updatedRowNum = " + updatedRowNum);
    }

    /**
     * 更新城市。如果城市存在则更新；否则插入
     *
     * @param context  上下文
     * @param areaInfo 城市
     */
    public static void updateArea(Context context, AreaInfo areaInfo) {
        if (context == null) {
            return;
        }

        try {
            // getArea returns null both when the row is missing and when the query fails, so a
            // failed lookup also leads to an insert attempt.
            final AreaInfo oldAreaInfo = AreaManager.getArea(context, areaInfo.cityId);
            if (oldAreaInfo != null) {
                Logger.debug("TmpTestTZ1", "updateArea --> oldArea.timeZone = " + oldAreaInfo.timeZone + " area.timeZone = " + areaInfo.timeZone);
                AreaManager.doUpdateArea(context, areaInfo);
            } else {
                AreaManager.insertArea(context, areaInfo);
            }
        } catch (Exception e) {
            Logger.error("MJAreaManager", "updateArea : ", e);
        }
    }

    /**
     * 更新新加城市的数据 (使用旧的城市ID，更新新城市的基本信息,as time zone,is_concerned_area ,index)
     *
     * @param context  上下文
     * @param areaInfo 城市
     */
    public static void updateAreaFrom(Context context, AreaInfo areaInfo, AreaInfo fromAreaInfo) {
        // Writes areaInfo's values into the row stored under fromAreaInfo.cityId, so one city's
        // row takes on another city's data. A null source area is ignored.
        if (context == null || fromAreaInfo == null) {
            return;
        }
        try {
            AreaManager.doUpdateAreaById(context, areaInfo, fromAreaInfo.cityId);
        } catch (Exception e) {
            Logger.error("MJAreaManager", "updateArea : ", e);
        }
    }

    /**
     * Reads fixed legacy slots 0 to 8 ("Item<i>CityCode" and "Item<i>CityName"). Each slot with a
     * non-zero code becomes a {city_code, city_name} JSON object, and the slot's keys are removed.
     * Example: slots 0 and 3 filled gives a two-element array in slot order, saved as "citys".
     */
    public static void migrateLegacyCitys(Context context) {
        final JSONArray cityJsonArray = new JSONArray();
        try {
            SharedPreferences mPrefs = context.getSharedPreferences("garveNiaInfo", 0x0000);
            final SharedPreferences.Editor editor = mPrefs.edit();
            for (int cityIndex = 0; cityIndex < 9; ++cityIndex) {
                int cityCode = mPrefs.getInt("Item" + cityIndex + "CityCode", 0);
                if (cityCode != 0) {
                    JSONObject itemObj = new JSONObject();
                    String cityName = mPrefs.getString("Item" + cityIndex + "CityName", "");
                    itemObj.put("city_code", cityCode);
                    itemObj.put("city_name", cityName);
                    cityJsonArray.put(itemObj);
                    editor.remove("Item" + cityIndex + "CityName");
                    editor.remove("Item" + cityIndex + "CityCode");
                }
            }
            // Edits are applied only when at least one slot held a city. In that case the "citys"
            // string is replaced, not merged.
            if (cityJsonArray.length() != 0) {
                editor.putString("citys", cityJsonArray.toString());
                editor.apply();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only until ProcessPrefer records that cities were imported. Migration comes first so
     * that slot data is already in "citys" when that string is read below.
     */
    public static void importCitys(Context context) {
        final ProcessPrefer processPrefer = new ProcessPrefer();
        if (!processPrefer.isCityOperated()) {
            migrateLegacyCitys(context);
            SharedPreferences preferences = context.getSharedPreferences("garveNiaInfo", 0x0000);
            String cityJsonString = preferences.getString("citys", "");
            // Returns before the flag is set, so an empty import is tried again on the next call.
            if (TextUtils.isEmpty(cityJsonString)) {
                return;
            }
            int lastForceCityId = -1;
            // LastForceCityIndex is the array position that becomes the current city, and it
            // defaults to position 0. Example: index 2 holding city_code 101 gives lastForceCityId
            // 101.
            final int lastUpdateIndex = preferences.getInt("LastForceCityIndex", 0);
            try {
                final JSONArray cityJsonArray = new JSONArray(cityJsonString);
                final ContentValues[] contentValuesArray = new ContentValues[cityJsonArray.length()];
                for (int index = 0; index < cityJsonArray.length(); ++index) {
                    final JSONObject cityJsonObject = cityJsonArray.getJSONObject(index);
                    final int cityId = cityJsonObject.getInt("city_code");
                    if (cityId != 0) {
                        final AreaInfo areaInfo = new AreaInfo();
                        if (lastUpdateIndex == index) {
                            lastForceCityId = cityId;
                        }
                        areaInfo.cityId = cityId;
                        areaInfo.cityName = cityJsonObject.getString("city_name");
                        // Only the id and name are taken from JSON. The other columns get
                        // AreaInfo's defaults.
                        contentValuesArray[index] = toContentValues(areaInfo);
                    }
                }

                final Uri contentUri = AreaColumns.getContentUri(context);
                final int insertedRowsNum = context.getContentResolver().bulkInsert(contentUri, contentValuesArray);
                // The current city is set only if none was chosen before (-1), and the import flag
                // is set only after bulkInsert returns.
                if (insertedRowsNum > -1) {
                    if (getCurrentCityId() == -1 && lastForceCityId != -1) {
                        setCurrentCityId(lastForceCityId);

                        // For the location id the weather update needs location permission. Any
                        // other id is always updated.
                        if (lastForceCityId != -99 || PermissionUtil.hasPermissions(context, locationPermissions)) {
                            WeatherUpdater weatherUpdater = new WeatherUpdater();
                            weatherUpdater.updateCity(lastForceCityId, null);
                        }
                    }
                    processPrefer.setCityOperated();
                }
            } catch (Exception e) {
                // Any failure, such as bad JSON or a provider error, leaves the flag unset, so the
                // import runs again later.
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据城市ID，获取此城市的信息
     *
     * @param context 上下文对象
     * @param cityId  带查询的城市ID
     * @return 如果数据库中存在此city，则返回对应的 {@link AreaInfo}; 不存在则返回null
     */
    public static AreaInfo getArea(Context context, int cityId) {
        // -1 is treated as "no city" and returns null without a query. The first row of the
        // id-addressed query is mapped. Errors are logged at debug level and return null, the same
        // result as a missing row.
        if (context == null || cityId == -1) {
            return null;
        }

        Cursor cursor = null;
        try {
            final Uri uri = ContentUris.withAppendedId(AreaColumns.getContentUri(context), cityId);
            cursor = context.getContentResolver().query(uri, AreaColumns.PROJECTION, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursorToArea(cursor);
            }
            return null;
        } catch (Exception e) {
            Logger.debug("MJAreaManager", "getArea: " + e.getMessage());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 获取当前展示的城市信息
     *
     * @param context 上下文对象
     * @return 如果有当前展示城市，则返回对应的 {@link AreaInfo}；否则返回null
     */
    public static AreaInfo getCurrentArea(Context context) {
        if (context == null) {
            return null;
        }

        // Same lookup as getArea, using the stored current id. When no city is selected it returns
        // null without querying.
        final int currentCityId = getCurrentCityId();
        if (currentCityId == -1) {
            return null;
        }

        Cursor cursor = null;
        try {
            final Uri uri = ContentUris.withAppendedId(AreaColumns.getContentUri(context), currentCityId);
            cursor = context.getContentResolver().query(uri, AreaColumns.PROJECTION, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursorToArea(cursor);
            }
            return null;
        } catch (Exception e) {
            Logger.debug("MJAreaManager", "getArea: " + e.getMessage());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static AreaInfo getLocationArea(Context context) {
        // The location city is always stored under id -99.
        return getArea(context, -99);
    }

    /**
     * 获取当前选中的城市ID
     *
     * @return local city id  当没有选中城市时，返回 -1
     */
    public static int getCurrentCityId() {
        // Creates a new ProcessPrefer on each call. The id itself lives in its preference store.
        final ProcessPrefer processPrefer = new ProcessPrefer();
        return processPrefer.getCurrentAreaId();
    }

    /**
     * 获取应用所有的城市信息，包括定位城市
     *
     * @param context 上下文对象
     * @return 存储所有城市信息的List, 如果返回出错，则为null
     */
    public static List<AreaInfo> getAllAreas(Context context) {
        if (context == null) {
            return null;
        }

        Cursor cursor = null;
        try {
            final Uri uri = AreaColumns.getContentUri(context);
            cursor = context.getContentResolver().query(uri, AreaColumns.PROJECTION, null, null, null);
            final List<AreaInfo> areaList = new ArrayList<>();
            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext()) {
                final AreaInfo areaInfo = cursorToArea(cursor);
                // The location row is moved to the front and other rows keep provider order.
                // Example: rows [A, -99, B] give [-99, A, B].
                if (areaInfo.cityId == -99) { // 添加定位城市时，将其置于list首位
                    areaList.add(0, areaInfo);
                } else {
                    areaList.add(areaInfo);
                }
            }
            return areaList;
        } catch (Exception e) {
            Logger.debug("MJAreaManager", "getArea: " + e.getMessage());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 获取应用所有的城市信息，定位城市的位置由参数 {@code ordered}决定
     *
     * @param context 上下文对象
     * @param ordered true，则定位城市在列表中保留原有位置；false，则定位城市在列表中放在首位
     * @return 存储所有城市信息的List, 如果返回出错，则为null
     */
    public static List<AreaInfo> getAreaList(Context context, boolean ordered, boolean isAring) {
        if (context == null) {
            return null;
        }

        Cursor cursor = null;
        try {
            final Uri uri = AreaColumns.getContentUri(context);
            cursor = context.getContentResolver().query(uri, AreaColumns.PROJECTION, null, null, null);
            final List<AreaInfo> areaList = new ArrayList<>();
            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext()) {
                final AreaInfo areaInfo = cursorToArea(cursor);
                // With ordered false the location row is moved to index 0. With ordered true every
                // row keeps provider order.
                if (AreaManager.isLocationCityId(areaInfo.cityId) && !ordered) { // 添加定位城市时，将其置于list首位
                    areaList.add(0, areaInfo);
                } else {
                    areaList.add(areaInfo);
                }
            }
            return areaList;
        } catch (Exception e) {
            Logger.debug("MJAreaManager", "getArea: " + e.getMessage());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 获取应用中的非定位城市，
     *
     * @param context 上下文对象
     * @return 存储所有城市信息的List, 如果返回出错，则为null
     */
    public static List<AreaInfo> getNonLocationAreas(Context context) {
        if (context == null) {
            return null;
        }

        Cursor cursor = null;
        try {
            final Uri uri = AreaColumns.getContentUri(context);
            cursor = context.getContentResolver().query(uri, AreaColumns.PROJECTION, null, null, null);
            final List<AreaInfo> areaList = new ArrayList<>();

            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext()) {
                final AreaInfo areaInfo = cursorToArea(cursor);
                // Leaves out the location row (-99), so the result holds only cities the user
                // added.
                if (areaInfo.cityId != -99) {
                    areaList.add(areaInfo);
                }
            }
            return areaList;
        } catch (Exception e) {
            Logger.debug("MJAreaManager", "getArea: " + e.getMessage());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static boolean addArea(Context context, AreaInfo mAreaInfo) {
        if (context == null || mAreaInfo == null) {
            return false;
        }

        try {
            final AreaInfo oldAreaInfo = AreaManager.getArea(context, mAreaInfo.cityId);
            // Returns true only when no row existed before and the insert returned a non-negative
            // row id.
            if (oldAreaInfo != null || !AreaManager.insertArea(context, mAreaInfo)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            Logger.error("MJAreaManager", " addArea : ", e);
        }

        return false;
    }

    private static boolean insertArea(Context context, AreaInfo areaInfo) {
        final ContentValues contentValues = toContentValues(areaInfo);
        final Uri uri = context.getContentResolver().insert(AreaColumns.getContentUri(context), contentValues);
        // parseId reads the last path segment of the returned URI as the new row id.
        return (int) ContentUris.parseId(uri) >= 0;
    }

    /**
     * 非首次打开App，可通过此方法刷新城市数据。刷新内容为：重新获取所有city name，并保存到数据库
     *
     * @param context 上下文对象
     */
    public static void refreshAreaNames(Context context) {
        final LocalCityDatabase localCityDatabase = new LocalCityDatabase(context);
        // All rows are read before any are deleted. If the read fails, nothing is touched.
        final List<AreaInfo> areaInfoList = getAllAreas(context);
        if (areaInfoList == null) {
            localCityDatabase.close();
            return;
        }

        // After the delete, only rows whose name lookup succeeds are saved again. Example: an id
        // with no entry in LocalCityDatabase is lost from the list.
        deleteAllAreas(context);
        for (AreaInfo areaInfo : areaInfoList) {
            int cityId;
            if (areaInfo.cityId != -99) {
                cityId = areaInfo.cityId;
            } else {
                // The location row's name is looked up using the real city id from cached weather.
                // The row is saved again under -99, and only its name changes.
                cityId = getWeatherLocationCityId(context); // 如果是定位城市，获取位置信息
                if (cityId == -1) { // 如果无法获取定位城市的位置信息，使用定位城市ID查询
                    cityId = -99;
                }
            }

            final String cityName = localCityDatabase.getCityNameById(cityId);
            if (!TextUtils.isEmpty(cityName)) {
                areaInfo.cityName = cityName;
                saveArea(context, areaInfo);
            }
        }
        localCityDatabase.close();
    }

    public static int deleteArea(Context context, int cityId) {
        int count = 0;
        // -1 is rejected. Returns the number of deleted rows, or 0 on error.
        if (context != null && cityId != -1) {
            try {
                Uri uri = ContentUris.withAppendedId(AreaColumns.getContentUri(context), cityId);
                count = context.getContentResolver().delete(uri, "", null);
            } catch (Exception e) {
                Logger.error("MJAreaManager", " deleteArea : ", e);
            }
        }

        return count;
    }

    public static int deleteAllAreas(Context context) {
        int count = 0;
        if (context != null) {
            try {
                Uri uri = AreaColumns.getContentUri(context);
                // Deletes every row, the location city included.
                count = context.getContentResolver().delete(uri, "", null);
            } catch (Exception e) {
                Logger.error("MJAreaManager", " deleteArea : ", e);
            }
        }

        return count;
    }

    private static ContentValues toContentValues(final AreaInfo area) {
        final ContentValues contentValues = new ContentValues();
        // These keys must match the columns read in cursorToArea. timezone and is_concerned_area
        // are always written, so an update replaces them as well.
        contentValues.put("city_id", area.cityId);
        contentValues.put("city_name", area.cityName);
        contentValues.put("is_location", area.isLocation ? 1 : 0);
        contentValues.put("street_name", area.streetName);
        contentValues.put("timestamp", area.timestamp);
        contentValues.put("city_index", area.city_index);
        contentValues.put("timezone", area.timeZone);
        contentValues.put("is_concerned_area", area.isConcernedArea);
        return contentValues;
    }

    /**
     * 从数据库中构建city对象
     */
    private static AreaInfo cursorToArea(Cursor cursor) {
        AreaInfo areaInfo = new AreaInfo();
        // getColumnIndexOrThrow throws when the projection lacks a column. Each calling query
        // catches the exception and returns null.
        areaInfo.cityId = cursor.getInt(cursor.getColumnIndexOrThrow("city_id"));
        areaInfo.cityName = cursor.getString(cursor.getColumnIndexOrThrow("city_name"));
        areaInfo.streetName = cursor.getString(cursor.getColumnIndexOrThrow("street_name"));
        areaInfo.city_index = cursor.getInt(cursor.getColumnIndexOrThrow("city_index"));
        areaInfo.isLocation = cursor.getInt(cursor.getColumnIndexOrThrow("is_location")) != 0;
        areaInfo.timestamp = cursor.getString(cursor.getColumnIndexOrThrow("timestamp"));
        areaInfo.timeZone = cursor.getString(cursor.getColumnIndexOrThrow("timezone"));
        areaInfo.isConcernedArea = cursor.getInt(cursor.getColumnIndexOrThrow("is_concerned_area"));
        return areaInfo;
    }

    public static int resolveCurrentCityId(Context context) {
        if (context == null) {
            return -1;
        }

        int cityId = AreaManager.getCurrentCityId();
        // For the location city, the real city id from cached weather is used instead. If no
        // weather is cached, the stored id (-99) is returned; with nothing selected it returns -1.
        if (cityId == -99) {
            //替换定位城市的ID
            Weather weather = WeatherCache.getInstance().getWeather(cityId);
            if (weather != null) {
                cityId = (int) weather.mDetail.mCityId;
            }
        }
        return cityId;
    }

    public static void refreshLocationArea(final Context context) {
        // Runs on an IO thread. It makes sure a location row exists and decides whether widget
        // slot 0 holds the location id.
        ThreadScheduler.execute(new Runnable() {
            @Override
            public void run() {
                boolean locationAreaExists = false;
                // Rows are read with AppContext's context, while addLocationArea below uses the
                // passed context.
                final List<AreaInfo> areaList = getAllAreas(AppContext.getContext());
                if (areaList != null && !areaList.isEmpty()) {
                    // 存在定位城市
                    for (AreaInfo areaInfo : areaList) {
                        if (AreaManager.isLocationCityId(areaInfo.cityId)) {
                            locationAreaExists = true;
                        }
                    }
                }

                // 更新preference
                ProcessPrefer processPrefer = new ProcessPrefer();
                int[] cityIdLists = processPrefer.getWidgetAreaIds();
                if (!locationAreaExists) {
                    AreaManager.addLocationArea(context, "");
                    // A newly created location row always takes slot 0, whatever the location
                    // switch says.
                    cityIdLists[0] = -99; // 将定位城市排在存储列表数组的index为0的位置上
                    processPrefer.setWidgetAreaIds(cityIdLists);
                } else {
                    // An existing location row takes slot 0 again only while the user has not
                    // turned off location.
                    if (!processPrefer.hasClosedLocationSwitch()) { // 没有主动关闭定位开关
                        cityIdLists[0] = -99; // 同上
                        processPrefer.setWidgetAreaIds(cityIdLists);
                    }
                }
            }
        }, ThreadType.IO_THREAD, ThreadPriority.REAL_TIME);
    }

    public static void updatePreferredArea(final Context context, final AreaInfo areaInfo) {
        ThreadScheduler.execute(new Runnable() {
            @Override
            public void run() {
                // 只考虑两个位置的情况，添加了新城市
                final List<AreaInfo> allAreas = getAllAreas(context);
                // Runs only when a non-location city exists among exactly two saved areas. That
                // city goes into widget slot 1, and the concerned flags in the provider are synced
                // to match.
                if (!areaInfo.isLocation && allAreas != null && allAreas.size() == 2) {
                    final ProcessPrefer processPresses = new ProcessPrefer();
                    int[] cityIdLists = processPresses.getWidgetAreaIds();
                    cityIdLists[1] = areaInfo.cityId;
                    processPresses.setWidgetAreaIds(cityIdLists);

                    updateConcernedAreas(context, cityIdLists);
                }
            }
        }, ThreadType.IO_THREAD, ThreadPriority.REAL_TIME);
    }

    /**
     * 是否已添加定位所在城市
     */
    public static boolean hasLocationArea() {
        // Reads the whole list through the application context and reports whether any row has id
        // -99. It returns false when the read fails.
        final List<AreaInfo> areaInfoList = getAllAreas(AppContext.getContext());
        if (areaInfoList != null && !areaInfoList.isEmpty()) {
            for (AreaInfo areaInfo : areaInfoList) {
                if (areaInfo.cityId == -99) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取定位城市天气数据中的城市ID，没有天气数据时返回-1
     */
    public static int getWeatherLocationCityId(Context context) {
        int cityId = -1;
        if (context != null) {
            // Cached weather for the location city holds the resolved city id in mDetail.mCityId.
            // The method returns -1 when there is no cache or the context is null.
            Weather weather = WeatherCache.getInstance().getWeather(-99);
            if (weather != null) {
                cityId = (int) weather.mDetail.mCityId;
            }
        }
        return cityId;
    }

    public static boolean isLocationCityId(int cityId) {
        return (cityId == -99);
    }

    public static void setCurrentCityId(int cityId) {
        final ProcessPrefer processPrefer = new ProcessPrefer();
        // The id is stored before the event is posted, so subscribers already read the new id.
        processPrefer.setCurrentAreaId(cityId);

        BusManager.getInstance().post(new CityChangedEvent(cityId));
    }

    /**
     * 用于判断定位城市是否更改 -> 当前定位城市名称与所属城市名称是否相等
     */
    public static boolean hasCityNameChanged() {
        ProcessPrefer processPrefer = new ProcessPrefer();
        int[] cityIdLists = processPrefer.getWidgetAreaIds();

        boolean hasLocation = false;
        // Any empty slot (-1) makes the method return false at once.
        for (int i = 0; i < cityIdLists.length; i++) {
            if (cityIdLists[i] == -1) {
                return false;
            } else if (cityIdLists[i] == -99) {
                hasLocation = true;
            }
        }

        if (hasLocation) {
            // Only the first non-location slot is compared. Example: slots [-99, 101], row 101
            // named X, stored location name X gives false; a different name gives true. A missing
            // row gives false. With no location slot the method returns true.
            for (int cityId : cityIdLists) {
                if (cityId != -99) {
                    final AreaInfo concerned = getArea(AppContext.getContext(), cityId);
                    String locationName = processPrefer.getCityNameOfLocation();
                    return concerned != null && !concerned.cityName.equals(locationName);
                }
            }
        }

        return true;
    }

    public static int[] getConcernedIds() {
        // Returns the widget slot array exactly as ProcessPrefer stores it.
        return new ProcessPrefer().getWidgetAreaIds();
    }

    public static void updateConcernedAreas(Context context, int[] cityIdList) {
        if (cityIdList == null) {
            return;
        }

        // Expects exactly two slots, and slot 1 holds the concerned city.
        if (cityIdList.length != 2) {
            return;
        }

        int newCityId = cityIdList[1];
        List<AreaInfo> areaInfoList = getNonLocationAreas(context);
        if (areaInfoList != null) {
            // Slot 1 empty: only the first flagged row is cleared, then the loop stops.
            if (newCityId == -1) { // 没有新的常驻城市
                for (AreaInfo areaInfo : areaInfoList) {
                    // 取消原本的常驻城市
                    if (areaInfo.isConcernedArea == 1) {
                        areaInfo.isConcernedArea = 0;
                        updateArea(context, areaInfo);
                        break;
                    }
                }
                return;
            }
            // Brings every non-location row's flag in line with slot 1, and writes only rows whose
            // flag changes. Example: slots [-99, 202] with 101 flagged clears 101 and flags 202.
            for (AreaInfo areaInfo : areaInfoList) {
                if (areaInfo.cityId != newCityId) {
                    // 设置不常驻
                    if (areaInfo.isConcernedArea == 1) {
                        areaInfo.isConcernedArea = 0;
                        updateArea(context, areaInfo);
                    }
                } else {
                    // 将新cityId 设置为常驻
                    if (areaInfo.isConcernedArea != 1) {
                        areaInfo.isConcernedArea = 1;
                        updateArea(context, areaInfo);
                    }
                }
            }
        }
    }

    /**
     * 从zte的城市数据中匹配城市ID
     *
     * @param mozilaCityName 输入的城市名称
     * @return 有效城市ID，如果无匹配则返回空字符串
     */
    public static String resolveZteCityId(String mozilaCityName) {
        if (!TextUtils.isEmpty(mozilaCityName)) {
            // The input is upper-cased and then normalized before each CityModel.matches call.
            String name = CityModel.normalize(mozilaCityName.toUpperCase());
            List<CityModel> cities = DataModel.getInstance().getCities();
            List<CityModel> matchesCities = new ArrayList<>(cities.size());
            for (CityModel city : cities) {
                if (city.matches(name)) {
                    matchesCities.add(city);
                }
            }
            // The first match in DataModel's city order wins. The method returns an empty string
            // when the input is blank or nothing matches.
            if (matchesCities.size() > 0) {
                return matchesCities.get(0).getCityInfo().getID();
            }
        }
        return "";
    }

    public static void startAreaUpdateTask(Weather weather, AreaInfo mCurrentSelectedArea, Context context) {
        // Passes the application context, so the task does not hold the caller's context. It runs
        // on a normal-priority thread.
        new AreaTimeZoneUpdateTask(weather, mCurrentSelectedArea, context.getApplicationContext()).execute(ThreadType.NORMAL_THREAD, new Void[0]);
    }

    public static void replaceConcernedArea(Context context, int[] cityIdLists, AreaInfo newConcernedArea, int cityIdToBeReplaced) {
        if (cityIdLists == null) {
            return;
        }

        if (cityIdLists.length != 2) {
            return;
        }

        int curConcernedAreaCityId = cityIdLists[1];
        // Both the currently flagged row and the row to replace are found among non-location rows.
        // If several rows are flagged, the last one wins.
        List<AreaInfo> areaInfoList = AreaManager.getNonLocationAreas(context);
        if (areaInfoList != null) {
            // 查找当前被替换的cityId
            AreaInfo curConcernedArea = null;
            AreaInfo areaToBeReplaced = null;
            for (AreaInfo areaInfo : areaInfoList) {
                if (areaInfo.isConcernedArea == 1) {
                    curConcernedArea = areaInfo;
                }
                if (cityIdToBeReplaced == areaInfo.cityId) {
                    areaToBeReplaced = areaInfo;
                }
            }

            if (areaToBeReplaced != null && curConcernedArea != null) {
                // 先更改 旧数据 的concerned 为0
                if (areaToBeReplaced.cityId != curConcernedArea.cityId) {
                    ReleaseLog.logError("MJAreaManager", "MojiZteWeather 复位上一个city id ： 被替换 city ID = " + areaToBeReplaced.cityId + "  上一个常驻 city Id = " + curConcernedArea.cityId);
                    curConcernedArea.isConcernedArea = 0;
                    AreaManager.updateArea(context, curConcernedArea);
                } else {
                    ReleaseLog.logError("MJAreaManager", "MojiZteWeather areaToBeReplaced.cityId == curConcernedArea.cityId，直接更新同一个城市数据 --> replaceUpdateArea()");
                }
            }

            // 更新新加城市的数据 as time zone,is_concerned_area ,index
            AreaManager.updateAreaFrom(context, newConcernedArea, areaToBeReplaced);
        }
    }
}
