/*
 * Keeps a local SQLite table of voice rows and reports which of them are usable on this device. A
 * row counts as downloaded when a voice.zip exists under VoicePathHelper's avatar directory for
 * that id, or when the id is 1. Reads and writes go through one static read-write lock, and each
 * call opens and closes its own database handle.
 */
package com.dradenix.mjweather.assshop.voice.modle;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dradenix.mjweather.assshop.voice.VoicePathHelper;
import com.dradenix.tool.log.Logger;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class VoiceDatabase extends SQLiteOpenHelper {
	/**
	 * Static, so every VoiceDatabase instance shares it: the query takes the read lock and
	 * saveVoice takes the write lock.
	 */
	private static ReadWriteLock lock = new ReentrantReadWriteLock();

	public VoiceDatabase(Context context) {
		super(context, "local_voice.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE local_voice(" +
						"id INTEGER PRIMARY KEY NOT NULL," +
						"insertTime INTEGER," +
						"startDate TEXT," +
						"endDate TEXT," +
						"imgUrl TEXT," +
						"name TEXT," +
						"sex INTEGER," +
						"useNum INTEGER);"
		);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * 读取所有已下载的语音Id（默认语音1始终计入）
	 */
	public Set<Integer> getDownloadedVoiceIds() {
		SQLiteDatabase db = null;
		Set<Integer> voiceIds = new HashSet<>();
		Cursor cursor = null;
		try {
			lock.readLock().lock();
			db = getReadableDatabase();
			cursor = db.rawQuery("SELECT id  FROM local_voice", null);
			while (cursor.moveToNext()) {
				int id = cursor.getInt(0);
				VoicePathHelper helper = new VoicePathHelper();
				File voiceFolder = new File(helper.getAvatarDir(id), "voice.zip");
				// A row whose zip file is missing is skipped, so a deleted download drops out of
				// the set even though its row stays; id 1 is kept without the file.
				if (voiceFolder.exists() || id == 1) {
					voiceIds.add(id);
				}
			}
		} catch (Exception e) {
			// A failure is only logged, and the ids collected so far are returned, possibly none.
			Logger.error("voicedb", e);
		} finally {
			lock.readLock().unlock();
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return voiceIds;
	}

	public boolean saveVoice(VoiceDataModel model) {
		boolean success = false;
		SQLiteDatabase db = null;
		try {
			lock.writeLock().lock();
			db = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("id", model.getEntity().getId());
			values.put("name", model.getEntity().getName());
			values.put("sex", model.getEntity().getSex());
			values.put("imgUrl", model.getEntity().getImgUrl());
			values.put("startDate", model.getEntity().getStartDate());
			values.put("endDate", model.getEntity().getEndDate());
			values.put("insertTime", System.currentTimeMillis());
			values.put("useNum", model.getEntity().getUseNum());
			// id is the primary key, so saving an id that already exists replaces the whole row
			// and refreshes insertTime to the current milliseconds.
			db.insertWithOnConflict("local_voice", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			//保存成功
			success = true;
		} catch (SQLException e) {
			e.printStackTrace();
			Logger.error("voicedb", e);
			success = false;
		} finally {
			lock.writeLock().unlock();
			if (db != null) {
				db.close();
			}
		}
		return success;
	}
}
