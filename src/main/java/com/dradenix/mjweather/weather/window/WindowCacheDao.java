/*
 * Stores per-city weather popup data and "last shown" times in SQLite through WindowDbHelper. Each
 * public method opens its own database handle and runs one query, delete or upsert. In finally it
 * closes any cursor it opened, then the database and the helper, so calls keep no connection open
 * between them and need no set order. The save methods upsert: an UPDATE keyed by city (plus
 * abnormal id where used) runs first, and an INSERT runs only when no row matched. loadWindow and
 * saveWindow move a WindowResp through Java serialization into the WINDOW table's data blob, and
 * failures are logged and returned as null, 0 or false.
 */
package com.dradenix.mjweather.weather.window;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradenix.tool.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class WindowCacheDao
{
  private static final String TAG = WindowCacheDao.class.getSimpleName();
  /**
   * Every method gets its database through this helper and closes it in finally, so no open
   * connection is left on it between calls.
   */
  WindowDbHelper dbHelper;

  public WindowCacheDao(Context context)
  {
    this.dbHelper = new WindowDbHelper(context);
  }

  /**
   * Deletes every row of WINDOW, since the where clause is null, which drops the cached WindowResp
   * of all cities; the *_SHOW time tables are not touched.
   */
  public void clearWindows()
  {
    SQLiteDatabase db = null;
    try
    {
      db = this.dbHelper.getWritableDatabase();
      db.delete("WINDOW", null, null);
    }
    catch (Exception e)
    {
      Logger.error(TAG, e);
    }
    finally
    {
      if (db != null)
        db.close();
      this.dbHelper.close();
    }
  }

  /**
   * Records when the comfort window was shown for one city. For example, the first call for city
   * 101 updates 0 rows and so inserts one, and a later call for 101 updates that row, so j is 1
   * and it returns true.
   */
  public boolean saveComfortWindowShow(int cityId, long time)
  {
    SQLiteDatabase db = null;
    try
    {
      db = this.dbHelper.getWritableDatabase();
      ContentValues values = new ContentValues();
      values.put("cityId", Integer.valueOf(cityId));
      values.put("time", Long.valueOf(time));
      // update returns how many rows matched cityId, and the insert runs only when that count is
      // 0, so writes through this method keep one row per city.
      int j = db.update("COMFORT_WINDOW_SHOW", values, "cityId=?", new String[] { String.valueOf(cityId) });
      int i = j;
      if (j == 0)
      {
        i = (int)db.insert("COMFORT_WINDOW_SHOW", null, values);
      }
      return (i != 0);
    }
    catch (Exception e)
    {
      Logger.error(TAG, e);
      return false;
    }
    finally
    {
      if (db != null)
        db.close();
      this.dbHelper.close();
    }
  }

  /**
   * Returns the stored time for the city, or 0 when there is no row or the query throws, so "never
   * shown" and a read error both come back as 0.
   */
  public long getComfortWindowShow(int cityId)
  {
    SQLiteDatabase db = null;
    Cursor cursor = null;
    try
    {
      db = this.dbHelper.getReadableDatabase();
      cursor = db.query("COMFORT_WINDOW_SHOW", null, "cityId=?", new String[] { String.valueOf(cityId) }, null, null, null);
      if (cursor.moveToFirst())
      {
        // If several rows match, only the first row's time is read.
        return cursor.getLong(cursor.getColumnIndex("time"));
      }
      return 0L;
    }
    catch (Exception e)
    {
      Logger.error(TAG, e);
      return 0L;
    }
    finally
    {
      if (cursor != null)
        cursor.close();
      if (db != null)
        db.close();
      this.dbHelper.close();
    }
  }

  /**
   * Same update-then-insert pattern as saveComfortWindowShow, but against DRESS_WINDOW_SHOW.
   */
  public boolean saveDressWindowShow(int cityId, long time)
  {
    SQLiteDatabase db = null;
    try
    {
      db = this.dbHelper.getWritableDatabase();
      ContentValues values = new ContentValues();
      values.put("cityId", Integer.valueOf(cityId));
      values.put("time", Long.valueOf(time));
      int j = db.update("DRESS_WINDOW_SHOW", values, "cityId=?", new String[] { String.valueOf(cityId) });
      int i = j;
      if (j == 0)
      {
        i = (int)db.insert("DRESS_WINDOW_SHOW", null, values);
      }
      return (i != 0);
    }
    catch (Exception e)
    {
      Logger.error(TAG, e);
      return false;
    }
    finally
    {
      if (db != null)
        db.close();
      this.dbHelper.close();
    }
  }

  /**
   * Reads the time written by saveDressWindowShow for this city, falling back to 0 when no row
   * exists or on error.
   */
  public long getDressWindowShow(int cityId)
  {
    SQLiteDatabase db = null;
    Cursor cursor = null;
    try
    {
      db = this.dbHelper.getReadableDatabase();
      cursor = db.query("DRESS_WINDOW_SHOW", null, "cityId=?", new String[] { String.valueOf(cityId) }, null, null, null);
      if (cursor.moveToFirst())
      {
        return cursor.getLong(cursor.getColumnIndex("time"));
      }
      return 0L;
    }
    catch (Exception e)
    {
      Logger.error(TAG, e);
      return 0L;
    }
    finally
    {
      if (cursor != null)
        cursor.close();
      if (db != null)
        db.close();
      this.dbHelper.close();
    }
  }

  /**
   * Times are kept per (abnormalId, cityId) pair, so the same abnormal id in two cities has two
   * separate rows. Returns 0 when the pair has no row.
   */
  public long getLastAbnormalWindowShow(int cityId, int abnormalId)
  {
    SQLiteDatabase db = null;
    Cursor cursor = null;
    try
    {
      db = this.dbHelper.getReadableDatabase();
      cursor = db.query("LAST_ABNORMAL_WINDOW_SHOW", null, "abnormalId=? and cityId=?", new String[] { String.valueOf(abnormalId), String.valueOf(cityId) }, null, null, null);
      if (cursor.moveToFirst())
      {
        return cursor.getLong(cursor.getColumnIndex("time"));
      }
      return 0L;
    }
    catch (Exception e)
    {
      Logger.error(TAG, e);
      return 0L;
    }
    finally
    {
      if (cursor != null)
        cursor.close();
      if (db != null)
        db.close();
      this.dbHelper.close();
    }
  }

  /**
   * Not tied to any city: a single app-wide time, read from the row that saveLastShortWindowShow
   * writes.
   */
  public long getLastShortWindowShow()
  {
    SQLiteDatabase db = null;
    Cursor cursor = null;
    try
    {
      db = this.dbHelper.getReadableDatabase();
      // the short window record is kept under a fixed pseudo city id
      cursor = db.query("LAST_SHORT_WINDOW_SHOW", null, "cityId=?", new String[] { "-99" }, null, null, null);
      if (cursor.moveToFirst())
      {
        return cursor.getLong(cursor.getColumnIndex("time"));
      }
      return 0L;
    }
    catch (Exception e)
    {
      Logger.error(TAG, e);
      return 0L;
    }
    finally
    {
      if (cursor != null)
        cursor.close();
      if (db != null)
        db.close();
      this.dbHelper.close();
    }
  }

  /**
   * Reads the morning-window time for one city, 0 if none or on error.
   */
  public long getMorningWindowShow(int cityId)
  {
    SQLiteDatabase db = null;
    Cursor cursor = null;
    try
    {
      db = this.dbHelper.getReadableDatabase();
      cursor = db.query("MORNING_WINDOW_SHOW", null, "cityId=?", new String[] { String.valueOf(cityId) }, null, null, null);
      if (cursor.moveToFirst())
      {
        return cursor.getLong(cursor.getColumnIndex("time"));
      }
      return 0L;
    }
    catch (Exception e)
    {
      Logger.error(TAG, e);
      return 0L;
    }
    finally
    {
      if (cursor != null)
        cursor.close();
      if (db != null)
        db.close();
      this.dbHelper.close();
    }
  }

  /**
   * Reads the first WINDOW row for the city and deserializes its data blob back into a WindowResp.
   * Returns null when there is no row or when reading or deserializing throws, after logging.
   */
  public WindowResp loadWindow(int cityId)
  {
    SQLiteDatabase db = null;
    Cursor cursor = null;
    ObjectInputStream objectIn = null;
    ByteArrayInputStream bytesIn = null;
    try
    {
      db = this.dbHelper.getReadableDatabase();
      cursor = db.query("WINDOW", null, "cityId=?", new String[] { String.valueOf(cityId) }, null, null, null);
      if ((cursor != null) && (cursor.moveToFirst()))
      {
        bytesIn = new ByteArrayInputStream(cursor.getBlob(cursor.getColumnIndex("data")));
        objectIn = new ObjectInputStream(bytesIn);
        // The blob must hold an object written by saveWindow; anything else makes readObject or
        // the cast throw, and the catch returns null.
        return (WindowResp)objectIn.readObject();
      }
      return null;
    }
    catch (Exception e)
    {
      Logger.error(TAG, e);
      return null;
    }
    finally
    {
      if (cursor != null)
        cursor.close();
      if (bytesIn != null)
      {
        try
        {
          bytesIn.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
      if (objectIn != null)
      {
        try
        {
          objectIn.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
      // The database is closed only after the cursor, because the cursor reads through that
      // connection.
      if (db != null)
        db.close();
      this.dbHelper.close();
    }
  }

  /**
   * Upserts the show time for one abnormal id in one city; the update matches both columns, so a
   * row for another city or id is never overwritten.
   */
  public boolean saveLastAbnormalWindowShow(int cityId, int abnormalId, long time)
  {
    SQLiteDatabase db = null;
    try
    {
      db = this.dbHelper.getWritableDatabase();
      ContentValues values = new ContentValues();
      values.put("abnormalId", Integer.valueOf(abnormalId));
      values.put("time", Long.valueOf(time));
      values.put("cityId", Integer.valueOf(cityId));
      int j = db.update("LAST_ABNORMAL_WINDOW_SHOW", values, "abnormalId=? and cityId=?", new String[] { String.valueOf(abnormalId), String.valueOf(cityId) });
      int i = j;
      if (j == 0)
      {
        i = (int)db.insert("LAST_ABNORMAL_WINDOW_SHOW", null, values);
      }
      return (i != 0);
    }
    catch (Exception e)
    {
      Logger.error(TAG, e);
      return false;
    }
    finally
    {
      if (db != null)
        db.close();
      this.dbHelper.close();
    }
  }

  /**
   * Uses -99 both as the stored cityId and as the update key, so writes through here keep a single
   * short-window row, the same one getLastShortWindowShow reads.
   */
  public boolean saveLastShortWindowShow(long time)
  {
    SQLiteDatabase db = null;
    try
    {
      db = this.dbHelper.getWritableDatabase();
      ContentValues values = new ContentValues();
      values.put("cityId", Integer.valueOf(-99));
      values.put("time", Long.valueOf(time));
      int j = db.update("LAST_SHORT_WINDOW_SHOW", values, "cityId=?", new String[] { "-99" });
      int i = j;
      if (j == 0)
      {
        i = (int)db.insert("LAST_SHORT_WINDOW_SHOW", null, values);
      }
      return (i != 0);
    }
    catch (Exception e)
    {
      Logger.error(TAG, e);
      return false;
    }
    finally
    {
      if (db != null)
        db.close();
      this.dbHelper.close();
    }
  }

  /**
   * Same update-then-insert pattern as the other save methods, against MORNING_WINDOW_SHOW.
   */
  public boolean saveMorningWindowShow(int cityId, long time)
  {
    SQLiteDatabase db = null;
    try
    {
      db = this.dbHelper.getWritableDatabase();
      ContentValues values = new ContentValues();
      values.put("cityId", Integer.valueOf(cityId));
      values.put("time", Long.valueOf(time));
      int j = db.update("MORNING_WINDOW_SHOW", values, "cityId=?", new String[] { String.valueOf(cityId) });
      int i = j;
      if (j == 0)
      {
        i = (int)db.insert("MORNING_WINDOW_SHOW", null, values);
      }
      return (i != 0);
    }
    catch (Exception e)
    {
      Logger.error(TAG, e);
      return false;
    }
    finally
    {
      if (db != null)
        db.close();
      this.dbHelper.close();
    }
  }

  /**
   * Serializes resp into a byte array and upserts it as the city's data blob. resp and every
   * object it references must be Serializable, or writeObject throws and false is returned.
   */
  public boolean saveWindow(int cityId, WindowResp resp)
  {
    ObjectOutputStream objectOut = null;
    SQLiteDatabase db = null;
    ByteArrayOutputStream bytesOut = null;
    try
    {
      db = this.dbHelper.getWritableDatabase();
      bytesOut = new ByteArrayOutputStream();
      objectOut = new ObjectOutputStream(bytesOut);
      objectOut.writeObject(resp);
      // flush pushes any bytes still buffered in ObjectOutputStream into bytesOut, so toByteArray
      // returns the full serialized object.
      objectOut.flush();
      byte[] data = bytesOut.toByteArray();
      ContentValues values = new ContentValues();
      values.put("data", data);
      values.put("cityId", Integer.valueOf(cityId));
      // A city that already has a row gets its blob replaced in place; the insert only runs for a
      // city seen for the first time.
      int j = db.update("WINDOW", values, "cityId=?", new String[] { String.valueOf(cityId) });
      int i = j;
      if (j == 0)
        i = (int)db.insert("WINDOW", null, values);
      return (i != 0);
    }
    catch (Exception e)
    {
      Logger.error(TAG, e);
      return false;
    }
    finally
    {
      if (bytesOut != null)
      {
        try
        {
          bytesOut.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
      if (objectOut != null)
      {
        try
        {
          objectOut.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
      if (db != null)
        db.close();
      this.dbHelper.close();
    }
  }
}
