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

/**
 * Stores per-city window payloads and the last time each kind of window was shown. Every method
 * opens the database, does one operation, then closes both the database and the helper in finally,
 * so no connection stays open between calls. Failures are logged and become false, 0 or null
 * instead of being thrown.
 */
public class WindowCacheDao
{
  private static final String TAG = WindowCacheDao.class.getSimpleName();
  WindowDbHelper dbHelper;

  public WindowCacheDao(Context paramContext)
  {
    this.dbHelper = new WindowDbHelper(paramContext);
  }

  /**
   * Empties only the WINDOW payload table. The recorded show times in the other tables are kept.
   */
  public void clearWindows()
  {
    SQLiteDatabase localSQLiteDatabase = null;
    try
    {
      localSQLiteDatabase = this.dbHelper.getWritableDatabase();
      localSQLiteDatabase.delete("WINDOW", null, null);
    }
    catch (Exception localException)
    {
      Logger.error(TAG, localException);
    }
    finally
    {
      if (localSQLiteDatabase != null)
        localSQLiteDatabase.close();
      this.dbHelper.close();
    }
  }

  /**
   * Records when the comfort window was last shown for a city. The update runs first so a city
   * keeps a single row, and a row is inserted only when none matched.
   */
  public boolean saveComfortWindowShow(int paramInt, long paramLong)
  {
    SQLiteDatabase localSQLiteDatabase = null;
    try
    {
      localSQLiteDatabase = this.dbHelper.getWritableDatabase();
      ContentValues localContentValues = new ContentValues();
      localContentValues.put("cityId", Integer.valueOf(paramInt));
      localContentValues.put("time", Long.valueOf(paramLong));
      int j = localSQLiteDatabase.update("COMFORT_WINDOW_SHOW", localContentValues, "cityId=?", new String[] { String.valueOf(paramInt) });
      int i = j;
      if (j == 0)
      {
        long l = localSQLiteDatabase.insert("COMFORT_WINDOW_SHOW", null, localContentValues);
        i = (int)l;
      }
      return (i != 0);
    }
    catch (Exception localException)
    {
      Logger.error(TAG, localException);
      return false;
    }
    finally
    {
      if (localSQLiteDatabase != null)
        localSQLiteDatabase.close();
      this.dbHelper.close();
    }
  }

  /**
   * Returns the stored show time for the city, or 0 when there is no row or the read fails.
   * Callers therefore cannot tell "never shown" from an error.
   */
  public long getComfortWindowShow(int paramInt)
  {
    SQLiteDatabase localSQLiteDatabase = null;
    Cursor localCursor = null;
    try
    {
      localSQLiteDatabase = this.dbHelper.getReadableDatabase();
      localCursor = localSQLiteDatabase.query("COMFORT_WINDOW_SHOW", null, "cityId=?", new String[] { String.valueOf(paramInt) }, null, null, null);
      if (localCursor.moveToFirst())
      {
        // If the time column is missing, getColumnIndex gives -1 and getLong throws, so the catch
        // below returns 0.
        long l = localCursor.getLong(localCursor.getColumnIndex("time"));
        return l;
      }
      return 0L;
    }
    catch (Exception localException)
    {
      Logger.error(TAG, localException);
      return 0L;
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
      if (localSQLiteDatabase != null)
        localSQLiteDatabase.close();
      this.dbHelper.close();
    }
  }

  /**
   * Uses the same update-then-insert by cityId as the comfort record, on its own table.
   */
  public boolean saveDressWindowShow(int paramInt, long paramLong)
  {
    SQLiteDatabase localSQLiteDatabase = null;
    try
    {
      localSQLiteDatabase = this.dbHelper.getWritableDatabase();
      ContentValues localContentValues = new ContentValues();
      localContentValues.put("cityId", Integer.valueOf(paramInt));
      localContentValues.put("time", Long.valueOf(paramLong));
      int j = localSQLiteDatabase.update("DRESS_WINDOW_SHOW", localContentValues, "cityId=?", new String[] { String.valueOf(paramInt) });
      int i = j;
      if (j == 0)
      {
        long l = localSQLiteDatabase.insert("DRESS_WINDOW_SHOW", null, localContentValues);
        i = (int)l;
      }
      return (i != 0);
    }
    catch (Exception localException)
    {
      Logger.error(TAG, localException);
      return false;
    }
    finally
    {
      if (localSQLiteDatabase != null)
        localSQLiteDatabase.close();
      this.dbHelper.close();
    }
  }

  /**
   * Reads the dress show time. The result is 0 when there is no row or the read fails.
   */
  public long getDressWindowShow(int paramInt)
  {
    SQLiteDatabase localSQLiteDatabase = null;
    Cursor localCursor = null;
    try
    {
      localSQLiteDatabase = this.dbHelper.getReadableDatabase();
      localCursor = localSQLiteDatabase.query("DRESS_WINDOW_SHOW", null, "cityId=?", new String[] { String.valueOf(paramInt) }, null, null, null);
      if (localCursor.moveToFirst())
      {
        long l = localCursor.getLong(localCursor.getColumnIndex("time"));
        return l;
      }
      return 0L;
    }
    catch (Exception localException)
    {
      Logger.error(TAG, localException);
      return 0L;
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
      if (localSQLiteDatabase != null)
        localSQLiteDatabase.close();
      this.dbHelper.close();
    }
  }

  /**
   * Keyed by the pair of abnormal id and city id. The first parameter is the city.
   */
  public long getLastAbnormalWindowShow(int paramInt1, int paramInt2)
  {
    SQLiteDatabase localSQLiteDatabase = null;
    Cursor localCursor = null;
    try
    {
      localSQLiteDatabase = this.dbHelper.getReadableDatabase();
      // Arguments follow the placeholders, abnormalId first and then cityId, which is the reverse
      // of the parameter order.
      localCursor = localSQLiteDatabase.query("LAST_ABNORMAL_WINDOW_SHOW", null, "abnormalId=? and cityId=?", new String[] { String.valueOf(paramInt2), String.valueOf(paramInt1) }, null, null, null);
      if (localCursor.moveToFirst())
      {
        long l = localCursor.getLong(localCursor.getColumnIndex("time"));
        return l;
      }
      return 0L;
    }
    catch (Exception localException)
    {
      Logger.error(TAG, localException);
      return 0L;
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
      if (localSQLiteDatabase != null)
        localSQLiteDatabase.close();
      this.dbHelper.close();
    }
  }

  /**
   * Reads one global record rather than a per-city one, and returns 0 when none is stored.
   */
  public long getLastShortWindowShow()
  {
    SQLiteDatabase localSQLiteDatabase = null;
    Cursor localCursor = null;
    try
    {
      localSQLiteDatabase = this.dbHelper.getReadableDatabase();
      // the short window record is kept under a fixed pseudo city id
      localCursor = localSQLiteDatabase.query("LAST_SHORT_WINDOW_SHOW", null, "cityId=?", new String[] { "-99" }, null, null, null);
      if (localCursor.moveToFirst())
      {
        long l = localCursor.getLong(localCursor.getColumnIndex("time"));
        return l;
      }
      return 0L;
    }
    catch (Exception localException)
    {
      Logger.error(TAG, localException);
      return 0L;
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
      if (localSQLiteDatabase != null)
        localSQLiteDatabase.close();
      this.dbHelper.close();
    }
  }

  /**
   * Reads the morning show time per city. The result is 0 when the row is absent or unreadable.
   */
  public long getMorningWindowShow(int paramInt)
  {
    SQLiteDatabase localSQLiteDatabase = null;
    Cursor localCursor = null;
    try
    {
      localSQLiteDatabase = this.dbHelper.getReadableDatabase();
      localCursor = localSQLiteDatabase.query("MORNING_WINDOW_SHOW", null, "cityId=?", new String[] { String.valueOf(paramInt) }, null, null, null);
      if (localCursor.moveToFirst())
      {
        long l = localCursor.getLong(localCursor.getColumnIndex("time"));
        return l;
      }
      return 0L;
    }
    catch (Exception localException)
    {
      Logger.error(TAG, localException);
      return 0L;
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
      if (localSQLiteDatabase != null)
        localSQLiteDatabase.close();
      this.dbHelper.close();
    }
  }

  /**
   * Returns the cached payload for the city, or null when there is no row, when the blob no longer
   * deserializes into the current WindowResp class, or when any step fails. A stale blob therefore
   * behaves like a cache miss.
   */
  public WindowResp loadWindow(int paramInt)
  {
    SQLiteDatabase localSQLiteDatabase = null;
    Cursor localCursor = null;
    ObjectInputStream localObjectInputStream = null;
    ByteArrayInputStream localByteArrayInputStream = null;
    try
    {
      localSQLiteDatabase = this.dbHelper.getReadableDatabase();
      localCursor = localSQLiteDatabase.query("WINDOW", null, "cityId=?", new String[] { String.valueOf(paramInt) }, null, null, null);
      if ((localCursor != null) && (localCursor.moveToFirst()))
      {
        localByteArrayInputStream = new ByteArrayInputStream(localCursor.getBlob(localCursor.getColumnIndex("data")));
        localObjectInputStream = new ObjectInputStream(localByteArrayInputStream);
        // A stored object of another type throws ClassCastException here, which is caught below
        // and also yields null.
        return (WindowResp)localObjectInputStream.readObject();
      }
      return null;
    }
    catch (Exception localException)
    {
      Logger.error(TAG, localException);
      return null;
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
      if (localByteArrayInputStream != null)
      {
        try
        {
          localByteArrayInputStream.close();
        }
        catch (IOException localIOException)
        {
          localIOException.printStackTrace();
        }
      }
      if (localObjectInputStream != null)
      {
        try
        {
          localObjectInputStream.close();
        }
        catch (IOException localIOException)
        {
          localIOException.printStackTrace();
        }
      }
      if (localSQLiteDatabase != null)
        localSQLiteDatabase.close();
      this.dbHelper.close();
    }
  }

  /**
   * The update must match both ids so that each city keeps a separate time per abnormal id. The
   * inserted row carries both ids.
   */
  public boolean saveLastAbnormalWindowShow(int paramInt1, int paramInt2, long paramLong)
  {
    SQLiteDatabase localSQLiteDatabase = null;
    try
    {
      localSQLiteDatabase = this.dbHelper.getWritableDatabase();
      ContentValues localContentValues = new ContentValues();
      localContentValues.put("abnormalId", Integer.valueOf(paramInt2));
      localContentValues.put("time", Long.valueOf(paramLong));
      localContentValues.put("cityId", Integer.valueOf(paramInt1));
      int j = localSQLiteDatabase.update("LAST_ABNORMAL_WINDOW_SHOW", localContentValues, "abnormalId=? and cityId=?", new String[] { String.valueOf(paramInt2), String.valueOf(paramInt1) });
      int i = j;
      if (j == 0)
      {
        long l = localSQLiteDatabase.insert("LAST_ABNORMAL_WINDOW_SHOW", null, localContentValues);
        i = (int)l;
      }
      return (i != 0);
    }
    catch (Exception localException)
    {
      Logger.error(TAG, localException);
      return false;
    }
    finally
    {
      if (localSQLiteDatabase != null)
        localSQLiteDatabase.close();
      this.dbHelper.close();
    }
  }

  /**
   * Writes the single global row under -99, the same id that getLastShortWindowShow reads.
   * Changing one without the other loses the record.
   */
  public boolean saveLastShortWindowShow(long paramLong)
  {
    SQLiteDatabase localSQLiteDatabase = null;
    try
    {
      localSQLiteDatabase = this.dbHelper.getWritableDatabase();
      ContentValues localContentValues = new ContentValues();
      localContentValues.put("cityId", Integer.valueOf(-99));
      localContentValues.put("time", Long.valueOf(paramLong));
      int j = localSQLiteDatabase.update("LAST_SHORT_WINDOW_SHOW", localContentValues, "cityId=?", new String[] { "-99" });
      int i = j;
      if (j == 0)
      {
        long l = localSQLiteDatabase.insert("LAST_SHORT_WINDOW_SHOW", null, localContentValues);
        i = (int)l;
      }
      return (i != 0);
    }
    catch (Exception localException)
    {
      Logger.error(TAG, localException);
      return false;
    }
    finally
    {
      if (localSQLiteDatabase != null)
        localSQLiteDatabase.close();
      this.dbHelper.close();
    }
  }

  public boolean saveMorningWindowShow(int paramInt, long paramLong)
  {
    SQLiteDatabase localSQLiteDatabase = null;
    try
    {
      localSQLiteDatabase = this.dbHelper.getWritableDatabase();
      ContentValues localContentValues = new ContentValues();
      localContentValues.put("cityId", Integer.valueOf(paramInt));
      localContentValues.put("time", Long.valueOf(paramLong));
      int j = localSQLiteDatabase.update("MORNING_WINDOW_SHOW", localContentValues, "cityId=?", new String[] { String.valueOf(paramInt) });
      int i = j;
      if (j == 0)
      {
        long l = localSQLiteDatabase.insert("MORNING_WINDOW_SHOW", null, localContentValues);
        i = (int)l;
      }
      return (i != 0);
    }
    catch (Exception localException)
    {
      Logger.error(TAG, localException);
      return false;
    }
    finally
    {
      if (localSQLiteDatabase != null)
        localSQLiteDatabase.close();
      this.dbHelper.close();
    }
  }

  /**
   * Serializes the response with Java serialization and stores it by cityId using
   * update-then-insert. A null response is written as a null reference, which loadWindow reads
   * back as null, the same as a miss.
   */
  public boolean saveWindow(int paramInt, WindowResp paramWindowResp)
  {
    ObjectOutputStream localObjectOutputStream = null;
    SQLiteDatabase localSQLiteDatabase = null;
    ByteArrayOutputStream localByteArrayOutputStream = null;
    try
    {
      localSQLiteDatabase = this.dbHelper.getWritableDatabase();
      localByteArrayOutputStream = new ByteArrayOutputStream();
      localObjectOutputStream = new ObjectOutputStream(localByteArrayOutputStream);
      localObjectOutputStream.writeObject(paramWindowResp);
      // ObjectOutputStream may still hold bytes in its internal buffer. Without this flush,
      // toByteArray could return a truncated stream that later fails to deserialize.
      localObjectOutputStream.flush();
      byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
      ContentValues localContentValues = new ContentValues();
      localContentValues.put("data", arrayOfByte);
      localContentValues.put("cityId", Integer.valueOf(paramInt));
      int j = localSQLiteDatabase.update("WINDOW", localContentValues, "cityId=?", new String[] { String.valueOf(paramInt) });
      int i = j;
      if (j == 0)
        i = (int)localSQLiteDatabase.insert("WINDOW", null, localContentValues);
      return (i != 0);
    }
    catch (Exception localException)
    {
      Logger.error(TAG, localException);
      return false;
    }
    finally
    {
      if (localByteArrayOutputStream != null)
      {
        try
        {
          localByteArrayOutputStream.close();
        }
        catch (IOException localIOException)
        {
          localIOException.printStackTrace();
        }
      }
      if (localObjectOutputStream != null)
      {
        try
        {
          localObjectOutputStream.close();
        }
        catch (IOException localIOException)
        {
          localIOException.printStackTrace();
        }
      }
      if (localSQLiteDatabase != null)
        localSQLiteDatabase.close();
      this.dbHelper.close();
    }
  }
}
