/*
 * Caches the latest location for each source as one provider row whose _ID is the source enum's
 * ordinal, and records in LocationPreference when each source was last saved. saveLocationAsync
 * runs on a background thread and, under LOCK, deletes the source's row, inserts the new one and
 * then writes the timestamp. isLocationNeeded reads that timestamp under the same LOCK to decide
 * whether a fresh fix is due, and getHistoryLocation reads the row back. toContentValues and
 * fromCursor convert between MJLocation and the columns listed in
 * LocationHistoryContract.PROJECTION.
 */
package com.dradenix.location.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.LocationPreference.KeyConstant;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.thread.ThreadScheduler;

public class LocationHistoryHelper {
    /**
     * Shared by the save task and isLocationNeeded, so the timestamp check cannot interleave with
     * a save in progress. The static synchronized row helpers lock the class object instead, which
     * is a different monitor.
     */
    private static final Object LOCK = new Object();

    public static void saveLocationAsync(final Context context, final MJLocationSource source, final MJLocation location) {
        // A null argument drops the save silently, and no task is scheduled.
        if (context == null || source == null || location == null) {
            return;
        }

        ThreadScheduler.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (LOCK) {
                        LocationPreference preference = new LocationPreference(context);

                        // Starts as AMAP_TIME, so a source with no case in the switch stores its
                        // timestamp under the AMAP key.
                        KeyConstant key = KeyConstant.AMAP_TIME;
                        switch (source) {
                            case AMAP_LOCATION:
                                key = KeyConstant.AMAP_TIME;
                                break;
                            case MOJI_LOCATION:
                                key = KeyConstant.MJ_TIME;
                                break;
                            case GSM_NETWORK:
                                key = KeyConstant.GSM_TIME;
                                break;
                            case CDMA_NETWORK:
                                key = KeyConstant.CDMA_TIME;
                                break;
                            case TV_LOCATION:
                                key = KeyConstant.TV_TIME;
                                break;
                            case IP_LOCATION:
                                key = KeyConstant.IP_TIME;
                                break;
                            default:
                                break;
                        }

                        // Keeps one row per source: any existing row for this ordinal is removed
                        // before the insert reuses the same _ID.
                        MJLocation oldLocation = queryHistoryLocation(context, source.ordinal());
                        if (oldLocation != null) {
                            deleteHistoryLocation(context, source.ordinal());
                        }

                        addHistoryLocation(context, location, source);
                        // The timestamp is written after the insert, and addHistoryLocation's
                        // boolean result is not consulted before writing it.
                        preference.putValue(key, Long.valueOf(System.currentTimeMillis()));
                    }
                } catch (Exception e) {
                    // An exception from the preference or provider calls ends this save with a log
                    // entry, and the timestamp may be left unwritten.
                    Logger.error(" setNewLocation:", e);
                }
            }
        });
    }

    /**
     * Returns true, meaning a new fix should be fetched, for null arguments, in debug-location
     * mode, or when the source's last save is more than 120000 ms away. For example, a timestamp
     * that was never written reads as 0, so the difference is huge and the result is true. A save
     * 30000 ms ago gives false. Math.abs also treats a timestamp 200000 ms in the future as stale.
     * If anything throws, needed keeps its initial value of true.
     */
    public static boolean isLocationNeeded(Context context, MJLocationSource source) {
        if (context == null || source == null) {
            return true;
        }

        if (LocationUtil.isDebugLocation()) {
            return true;
        }

        boolean needed = true;

        try {
            synchronized (LOCK) {
                LocationPreference preference = new LocationPreference(context);

                long lastTimestamp = 0;

                // A source without a case leaves lastTimestamp at 0, which always counts as
                // needed.
                switch (source) {
                    case AMAP_LOCATION:
                        lastTimestamp = preference.getLong(KeyConstant.AMAP_TIME, 0L);
                        break;
                    case MOJI_LOCATION:
                        lastTimestamp = preference.getLong(KeyConstant.MJ_TIME, 0L);
                        break;
                    case GSM_NETWORK:
                        lastTimestamp = preference.getLong(KeyConstant.GSM_TIME, 0L);
                        break;
                    case CDMA_NETWORK:
                        lastTimestamp = preference.getLong(KeyConstant.CDMA_TIME, 0L);
                        break;
                    case TV_LOCATION:
                        lastTimestamp = preference.getLong(KeyConstant.TV_TIME, 0L);
                        break;
                    case IP_LOCATION:
                        lastTimestamp = preference.getLong(KeyConstant.IP_TIME, 0L);
                        break;
                    default:
                        break;
                }

                // a new location is needed once the last one is older than two minutes
                needed = Math.abs(System.currentTimeMillis() - lastTimestamp) > 120000L;
            }
        } catch (Exception e) {
            Logger.error(" isLocationNeeded:", e);
        }

        return needed;
    }

    /**
     * Returns null when either argument is null, when no row exists for the source, or when the
     * read fails.
     */
    public static synchronized MJLocation getHistoryLocation(Context context, MJLocationSource source) {
        MJLocation location = null;

        if (context != null && source != null) {
            try {
                location = queryHistoryLocation(context, source.ordinal());
            } catch (Exception e) {
                Logger.error(" getHistoryLocation:", e);
            }
        }

        return location;
    }

    /**
     * Returns true only when the provider returns a Uri whose trailing id parses to a value of 0
     * or more. A null Uri from insert throws inside the try and yields false.
     */
    private static synchronized boolean addHistoryLocation(Context context, MJLocation location, MJLocationSource source) {
        boolean added = false;

        if (context != null && source != null && location != null) {
            try {
                ContentValues contentValues = toContentValues(location, source.ordinal());
                // The long id from parseId is narrowed to int before the comparison.
                added = ((int) ContentUris.parseId(context.getContentResolver().insert(
                        LocationHistoryContract.buildHistoryUri(context), contentValues)) >= 0);
            } catch (Exception e) {
                Logger.error(" addHistoryLocation:", e);
            }
        }

        return added;
    }

    /**
     * The row is addressed only by the source id appended to the URI path, with an empty selection
     * and no arguments. Returns the provider's delete count, or 0 when skipped or failed. Only -1
     * is rejected here, whereas the query path rejects every negative id.
     */
    private static synchronized int deleteHistoryLocation(Context context, int sourceId) {
        int deleted = 0;

        if (context != null && sourceId != -1) {
            try {
                deleted = context.getContentResolver().delete(
                        ContentUris.withAppendedId(LocationHistoryContract.buildHistoryUri(context), sourceId), "",
                        null);
            } catch (Exception e) {
                Logger.error(" deleteHistoryLocation:", e);
            }
        }

        return deleted;
    }

    /**
     * Queries the id-suffixed URI with the full projection and converts the first row, if any. The
     * finally block closes the cursor on every path. Exceptions are printed rather than logged, so
     * callers only see null.
     */
    private static synchronized MJLocation queryHistoryLocation(Context context, int sourceId) {
        MJLocation location = null;
        Cursor cursor = null;

        if (context != null && sourceId >= 0) {
            try {
                cursor = context.getContentResolver().query(
                        ContentUris.withAppendedId(LocationHistoryContract.buildHistoryUri(context), sourceId),
                        LocationHistoryContract.PROJECTION, null, null, null);

                if (cursor != null && cursor.moveToFirst()) {
                    location = fromCursor(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return location;
    }

    /**
     * Builds one value per projection column, which is why the capacity is 29. _ID is set to the
     * source ordinal, making it the row key that query and delete append to the URI.
     */
    private static ContentValues toContentValues(MJLocation location, int sourceId) {
        ContentValues contentValues = new ContentValues(29);

        contentValues.put(LocationHistoryContract._ID, sourceId);
        contentValues.put("province", location.getProvince());
        contentValues.put("city", location.getCity());
        contentValues.put("district", location.getDistrict());
        contentValues.put("cityCode", location.getCityCode());
        contentValues.put("adCode", location.getAdCode());
        contentValues.put("address", location.getAddress());
        contentValues.put("poiName", location.getPoiName());
        contentValues.put("country", location.getCountry());
        contentValues.put("road", location.getRoad());
        contentValues.put("street", location.getStreet());
        contentValues.put("streetNum", location.getStreetNum());
        // The boolean is stored as 1 or 0, and fromCursor treats only 1 as true.
        contentValues.put("offset", location.isOffset() ? 1 : 0);
        contentValues.put("errorCode", location.getErrorCode());
        contentValues.put("ErrorInfo", location.getErrorInfo());
        contentValues.put("locationDetail", location.getLocationDetail());
        contentValues.put("locationType", location.getLocationType());
        contentValues.put("latitude", location.getLatitude());
        contentValues.put("longitude", location.getLongitude());
        contentValues.put("satellites", location.getSatellites());
        contentValues.put("aoiName", location.getAoiName());
        contentValues.put("GsmMCC", location.getGsmMCC());
        contentValues.put("GsmMNC", location.getGsmMNC());
        contentValues.put("GsmLAC", location.getGsmLAC());
        contentValues.put("GsmCID", location.getGsmCID());
        contentValues.put("CDMALAT", location.getCDMALAT());
        contentValues.put("CDMALNG", location.getCDMALNG());
        contentValues.put("MJCityID", location.getMJCityID());
        contentValues.put("MJCityName", location.getMJCityName());

        return contentValues;
    }

    /**
     * Reads columns by position, matching PROJECTION indexes 1 to 28; index 0 (_ID) is not read
     * back. The cursor is moved to its first row again here, so the first row is used whatever the
     * cursor's current position. A null cursor returns an MJLocation with none of these setters
     * applied.
     */
    private static MJLocation fromCursor(Cursor cursor) {
        MJLocation location = new MJLocation("HistoryLocationHelper");

        if (cursor != null && cursor.moveToFirst()) {
            location.setProvince(cursor.getString(1));
            location.setCity(cursor.getString(2));
            location.setDistrict(cursor.getString(3));
            location.setCityCode(cursor.getString(4));
            location.setAdCode(cursor.getString(5));
            location.setAddress(cursor.getString(6));
            location.setPoiName(cursor.getString(7));
            location.setCountry(cursor.getString(8));
            location.setRoad(cursor.getString(9));
            location.setStreet(cursor.getString(10));
            location.setStreetNumber(cursor.getString(11));
            location.setOffset(cursor.getInt(12) == 1);
            location.setErrorCode(cursor.getInt(13));
            location.setErrorInfo(cursor.getString(14));
            location.setLocationDetail(cursor.getString(15));
            location.setLocationType(cursor.getInt(16));
            location.setLatitude(cursor.getDouble(17));
            location.setLongitude(cursor.getDouble(18));
            location.setSatellites(cursor.getInt(19));
            location.setAoiName(cursor.getString(20));
            location.setGsmMCC(cursor.getString(21));
            location.setGsmMNC(cursor.getString(22));
            location.setGsmLAC(cursor.getString(23));
            location.setGsmCID(cursor.getString(24));
            location.setCDMALAT(cursor.getDouble(25));
            location.setCDMALNG(cursor.getDouble(26));
            location.setMJCityID(cursor.getInt(27));
            location.setMJCityName(cursor.getString(28));
        }

        return location;
    }

}
