/*
 * Keeps splash ad records in the SplashAdInfo table and picks one of them to show. Each
 * synchronized method gets the database from the shared AdDatabaseHelper and, in its finally
 * block, closes the cursor and database and calls releaseDatabase. That pairs every acquire with a
 * release even when a query throws. saveSplashes writes the rows that getAllSplashes reads back.
 * pickSplash builds on getAllSplashes, keeping only ads inside their time window whose file
 * exists, and prefers ads not yet shown today. Failures are logged and swallowed, so callers see
 * an empty list, an empty path, null or a silent no-op.
 */
package com.dradenix.mjad.splash.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dradenix.mjad.base.AdDataHolderBase;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.common.database.AdDatabaseHelper;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.MojiAdShowType;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.splash.AdSplash;
import com.dradenix.tool.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class SplashDbManager extends AdDataHolderBase<AdSplash> {

    public SplashDbManager() {
    }

    /**
     * 读取数据库中保存的全部开屏广告
     */
    public synchronized List<AdSplash> getAllSplashes() {
        // Returned as is on failure, so rows read before an exception are still handed back.
        List<AdSplash> adSplashes = new ArrayList<>();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            // A null database skips the query and yields an empty list.
            database = AdDatabaseHelper.getInstance().acquireDatabase();
            if (database != null) {
                String sql = "SELECT * FROM SplashAdInfo;";
                cursor = database.rawQuery(sql, null);
                AdSplash adSplash;
                while (cursor.moveToNext()) {
                    if (null != cursor && !cursor.isClosed()) {
                        adSplash = new AdSplash();
                        // Every loaded row is tagged AD_SELF_PRIORITY, the same tag saveSplashes
                        // requires before it stores a row, so saved ads read back as saveable ads.
                        adSplash.adPositionStat = MojiAdPositionStat.AD_SELF_PRIORITY;
                        adSplash.id = cursor.getInt(cursor.getColumnIndex("id"));
                        adSplash.showTime = cursor.getInt(cursor.getColumnIndex("showTime"));
                        adSplash.clickArea = cursor.getInt(cursor.getColumnIndex("clickArea"));
                        String imageUrl = cursor.getString(cursor.getColumnIndex("imageUrl"));
                        // Image details are only rebuilt when the stored imageUrl is non-empty.
                        // Otherwise this method leaves imageInfo unset, which mirrors saveSplashes
                        // writing the image columns only for a non-empty URL.
                        if (!TextUtils.isEmpty(imageUrl)) {
                            AdImageInfo adImageInfo = new AdImageInfo();
                            adImageInfo.imageUrl = imageUrl;
                            adImageInfo.imageId = cursor.getInt(cursor.getColumnIndex("imageId"));
                            adImageInfo.width = cursor.getInt(cursor.getColumnIndex("width"));
                            adImageInfo.height = cursor.getInt(cursor.getColumnIndex("height"));
                            adSplash.imageInfo = adImageInfo;
                        }
                        adSplash.startTime = cursor.getLong(cursor.getColumnIndex("startTime"));
                        adSplash.endTime = cursor.getLong(cursor.getColumnIndex("endTime"));
                        adSplash.type = cursor.getInt(cursor.getColumnIndex("type"));
                        // The stored integer is mapped back through getTypeById; saveSplashes
                        // stores 0 when showType is null.
                        adSplash.showType = MojiAdShowType.getTypeById(cursor.getInt(cursor.getColumnIndex("showType")));
                        adSplash.clickUrl = cursor.getString(cursor.getColumnIndex("clickUrl"));
                        adSplash.filePath = cursor.getString(cursor.getColumnIndex("filePath"));
                        adSplash.closeStaticsUrl = cursor.getString(cursor.getColumnIndex("closeStaticsUrl"));
                        adSplash.showStaticsUrl = cursor.getString(cursor.getColumnIndex("showStaticsUrl"));
                        adSplash.clickStaticsUrl = cursor.getString(cursor.getColumnIndex("clickStaticsUrl"));
                        adSplash.adClickParams = cursor.getString(cursor.getColumnIndex("adClickParams"));
                        adSplash.adShowParams = cursor.getString(cursor.getColumnIndex("adShowParams"));
                        // The md5 value lives in the mdPsw column.
                        adSplash.md5 = cursor.getString(cursor.getColumnIndex("mdPsw"));
                        adSplash.splashShowType = cursor.getInt(cursor.getColumnIndex("splashShowType"));
                        adSplash.pageType = cursor.getInt(cursor.getColumnIndex("pageType"));
                        adSplash.appStar = cursor.getInt(cursor.getColumnIndex("appStar"));
                        adSplash.desc = cursor.getString(cursor.getColumnIndex("desc"));
                        // The flag is stored inverted: a stored 0 reads as true and 1 as false,
                        // matching saveSplashes, which writes 0 for true.
                        adSplash.isShowAdSign = cursor.getInt(cursor.getColumnIndex("isShowAdSign")) == 0;
                        adSplashes.add(adSplash);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("SplashDbManager", e);
        } finally {
            if (cursor != null)
                cursor.close();
            if (database != null)
                database.close();
            // Called in finally whatever happened above, so the helper's release runs even when
            // acquireDatabase returned null.
            AdDatabaseHelper.getInstance().releaseDatabase();
        }
        return adSplashes;
    }

    /**
     * 由ID获取splash对应的文件路径
     */
    public synchronized String getFilePath(long id) {
        // Stays empty when no row matches or the query fails. It may become null if the matching
        // row's filePath column is NULL.
        String path = "";
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = AdDatabaseHelper.getInstance().acquireDatabase();
            if (database != null) {
                // The long id is concatenated straight into the SQL text.
                String sql = "SELECT * FROM SplashAdInfo WHERE id=" + id;
                cursor = database.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    if (null != cursor && !cursor.isClosed()) {
                        // Only the first matching row is read; the loop exits right after.
                        path = cursor.getString(cursor.getColumnIndex("filePath"));
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("SplashDbManager", e);
        } finally {
            if (cursor != null)
                cursor.close();
            if (database != null)
                database.close();
            AdDatabaseHelper.getInstance().releaseDatabase();
        }
        return path;
    }

    /**
     * 获取显示的开屏广告
     */
    public synchronized AdSplash pickSplash() {
        // Both methods synchronize on this instance, so this nested call re-enters the same lock
        // rather than waiting.
        List<AdSplash> adSplashList = getAllSplashes();
        AdSplash adSplash = null;
        if (adSplashList != null && !adSplashList.isEmpty()) {
            List<AdSplash> sourceList = new ArrayList<>();
            // Ids already shown today decide which ads are preferred; a null or empty list means
            // none have been shown yet.
            List<Long> todayShowIds = new MojiAdPreference().getTodayShowIds();
            List<AdSplash> tempList = new ArrayList<>();
            File file;
            for (AdSplash splashTemp : adSplashList) {
                if (splashTemp != null) {
                    Date end = new Date(splashTemp.endTime);
                    Date start = new Date(splashTemp.startTime);
                    Date current = new Date();
                    // The window is inclusive: with startTime 1000 and endTime 2000, a current
                    // time of exactly 2000 is neither before start nor after end, so the ad is
                    // kept.
                    if (current.before(start) || current.after(end)) {
                        continue;
                    }

                    // An ad with no filePath never qualifies, because every branch below needs an
                    // existing file.
                    file = splashTemp.filePath == null ? null : new File(splashTemp.filePath);

                    // With nothing shown today, every in-window ad whose file exists becomes a
                    // candidate.
                    if (todayShowIds == null || todayShowIds.isEmpty()) {
                        if (file != null && file.exists()) {
                            sourceList.add(splashTemp);
                        }
                        continue;
                    }

                    // Ads not shown today go to sourceList; ads already shown, with an existing
                    // file, are kept in tempList as a fallback.
                    if (!todayShowIds.contains(splashTemp.id) && file != null && file.exists()) {
                        sourceList.add(splashTemp);
                    } else {
                        if (file != null && file.exists()) {
                            tempList.add(splashTemp);
                        }
                    }
                }
            }
            if (sourceList != null) {
                // Falls back to already-shown ads only when no unshown ad qualifies.
                if (sourceList.isEmpty()) {
                    sourceList.addAll(tempList);
                }
                if (!sourceList.isEmpty()) {
                    int selection = 0;
                    if (sourceList.size() > 0) {
                        // Uniform random choice: with 3 candidates, nextInt(3) returns 0, 1 or 2.
                        selection = new Random().nextInt(sourceList.size());
                    }
                    adSplash = sourceList.get(selection);
                }
            }
        }
        // Null when no ad is in its window with a file on disk.
        return adSplash;

    }

    /**
     * 保存开屏广告，已存在的按ID更新
     */
    public synchronized void saveSplashes(List<AdSplash> adSplashList) {
        // A null or empty list returns without touching the database.
        if (adSplashList != null && !adSplashList.isEmpty()) {
            SQLiteDatabase database = null;
            try {
                database = AdDatabaseHelper.getInstance().acquireDatabase();
                if (database != null) {
                    // All rows go in one transaction. If any row throws, setTransactionSuccessful
                    // is skipped and endTransaction rolls every row back.
                    database.beginTransaction();
                    for (AdSplash adSplash : adSplashList) {
                        // Null ads and ads not tagged AD_SELF_PRIORITY are skipped silently.
                        if (adSplash != null && adSplash.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY) {
                            ContentValues cv = new ContentValues();
                            cv.put("id", adSplash.id);
                            cv.put("showTime", adSplash.showTime);
                            cv.put("clickArea", adSplash.clickArea);
                            // Without a non-empty image URL the image columns are left out of the
                            // values. An update then keeps the row's existing image columns, and
                            // an insert does not write them.
                            if (adSplash.imageInfo != null && !TextUtils.isEmpty(adSplash.imageInfo.imageUrl)) {
                                cv.put("imageUrl", adSplash.imageInfo.imageUrl);
                                cv.put("imageId", adSplash.imageInfo.imageId);
                                cv.put("width", adSplash.imageInfo.width);
                                cv.put("height", adSplash.imageInfo.height);
                            }
                            cv.put("startTime", adSplash.startTime);
                            cv.put("endTime", adSplash.endTime);
                            cv.put("type", adSplash.type);
                            // A null showType is stored as 0.
                            cv.put("showType", adSplash.showType == null ? 0 : adSplash.showType.id);
                            cv.put("clickUrl", adSplash.clickUrl);
                            cv.put("filePath", adSplash.filePath);
                            cv.put("closeStaticsUrl", adSplash.closeStaticsUrl);
                            cv.put("showStaticsUrl", adSplash.showStaticsUrl);
                            cv.put("clickStaticsUrl", adSplash.clickStaticsUrl);
                            cv.put("adClickParams", adSplash.adClickParams);
                            cv.put("adShowParams", adSplash.adShowParams);
                            cv.put("mdPsw", adSplash.md5);
                            cv.put("splashShowType", adSplash.splashShowType);
                            cv.put("pageType", adSplash.pageType);
                            cv.put("appStar", adSplash.appStar);
                            cv.put("desc", adSplash.desc);
                            // Inverted on purpose to match getAllSplashes: true is stored as 0,
                            // false as 1.
                            cv.put("isShowAdSign", adSplash.isShowAdSign ? 0 : 1);

                            // An update by id comes first. If no row matched, the values are
                            // inserted, and CONFLICT_REPLACE replaces any row that conflicts on
                            // insert.
                            int updateCount = database.update("SplashAdInfo", cv, "id=" + adSplash.id, null);
                            if (updateCount <= 0) {
                                database.insertWithOnConflict("SplashAdInfo", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                            }
                        }
                    }
                    database.setTransactionSuccessful();
                }
            } catch (Exception e) {
                Logger.error("SplashDbManager", e);
            } finally {
                if (database != null) {
                    try {
                        // endTransaction commits or rolls back depending on whether
                        // setTransactionSuccessful ran. Its own try/catch lets releaseDatabase
                        // below still run if it or close throws.
                        database.endTransaction();
                        database.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                AdDatabaseHelper.getInstance().releaseDatabase();
            }
        }
    }

    /**
     * 按ID删除开屏广告
     */
    public synchronized void deleteSplash(long id) {
        SQLiteDatabase database = null;
        try {
            database = AdDatabaseHelper.getInstance().acquireDatabase();
            if (database != null) {
                database.beginTransaction();
                database.delete("SplashAdInfo", "id=" + id, null);
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Logger.error("SplashDbManager", e);
        } finally {
            if (database != null) {
                database.endTransaction();
                database.close();
            }
            AdDatabaseHelper.getInstance().releaseDatabase();
        }
    }
}
