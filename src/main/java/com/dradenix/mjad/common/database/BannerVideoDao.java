/*
 * Writes banner video ads into the BannerAdInfo table and deletes rows by their mdPsw value. Each
 * operation borrows the database from AdDatabaseHelper, works inside a transaction and releases
 * the database in finally. When acquire returns null because another caller holds the database,
 * the call does nothing. Both public paths run under this DAO's monitor, since insertBannerAd goes
 * through the synchronized insertBannerAds.
 */
package com.dradenix.mjad.common.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dradenix.mjad.base.AdDataHolderBase;
import com.dradenix.mjad.common.data.MojiAdData;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.tool.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class BannerVideoDao extends AdDataHolderBase<MojiAdData> {

	/**
	 * A null argument gives a one-element list holding null, which the loop skips.
	 */
	public void insertBannerAd(MojiAdData data) {
		List<MojiAdData> bannerVideoInfoList = new ArrayList<MojiAdData>();
		bannerVideoInfoList.add(data);
		insertBannerAds(bannerVideoInfoList);
	}

	public synchronized void insertBannerAds(List<MojiAdData> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		SQLiteDatabase db = null;
		try {
			db = AdDatabaseHelper.getInstance().acquireDatabase();
			if (db != null) {
				db.beginTransaction();
				for (MojiAdData item : list) {
					// Only ads with status AD_SELF_PRIORITY are stored. Null items and all other
					// statuses are skipped.
					if (item != null
							&& item.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY) {
						ContentValues cv = new ContentValues();
						cv.put("id", item.id);
						cv.put("videoNetUrl", item.videoInfo.imageUrl);
						cv.put("videoFilePath", item.videoFilePath);
						// Image columns are filled only when the image has a non-empty URL.
						// Otherwise they stay NULL in the row.
						if (item.imageInfo != null && !TextUtils.isEmpty(item.imageInfo.imageUrl)) {
							cv.put("imageUrl", item.imageInfo.imageUrl);
							cv.put("imageId", item.imageInfo.imageId);
							cv.put("width", item.imageInfo.width);
							cv.put("height", item.imageInfo.height);
						}
						cv.put("adPositionState", item.adPositionStat.name());
						cv.put("startTime", item.startTime);
						cv.put("endTime", item.endtime);
						cv.put("type", item.videoType);
						// A missing showType is stored as 0.
						cv.put("showType", item.showType != null ? item.showType.id : 0);
						cv.put("clickUrl", item.clickUrl);
						cv.put("closeStaticsUrl", item.closeStaticsUrl);
						cv.put("showStaticsUrl", item.showStaticsUrl);
						cv.put("clickStaticsUrl", item.clickStaticsUrl);
						cv.put("adClickParams", item.adClickParams);
						cv.put("adShowParams", item.adShowParams);
						cv.put("videoWidth", item.videoInfo.width);
						cv.put("videoHeight", item.videoInfo.height);
						cv.put("mdPsw", item.videoMd5);
						db.insertWithOnConflict("BannerAdInfo", null, cv,
								SQLiteDatabase.CONFLICT_REPLACE);
					}
				}
				// If any put or insert throws before this line, endTransaction rolls back the
				// whole batch.
				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			Logger.error("BannerVideoDbManager", e);
		} finally {
			// The transaction is ended before close, and the helper's count is released even when
			// no database was handed out.
			if (db != null) {
				db.endTransaction();
				db.close();
			}
			AdDatabaseHelper.getInstance().releaseDatabase();
		}
	}

	/**
	 * The value is bound as a parameter, so a null mdPsw matches no row under SQL equality.
	 */
	public synchronized void deleteByMdPsw(String mdPsw) {
		SQLiteDatabase db = null;
		try {
			db = AdDatabaseHelper.getInstance().acquireDatabase();
			if (db != null) {
				db.beginTransaction();
				db.execSQL("DELETE FROM BannerAdInfo WHERE mdPsw=?;",
						new Object[] { mdPsw });
				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
			AdDatabaseHelper.getInstance().releaseDatabase();
		}
	}
}
